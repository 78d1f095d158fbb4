/*
 * Wraps runtime permission checks and requests for one activity, and turns denied results into
 * toasts. Each request method passes a fixed request code to requestPermissions. The activity's
 * onRequestPermissionsResult must forward to handlePermissionResult, which matches those codes: a
 * denial under 1001 (record audio) or 1002 (storage) shows a message, while 1003 (modify audio
 * settings) has no case and is ignored.
 */
package app.support;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.quaririo.earbooster.pro.R;

public class PermissionHelper implements PermissionHandler  {

    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void requestAudioPermission() {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                case 1001:
                    // Only the first result is checked, since each request carries one permission.
                    // An empty array, as when the request is interrupted, shows nothing.
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, activity.getString(R.string.record_permission_message), Toast.LENGTH_LONG).show();
                    }
                    break;

                case 1002:
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, activity.getString(R.string.storage_permission_message), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasModifyAudioPermission() {
        return hasPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    @Override
    public void requestModifyAudioPermission() {
        requestPermissions(new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS}, 1003);
    }

    @Override
    public boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
    }

    /**
     * Below API 23 nothing is requested, because permissions there are granted at install time.
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public boolean hasRecordAudioPermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    private boolean hasPermission(String permission) {
        // Returns granted whenever runtime permissions don't apply. The check above API 22 and the
        // check below API 23 mark the same cutoff, so from API 23 on only checkSelfPermission
        // decides.
        return !isRuntimePermissionRequired() ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                activity.checkSelfPermission(permission) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    private boolean isRuntimePermissionRequired() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
