/* Stand-in declaration for a shrunk androidx emoji TextView helper that BotSettings creates; constructor only. */
package G;

import android.widget.TextView;

public class h_2 {
    public h_2(TextView textView) {
    }
}
