/*
 * Chrome client that routes web file-input requests to the activity's content picker. It keeps the
 * page's callback on the activity so the picker's result can be delivered to it.
 */
package app.quantum.ui;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valsaria.quantum.MainActivity;

public final class FileChooserClient extends WebChromeClient {
    public final MainActivity activity;

    public FileChooserClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback callback, FileChooserParams params) {
        MainActivity mainActivity = activity;
        ValueCallback valueCallback = mainActivity.fileUploadCallback;
        // A still-pending callback is first answered with null, so the earlier page request ends
        // as cancelled instead of hanging.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        mainActivity.fileUploadCallback = callback;
        mainActivity.filePickerLauncher.launch("*/*");
        // Returning true tells WebView that the request is handled and the callback will be
        // answered later.
        return true;
    }
}
