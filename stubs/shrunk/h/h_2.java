/* Stand-in declaration for a shrunk androidx cascading popup internal that BotSettings reads; read fields only. */
package h;

import android.os.Handler;
import java.util.ArrayList;

public class h_2 {
    public Handler g;
    public ArrayList<g_2> i_3 = new ArrayList<>();
}
