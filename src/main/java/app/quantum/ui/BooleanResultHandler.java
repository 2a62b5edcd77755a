/*
 * Activity result callback for the notification permission request; it does nothing with the result.
 */
package app.quantum.ui;

import androidx.activity.result.ActivityResultCallback;

public final class BooleanResultHandler implements ActivityResultCallback {
    // The result is not used.
    @Override
    public void onActivityResult(Object result) {
    }
}
