/*
 * Function that turns an incoming Long into a new Collection: the Long becomes position, the
 * stored name is kept, the isPublic flag goes into the hidden field, and count is fixed at 2.
 */
package app.articlecomments;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import io.reactivex.functions.Function;
public final class CollectionFactory implements Function {
    public final String name;
    public final boolean isPublic;

    public CollectionFactory(String str, boolean z) {
        this.name = str;
        this.isPublic = z;
    }

    @Override
    public final Object apply(Object obj) {
        Collection collection = new Collection();
        collection.position = (Long) obj;
        collection.name = this.name;
        collection.hidden = this.isPublic;
        collection.count = 2;
        return collection;
    }
}
