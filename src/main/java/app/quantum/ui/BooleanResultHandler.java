/*
 * Activity result callback that casts the result to Boolean and then does nothing further with it.
 */
package app.quantum.ui;

import androidx.activity.result.ActivityResultCallback;

import com.valsaria.quantum.MainActivity;

public final class BooleanResultHandler implements ActivityResultCallback {
    // The result is not used.
    @Override
    public void onActivityResult(Object result) {
        Boolean value = (Boolean) result;
        int requestCode = MainActivity.REQUEST_CODE;
    }
}
