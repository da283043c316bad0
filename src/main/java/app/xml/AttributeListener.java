/*
 * Reads attributes when an element starts, with kind choosing the target. Kind 0 stores the file
 * attribute as the current article's source path. Any other kind turns the element into an
 * AccountDevice appended to the helper's device list.
 */
package app.xml;

import android.sax.StartElementListener;

import app.remote.HttpRequestHelper;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import org.xml.sax.Attributes;

public final class AttributeListener implements StartElementListener {
    public final int kind;
    public final Object target;

    public AttributeListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void start(Attributes attributes) {
        switch (kind) {
            case 0:
                ((ParseState) target).articleInfo.sourcePath = attributes.getValue("file");
                return;
            default: {
                HttpRequestHelper helper = (HttpRequestHelper) target;
                String activationNumber = attributes.getValue("activation-number");
                String clientNumber = attributes.getValue("client-number");
                String clientName = attributes.getValue("client-name");
                // Both timestamps go through Integer.parseInt, so each must fit in an int:
                // 1700000000 parses, while 3000000000 or a missing attribute throws
                // NumberFormatException.
                long lastActiveAt = Integer.parseInt(attributes.getValue("last-active-at"));
                long createdAt = Integer.parseInt(attributes.getValue("created-at"));
                AccountDevice device = new AccountDevice(lastActiveAt, createdAt, activationNumber, clientNumber, clientName);
                helper.accountDevices.add(device);
                return;
            }
        }

    }
}
