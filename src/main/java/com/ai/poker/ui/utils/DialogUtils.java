/*
 * Builds three non-cancelable AlertDialogs from string resources and returns them unshown, so the
 * caller decides when to call show(). The no-internet dialog's OK and the network error dialog's
 * Close both end the process with System.exit(1). The push alert and the network error dialog
 * route their positive button to a listener the caller supplies.
 */
package com.ai.poker.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ai.poker.R;

public class DialogUtils
{
    public static AlertDialog buildAlertMessageNoInternet(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With setCancelable(false), back presses and outside touches don't close it, so OK, which
        // exits the process, is the only way out.
        builder.setTitle(context.getString(R.string.no_internet_connection_title))
                .setMessage(context.getString(R.string.no_internet_connection_message))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.Okay), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        System.exit(1);
                    }
                });
        return builder.create();
    }

    /**
     * The caller's callback runs only on OK. Cancel just dismisses, so a refusal sends no other
     * signal. The message text comes from the caller, not from resources.
     */
    public static AlertDialog buildPushNotificationAlert(Context context,
        final DialogInterface.OnClickListener onAllowClickedCallback,
                                                         String messageStr) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name))
                .setMessage(messageStr)
                .setCancelable(false)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.Okay), onAllowClickedCallback);

        return builder.create();
    }

    /**
     * Close exits the process. Reload hands control to onReloadClicked, which decides how to
     * retry; like any builder button, it also closes the dialog.
     */
    public static AlertDialog buildNetworkErrorAlert(Context context, final DialogInterface.OnClickListener onReloadClicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.network_error))
                .setMessage(context.getString(R.string.connection_error_occured))
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        System.exit(1);
                    }
                })
                .setPositiveButton(context.getString(R.string.reload), onReloadClicked);
        return builder.create();
    }

}
