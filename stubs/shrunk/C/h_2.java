/* Stand-in declaration for a shrunk androidx pre-API-25 input content info that BotSettings creates; a plain holder. */
package C;

import android.content.ClipDescription;
import android.net.Uri;

public class h_2 implements i_2 {
    private final Uri contentUri;
    private final ClipDescription description;
    private final Uri linkUri;

    public h_2(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }

    @Override
    public ClipDescription a() {
        return description;
    }

    /** No permission step before API 25. */
    @Override
    public void b() {
    }

    @Override
    public Uri c() {
        return linkUri;
    }

    /** No platform InputContentInfo before API 25. */
    @Override
    public Object d() {
        return null;
    }

    @Override
    public Uri e() {
        return contentUri;
    }
}
