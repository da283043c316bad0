package links;

import android.text.util.Linkify;
import android.widget.TextView;

/** Turns web addresses and e-mail addresses in a text view into links. */
public final class Linkifier {
    private Linkifier() {
    }

    public static void linkify(TextView view) {
        if (view != null) {
            Linkify.addLinks(view, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        }
    }
}
