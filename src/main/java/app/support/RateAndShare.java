/*
 * Opens the app's store listing for rating and sends a share text through the system chooser.
 * rateApp goes through openStore, which builds its view intent from the running package name.
 * shareApp uses the application label as the subject and appends a fixed store link to the share
 * text.
 */
package app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.quaririo.earbooster.pro.R;

public class RateAndShare {

    private final Activity activity;

    public RateAndShare(Activity activity) {
        this.activity = activity;
    }

    public void rateApp() {
        openStore();
    }

    public void shareApp() {
        ApplicationInfo applicationInfo = activity.getApplicationContext().getApplicationInfo();
        // labelRes is the resource id of the application label; it is resolved through getString
        // for the share subject.
        int stringId = applicationInfo.labelRes;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationContext().getString(stringId));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_string) + " https://play.google.com/store/apps/details?id=com.samplestudio.earbooster.pro");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }

    // Tries the store app first and falls back to the web page.
    private void openStore() {
        try {
            Intent intent = buildStoreIntent("market://details");
            activity.startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            Intent intent = buildStoreIntent("https://play.google.com/store/apps/details");
            activity.startActivity(intent);
        }
    }

    private Intent buildStoreIntent(String uri) {
        // Appends ?id= and the package name to the given base, giving the same form for the
        // store-app scheme and for the web page.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", uri, activity.getPackageName())));
        // NO_HISTORY keeps the store out of this app's back stack, and the other two flags open it
        // as a separate document task.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        return i;
    }
}
