/*
 * Stand-in for EasyPermissions' AppSettingsDialog (see EasyPermissions.java): a dialog that sends
 * the user to the app's details screen in the system settings.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    private final Activity mActivity;

    private AppSettingsDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows the dialog on this activity, unlike EasyPermissions, whose show starts a holder
     * activity and reports back through onActivityResult.
     */
    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle("Permissions required")
                .setMessage("This app may not work correctly without the requested permissions. Open the app settings to grant them.")
                .setPositiveButton("Settings", (dialog, which) -> mActivity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mActivity);
        }
    }
}
