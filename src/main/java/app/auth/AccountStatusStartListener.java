/*
 * Callback for the start of an XML element during SAX parsing. Kind 0 stores a Boolean read from
 * an attribute into an ErrorCallback. Any other kind puts a new TextBlock into a
 * TextBlock.TextHolder.
 */
package app.auth;

import android.sax.StartElementListener;

import app.access.ErrorCallback;
import app.reader2.TextBlock;

import org.xml.sax.Attributes;

public final class AccountStatusStartListener implements StartElementListener {
    public final int kind;
    public final Object target;

    public AccountStatusStartListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attributes) {
        switch (this.kind) {
            case 0:
                ((ErrorCallback) this.target).value = Boolean.valueOf(attributes.getValue("need-email-persmissions").equals("1"));
                return;
            default:
                TextBlock.TextHolder textHolder = (TextBlock.TextHolder) this.target;
                // getClass() only forces a NullPointerException here when the holder is null,
                // before the write.
                textHolder.getClass();
                textHolder.text = new TextBlock();
                return;
        }
    }
}
