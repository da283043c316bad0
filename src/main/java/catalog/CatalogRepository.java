package catalog;

import java.util.ArrayList;
import java.util.List;

import app.access.Resource;
import channels.Channel;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The channels and bundles the article view weighs against the user's subscribed cids. This
 * version has no channel or bundle catalog to load, so refresh answers both lists empty.
 */
public class CatalogRepository {
    public final BehaviorSubject<Resource<List<Channel>>> channels = BehaviorSubject.createDefault(new Resource.Idle<>(false));
    public final BehaviorSubject<Resource<List<Bundle>>> bundles = BehaviorSubject.createDefault(new Resource.Idle<>(false));

    public void refresh() {
        channels.onNext(new Resource.Success<>(new ArrayList<>(), false));
        bundles.onNext(new Resource.Success<>(new ArrayList<>(), false));
    }
}
