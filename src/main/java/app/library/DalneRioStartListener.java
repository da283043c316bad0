/*
 * Handles the start of each message element while a library message list is parsed. It bumps a
 * shared counter, reads the element's type and id, and builds a MyLibraryItem for newspaper,
 * purchase-advise and update types when the matching output list was supplied. It adds that item
 * to its list and records the id. Unknown types get no item, but their id is still recorded. The
 * item is kept in holder.value, and null there means no item was built for this element. The
 * item's id, sent time, service name and sequence number are then filled in from the element.
 */
package app.library;

import android.sax.StartElementListener;

import app.access.ErrorCallback;
import logging.Logger;

import com.evsanor.pressreader.android.core.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class DalneRioStartListener implements StartElementListener {
    public final ErrorCallback counter;
    public final SimpleDateFormat dateFormat;
    public final ErrorCallback holder;
    public final List<Long> ids;
    public final Service service;
    public final List<MyLibraryItem> updates;
    public final List<MyLibraryItem> purchaseAdvises;

    public DalneRioStartListener(ErrorCallback counter2, ArrayList<MyLibraryItem> purchaseAdvises2, ErrorCallback holder2, ArrayList<Long> ids2, ArrayList<MyLibraryItem> updates2, SimpleDateFormat dateFormat2, Service service2) {
        this.counter = counter2;
        this.purchaseAdvises = purchaseAdvises2;
        this.holder = holder2;
        this.ids = ids2;
        this.updates = updates2;
        this.dateFormat = dateFormat2;
        this.service = service2;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attrs) {
        ErrorCallback counter2 = this.counter;
        // The counter must already hold a Long, or unboxing fails. Its value after the increment
        // becomes the item's lastAccess, so a counter starting at 0 gives the third element the
        // value 3.
        counter2.value = Long.valueOf(((Long) counter2.value).longValue() + 1);
        String type = attrs.getValue("type");
        // A missing or non-numeric id throws NumberFormatException out of the parse, because
        // nothing here catches it.
        long id = Long.parseLong(attrs.getValue("id"));
        // Type names are compared case-insensitively, and a missing type attribute would fail on
        // the null.
        if (type.equalsIgnoreCase("newspaper") || type.equalsIgnoreCase("newspaper-purchase-advise")) {
            List<MyLibraryItem> purchaseAdvises2 = this.purchaseAdvises;
            // A null list means the caller does not collect these items, so the holder is cleared
            // and the id is not recorded.
            if (purchaseAdvises2 == null) {
                this.holder.value = null;
            } else {
                this.holder.value = new MyLibraryItem();
                ((MyLibraryItem) this.holder.value).isPurchasedFlag = type.equalsIgnoreCase("newspaper-purchase-advise");
                purchaseAdvises2.add((MyLibraryItem) this.holder.value);
                // The id is recorded only together with a kept item for this branch.
                this.ids.add(Long.valueOf(id));
            }
        } else if (type.equalsIgnoreCase("newspaper-update")) {
            List<MyLibraryItem> updates2 = this.updates;
            if (updates2 == null) {
                this.holder.value = null;
            } else {
                this.holder.value = new MyLibraryItem();
                updates2.add((MyLibraryItem) this.holder.value);
                this.ids.add(Long.valueOf(id));
            }
        } else {
            // Unrecognized types still have their id recorded, even though no item is created for
            // them.
            this.holder.value = null;
            this.ids.add(Long.valueOf(id));
        }
        // Fields are filled only for an item built for this element, never for one left over from
        // an earlier element.
        if (this.holder.value != null) {
            ((MyLibraryItem) this.holder.value).downloadedBytes = id;
            // A sent-time that cannot be parsed is logged and leaves lastUpdated unchanged, while
            // the service name and sequence number are still set.
            try {
                ((MyLibraryItem) this.holder.value).lastUpdated = this.dateFormat.parse(attrs.getValue("sent-time")).getTime();
            } catch (ParseException e) {
                Logger.log(e);
            }
            ((MyLibraryItem) this.holder.value).serviceName = this.service.getName();
            ((MyLibraryItem) this.holder.value).lastAccess = ((Long) this.counter.value).longValue();
        }
    }
}
