/*
 * Turns a parsed XML node into a deferred load task that runs on the IO scheduler. The loader
 * holds a category parser plus four maps and two lists. It hands those same instances to every
 * CatalogLoadTask it builds, so all tasks from one loader share that state.
 */
package catalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.internal.operators.single.SingleFromCallable;
import functional.ValueMapper;
import io.reactivex.schedulers.Schedulers;
import xml.XmlNode;

public final class CatalogLoader implements ValueMapper {
    public final CategoryParser source;
    public final HashMap cache;
    public final HashMap index;
    public final List order;
    public final HashMap lookup;
    public final HashMap names;
    public final List pending;

    public CatalogLoader(CategoryParser categoryParser, HashMap hashMap, HashMap hashMap2, ArrayList arrayList, HashMap hashMap3, HashMap hashMap4, LinkedList linkedList) {
        this.source = categoryParser;
        this.cache = hashMap;
        this.index = hashMap2;
        this.order = arrayList;
        this.lookup = hashMap3;
        this.names = hashMap4;
        this.pending = linkedList;
    }

    @Override
    public final Object apply(Object object) {
        XmlNode xmlNode = (XmlNode)object;
        object = this.source;
        // Throws NullPointerException at once if no parser was supplied, before any task is built.
        object.getClass();
        List list = this.order;
        List list2 = this.pending;
        HashMap hashMap = this.cache;
        HashMap hashMap2 = this.index;
        HashMap hashMap3 = this.lookup;
        HashMap hashMap4 = this.names;
        // The task takes the maps before the two lists, an order that differs from this class's
        // constructor.
        CatalogLoadTask catalogLoadTask = new CatalogLoadTask((CategoryParser)object, xmlNode, hashMap, hashMap2, hashMap3, hashMap4, list, list2);
        // Nothing runs until the returned Single is subscribed; the callable then runs on an IO
        // thread.
        return new SingleFromCallable(catalogLoadTask).subscribeOn(Schedulers.io());
    }
}
