package app.cleanup;

import java.util.List;

import app.collections.CollectionLoader;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import functional.ValueMapper;

/**
 * Maps the loaded collections to the list model the bookmark dialog shows, through the loader's
 * buildFeed.
 */
public final class BookmarkResultMapper implements ValueMapper<Object, Object> {
    public final int kind;
    public final CollectionLoader loader;

    public BookmarkResultMapper(int kind, CollectionLoader loader) {
        this.kind = kind;
        this.loader = loader;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object apply(Object collections) {
        return loader.buildFeed((List<Collection>) collections);
    }
}
