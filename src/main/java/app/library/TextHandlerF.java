/*
 * SAX end-of-text handler acting on the shared holder's value. Modes 0 and 1 set a library item's
 * free flag and language. Any other mode queues a URL on a resource type and announces the update
 * on the app's event bus. A null holder is skipped in every mode.
 */
package app.library;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.access.ErrorCallback;
import app.events.ResourceUpdateEvent;
import app.resources.ResourceType;
import app.rx.SubjectHolder;

public final class TextHandlerF implements EndTextElementListener {
    public final int mode;
    public final ErrorCallback ref;

    public TextHandlerF(final ErrorCallback ref, final int mode) {
        this.mode = mode;
        this.ref = ref;
    }

    @Override
    public final void end(final String s) {
        switch (this.mode) {
            default: {
                final ErrorCallback ref = this.ref;
                // Empty or null text is ignored entirely, so no event is posted for it.
                if (!TextUtils.isEmpty(s)) {
                    final Object value = ref.value;
                    if (value != null) {
                        final ResourceType resourceType = (ResourceType)value;
                        if (!TextUtils.isEmpty(s)) {
                            // The pending URL list is locked while adding, so readers that
                            // synchronize on the same list see consistent contents.
                            synchronized (resourceType.pendingUrls) {
                                resourceType.pendingUrls.add(s);
                            }
                        }
                        // An event is posted for each URL added, carrying the resource's name.
                        SubjectHolder.INSTANCE.post(new ResourceUpdateEvent(((ResourceType)ref.value).resourceName));
                    }
                }
                return;
            }
            case 1: {
                final Object item = this.ref.value;
                if (item != null) {
                    ((MyLibraryItem)item).language = s;
                }
                return;
            }
            case 0: {
                final Object item = this.ref.value;
                // The free flag is true only for the exact text "1".
                if (item != null) {
                    ((MyLibraryItem)item).isFreeFlag = "1".equals(s);
                }
                return;
            }
        }
    }
}
