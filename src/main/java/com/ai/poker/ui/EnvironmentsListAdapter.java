/*
 * Fills a list with one row per EnvironmentItem, showing the item's name and a confirm button.
 * Pressing the button reports the row position to the listener given at construction, and the
 * caller maps that position back to its own item list. Rows are recycled: a ViewHolder stored as
 * the view tag keeps the looked-up child views, so findViewById runs only when a new row is
 * inflated.
 */
package com.ai.poker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ai.poker.R;

import java.util.List;

public class EnvironmentsListAdapter extends ArrayAdapter<EnvironmentItem> {

    public interface EnvironmentSelOkButtonClickListener {
        void onClick(int pos);
    }

    private Context mContext;
    private List<EnvironmentItem> mItems;
    private EnvironmentSelOkButtonClickListener mEnvironmentSelOkButtonClickListener;

    private static class ViewHolder {
        private TextView envName;
        private Button envSelOkBtn;
    }

    public EnvironmentsListAdapter(Context context, List<EnvironmentItem> items, EnvironmentSelOkButtonClickListener environmentSelOkButtonClickListener) {
        // The -1 resource id is never used, because getView inflates environment_list_item itself
        // instead of relying on ArrayAdapter's default row.
        super(context, -1, items);
        mContext = context;
        mItems = items;
        mEnvironmentSelOkButtonClickListener = environmentSelOkButtonClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A holder is created only together with a new view; a recycled view already carries its
        // holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.environment_list_item, parent, false);

            holder.envName = convertView.findViewById(R.id.envName);
            holder.envSelOkBtn = convertView.findViewById(R.id.envSelOkBtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.envName.setText(mItems.get(position).getEnvName());

        if (mEnvironmentSelOkButtonClickListener != null) {
            // The click listener is set again on every bind, so a recycled button reports the
            // position it now shows, not the one it was first bound to. With a null listener, no
            // button ever gets a handler.
            holder.envSelOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnvironmentSelOkButtonClickListener.onClick(position);
                }
            });
        }

        return convertView;
    }
}
