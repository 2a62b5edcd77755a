/* Stand-in declaration for a shrunk androidx API 25+ input content info that BotSettings creates; hands on to the platform InputContentInfo. */
package C;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public class g_2 implements i_2 {
    private final InputContentInfo info;

    public g_2(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public ClipDescription a() {
        return info.getDescription();
    }

    @Override
    public void b() {
        info.requestPermission();
    }

    @Override
    public Uri c() {
        return info.getLinkUri();
    }

    @Override
    public Object d() {
        return info;
    }

    @Override
    public Uri e() {
        return info.getContentUri();
    }
}
