/* Stand-in declaration for a shrunk androidx fragment manager that BotSettings reads; used members only, minimal body. */
package androidx.fragment.app;

import java.util.Collections;
import java.util.List;

public class p_2 {
    public Object r;
    public boolean y;
    public boolean z;
    public Object E;
    public p_2 c;

    public List<Object> h() {
        return Collections.emptyList();
    }
}
