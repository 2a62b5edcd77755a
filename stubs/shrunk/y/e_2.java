/* Stand-in declaration for a shrunk androidx pre-API-31 content info builder that FileChooserResultCallback fills; minimal bodies. */
package y;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public class e_2 implements d_2, f {
    public ClipData b;
    public int c;

    @Override
    public void a(Bundle extras) {
    }

    @Override
    public void d(Uri linkUri) {
    }

    @Override
    public void t(int flags) {
    }

    @Override
    public g_2 j() {
        return new g_2(this);
    }

    @Override
    public int e() {
        return c;
    }

    @Override
    public ClipData h() {
        return b;
    }

    @Override
    public int l() {
        return 0;
    }

    /** No platform ContentInfo exists before API 31. */
    @Override
    public ContentInfo q() {
        return null;
    }
}
