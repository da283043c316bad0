package common;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;

/**
 * The access flow an article view starts for a locked article: it is set up for the newspaper's
 * cid and service, shown, and reports back through onSuccess, onCancel and onDismiss.
 */
public class AccessFlow {
    public static final class Config {
        /** The flow was started from an article. */
        public boolean fromArticle;
    }

    public final Activity activity;
    public final Config config = new Config();
    public Runnable onSuccess;
    public Object onCancel;
    public Runnable onDismiss;
    public boolean allowSkip;
    public String cid;
    public Service service;
    public boolean showing;

    public AccessFlow(Activity activity) {
        this.activity = activity;
    }

    public void init(String cid, Service service) {
        this.cid = cid;
        this.service = service;
    }

    public void show() {
        showing = true;
    }

    public void dismiss() {
        if (showing) {
            showing = false;
            if (onDismiss != null) {
                onDismiss.run();
            }
        }
    }
}
