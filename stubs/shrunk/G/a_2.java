/* Stand-in declaration for a shrunk androidx emoji EditText helper that BotSettings creates; constructor only. */
package G;

import android.widget.EditText;

public class a_2 {
    public a_2(EditText editText) {
    }
}
