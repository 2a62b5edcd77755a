/* Stand-in declaration for a shrunk androidx view helper whose static FileChooserResultCallback calls; API 31+ hands on to the platform. */
package y;

import android.os.Build;
import android.view.View;

public final class L_2 {
    private L_2() {
    }

    /** Returns null when the view consumed the whole payload; below API 31 nothing is consumed. */
    public static g_2 f(View view, g_2 payload) {
        if (Build.VERSION.SDK_INT >= 31) {
            return view.performReceiveContent(payload.a.q()) == null ? null : payload;
        }
        return payload;
    }
}
