/*
 * Shows a list of environments read from a bundled JSON asset and lets the user pick one. The
 * chosen entry's web app URL is written to app settings as general_settings/rootUrl, then the
 * activity returns RESULT_OK to its caller and closes. onCreate loads AppSettings before building
 * the list, so the settings store is ready when a click writes to it. Back presses are ignored, so
 * choosing an entry is the way this screen closes.
 */
package com.ai.poker.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ai.poker.R;
import com.ai.poker.logic.AppSettings;
import com.ai.poker.logic.AppSettingsException;
import com.ai.poker.logic.Logger;
import com.ai.poker.ui.EnvironmentItem;
import com.ai.poker.ui.EnvironmentsListAdapter;
import com.ai.poker.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentSelectionActivity extends Activity
{
    private final static String ENVIRONMENTS_LIST_FILE_NAME = "environments.json";
    private final static String ENVIRONMENT_NAME_JSON_FIELD = "envName";
    private final static String WEB_APP_URL_JSON_FIELD = "webAppURL";
    private final static String LOG_TAG = "[Native][ESA]";

    /**
     * Filled once by setupEnvListViewAdapter. The adapter and the click callback share this list,
     * so a clicked position indexes straight into it.
     */
    ArrayList<EnvironmentItem> mEnvironmentsList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_environment_selection);

        // Loaded before the list is built so that the later setString in the click handler writes
        // into settings that are already loaded.
        AppSettings.getInstance().load(this);

        setupEnvListViewAdapter();
    }

    @Override
    public void onBackPressed()
    {
        // Not doing anything here(because we don't want to user to go back from here)
    }


    private void setupEnvListViewAdapter()
    {
        try {
            String environmentsJson = Utils.loadJSONFromAsset(this, ENVIRONMENTS_LIST_FILE_NAME);

            // A missing, unreadable or empty asset gives null and leaves the list empty; the
            // adapter is still attached and the screen shows no rows.
            if (environmentsJson != null) {

                JSONArray environmentsArray = new JSONArray(environmentsJson);

                // Each element must be an object with envName and webAppURL. getString throws when
                // a key is missing, which jumps to the catch and stops the loop: entries before
                // the bad one stay, later ones are dropped.
                for (int i = 0; i < environmentsArray.length(); i++) {
                    JSONObject environmentItemObject = environmentsArray.getJSONObject(i);
                    String envName = environmentItemObject.getString(ENVIRONMENT_NAME_JSON_FIELD);
                    String webAppURL = environmentItemObject.getString(WEB_APP_URL_JSON_FIELD);

                    mEnvironmentsList.add(new EnvironmentItem(envName, webAppURL));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Logger.e(LOG_TAG, "Failed to parse environments list " + e.toString());
        }



        EnvironmentsListAdapter environmentListAdapter =
                new EnvironmentsListAdapter(
                        this,
                        mEnvironmentsList,
                        new EnvironmentsListAdapter.EnvironmentSelOkButtonClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Storing WebApp URL to AppSettings
                        String webAppURL =  mEnvironmentsList.get(position).getWebAppUrl();

                        // A null URL or a failed settings write is only logged; the activity still
                        // returns RESULT_OK and finishes in every case.
                        if (webAppURL != null) {
                            try {
                                AppSettings.getInstance().setString("general_settings", "rootUrl", webAppURL);
                            } catch (AppSettingsException e) {
                                Logger.e(LOG_TAG, "Failed to set ROOT_URL value - " + e.toString());
                            }
                        } else {
                            Logger.e(LOG_TAG, "WebApp URL is null !!!!!!!!!!");
                        }

                        // Return to the calling activity
                        Intent returningIntent = new Intent();

                        // The result intent carries no extras, so the caller learns only that a
                        // choice was made and must read rootUrl from AppSettings.
                        setResult(Activity.RESULT_OK, returningIntent);
                        finish();
                    }
                });

        ListView lvEnvironment = findViewById(R.id.env_list_view);

        lvEnvironment.setAdapter(environmentListAdapter);
    }
}
