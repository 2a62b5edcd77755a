/*
 * Opens the given download link when the dialog button is pressed, by handing it to whichever app
 * handles a VIEW intent for that URI.
 */
package app.quantum.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.quantum.util.NullChecks;
import app.quantum.util.ErrorLogger;

import com.valsaria.quantum.MainActivity;

public final class ApkDownloadClickListener implements DialogInterface.OnClickListener {
    public final String apkUrl;
    public final MainActivity activity;

    public ApkDownloadClickListener(MainActivity mainActivity, String apkUrl) {
        this.activity = mainActivity;
        this.apkUrl = apkUrl;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        NullChecks.checkNotNullParameter(mainActivity, "this$0");
        String url = this.apkUrl;
        NullChecks.checkNotNullParameter(url, "$apkUrl");
        try {
            // If no app can handle the link, startActivity throws ActivityNotFoundException. Like
            // any other failure here, it is logged, and the tap does nothing more.
            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Throwable th) {
            ErrorLogger.logError(th);
        }
    }
}
