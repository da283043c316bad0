package com.evsanor.pressreader.android.publications.model;

import androidx.paging.PageKeyedDataSource;

import app.access.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.util.CatalogUtils;

import display.DisplayUtils;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

@Metadata(bv = {1, 0, 3}, d1 = {"\0h\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\u00002\u00020\u0001B3\u0012\u0006\u0010\u001b\u001a\u00020\u001a\u0012\u0006\u0010\u001e\u001a\u00020\u001a\u0012\u0006\u0010'\u001a\u00020&\u0012\u0012\u0010\"\u001a\u000e\u0012\u0004\u0012\u00020 \u0012\u0004\u0012\u00020!0\u001f\u00a2\u0006\u0004\b+\u0010,J#\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00050\u00022\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u0002H\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0007JI\u0010\u0011\u001a\u00020\u00102\u0012\u0010\t\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00030\u00020\b2\f\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u000b0\n2\u0016\u0010\u000f\u001a\u0012\u0012\u0004\u0012\u00020\u000b\u0012\b\u0012\u0006\u0012\u0002\b\u00030\u000e0\rH\u0002\u00a2\u0006\u0004\b\u0011\u0010\u0012J5\u0010\u0013\u001a\u00020\u00102\f\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u000b0\n2\u0016\u0010\u000f\u001a\u0012\u0012\u0004\u0012\u00020\u000b\u0012\b\u0012\u0006\u0012\u0002\b\u00030\u000e0\rH\u0016\u00a2\u0006\u0004\b\u0013\u0010\u0014J5\u0010\u0015\u001a\u00020\u00102\f\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u000b0\n2\u0016\u0010\u000f\u001a\u0012\u0012\u0004\u0012\u00020\u000b\u0012\b\u0012\u0006\u0012\u0002\b\u00030\u000e0\rH\u0016\u00a2\u0006\u0004\b\u0015\u0010\u0014J5\u0010\u0018\u001a\u00020\u00102\f\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u000b0\u00162\u0016\u0010\u000f\u001a\u0012\u0012\u0004\u0012\u00020\u000b\u0012\b\u0012\u0006\u0012\u0002\b\u00030\u000e0\u0017H\u0016\u00a2\u0006\u0004\b\u0018\u0010\u0019R\u0019\u0010\u001b\u001a\u00020\u001a8\u0006@\u0006\u00a2\u0006\f\n\u0004\b\u001b\u0010\u001c\u001a\u0004\b\u001b\u0010\u001dR\u0019\u0010\u001e\u001a\u00020\u001a8\u0006@\u0006\u00a2\u0006\f\n\u0004\b\u001e\u0010\u001c\u001a\u0004\b\u001e\u0010\u001dR%\u0010\"\u001a\u000e\u0012\u0004\u0012\u00020 \u0012\u0004\u0012\u00020!0\u001f8\u0006@\u0006\u00a2\u0006\f\n\u0004\b\"\u0010#\u001a\u0004\b$\u0010%R\u0019\u0010'\u001a\u00020&8\u0006@\u0006\u00a2\u0006\f\n\u0004\b'\u0010(\u001a\u0004\b)\u0010*\u00a8\u0006-"}, d2 = {"Lcom/evsanor/pressreader/android/publications/model/LatestIssuesDataSource;",
        "Lt0/u/g;", "", "Lcom/evsanor/pressreader/android/core/catalog/Newspaper;", "newspapers",
        "Lcom/evsanor/pressreader/android/publications/model/HubItemView$Publication;",
        "convertNewspapersToHubItemView", "(Ljava/util/List;)Ljava/util/List;",
        "Lcom/evsanor/pressreader/android/core/Resource;", "loadedIssues",
        "Landroidx/paging/PageKeyedDataSource$LoadParams;", "", "params",
        "Landroidx/paging/PageKeyedDataSource$LoadCallback;",
        "Lcom/evsanor/pressreader/android/publications/model/HubItemView;", "callback", "",
        "handleLoadedIssues",
        "(Lcom/evsanor/pressreader/android/core/Resource;Landroidx/paging/PageKeyedDataSource$LoadParams;Landroidx/paging/PageKeyedDataSource$LoadCallback;)V",
        "loadAfter",
        "(Landroidx/paging/PageKeyedDataSource$LoadParams;Landroidx/paging/PageKeyedDataSource$LoadCallback;)V",
        "loadBefore", "Landroidx/paging/PageKeyedDataSource$LoadInitialParams;",
        "Landroidx/paging/PageKeyedDataSource$LoadInitialCallback;", "loadInitial",
        "(Landroidx/paging/PageKeyedDataSource$LoadInitialParams;Landroidx/paging/PageKeyedDataSource$LoadInitialCallback;)V",
        "", "isAutoDownloadHeaderPresent", "Z", "()Z", "isServiceSelectionHeaderPresent", "Lkotlin/Pair;",
        "Lcom/evsanor/pressreader/android/core/Service;", "", "key", "Lkotlin/Pair;", "getKey",
        "()Lkotlin/Pair;", "Lcom/evsanor/pressreader/android/publications/model/LatestIssuesRepository;",
        "repository", "Lcom/evsanor/pressreader/android/publications/model/LatestIssuesRepository;",
        "getRepository", "()Lcom/evsanor/pressreader/android/publications/model/LatestIssuesRepository;",
        "<init>",
        "(ZZLcom/evsanor/pressreader/android/publications/model/LatestIssuesRepository;Lkotlin/Pair;)V",
        "publications_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class LatestIssuesDataSource extends PageKeyedDataSource<Integer, HubItemView<?>> {
    public final boolean isAutoDownloadHeaderPresent;
    public final boolean isServiceSelectionHeaderPresent;
    public final Pair<Service, String> key;
    public final LatestIssuesRepository repository;

    public LatestIssuesDataSource(boolean isAutoDownloadHeaderPresent, boolean isServiceSelectionHeaderPresent, LatestIssuesRepository latestIssuesRepository, Pair<Service, String> pair) {
        super();
        this.isAutoDownloadHeaderPresent = isAutoDownloadHeaderPresent;
        this.isServiceSelectionHeaderPresent = isServiceSelectionHeaderPresent;
        this.repository = latestIssuesRepository;
        this.key = pair;
    }

    final void handleLoadedIssues(Resource<List<Newspaper>> loadedIssues, PageKeyedDataSource.LoadParams<Integer> params, PageKeyedDataSource.LoadCallback<Integer, HubItemView<?>> callback) {
        List<Newspaper> data = loadedIssues.getData();
        if (data == null) {
            throw new NullPointerException();
        }
        List<Newspaper> list = data;
        List<Newspaper> subList = ((Integer) params.key).intValue() > list.size() ? (List<Newspaper>) (List) EmptyList.INSTANCE : list.subList(((Integer) params.key).intValue(), list.size());
        Integer nextKey = loadedIssues.hasMore ? Integer.valueOf(data.size()) : null;
        List<HubItemView<?>> convertNewspapersToHubItemView = (List<HubItemView<?>>) (List) convertNewspapersToHubItemView(subList);
        callback.onResult(convertNewspapersToHubItemView, nextKey);
    }

    private final List<HubItemView.Publication> convertNewspapersToHubItemView(List<? extends Newspaper> newspapers) {
        ArrayList arrayList = new ArrayList(CatalogUtils.sizeOrDefault(newspapers, 10));
        for (Newspaper newspaper : newspapers) {
            arrayList.add(new HubItemView.Publication(new HubItem.Newspaper(newspaper, false)));
        }
        return arrayList;
    }

    public final Pair<Service, String> getKey() {
        return this.key;
    }

    public final LatestIssuesRepository getRepository() {
        return this.repository;
    }

    public final boolean isAutoDownloadHeaderPresent() {
        return this.isAutoDownloadHeaderPresent;
    }

    public final boolean isServiceSelectionHeaderPresent() {
        return this.isServiceSelectionHeaderPresent;
    }

    @Override // androidx.paging.PageKeyedDataSource
    public void loadAfter(final PageKeyedDataSource.LoadParams<Integer> params, final PageKeyedDataSource.LoadCallback<Integer, HubItemView<?>> callback) {
        DisplayUtils.getHandler().post(new Runnable() {

            @Override // java.lang.Runnable
            public final void run() {
                Resource<List<Newspaper>> value = LatestIssuesDataSource.this.getRepository().obtainLatestIssuesSubject(LatestIssuesDataSource.this.getKey()).getValue();
                if (value == null) {
                    throw new NullPointerException();
                }
                Resource<List<Newspaper>> resource = value;
                List<Newspaper> data = resource.getData();
                if (data != null && data.size() > ((Number) params.key).intValue()) {
                    LatestIssuesDataSource.this.handleLoadedIssues(resource, params, callback);
                } else {
                    LatestIssuesDataSource.this.getRepository().loadMoreLatestIssues(LatestIssuesDataSource.this.getKey(), new Function1<Resource<? extends List<? extends Newspaper>>, Unit>() {

                        public Unit invoke(Resource<? extends List<? extends Newspaper>> resource) {
                            Resource<? extends List<? extends Newspaper>> resource2 = resource;
                            if (resource2 instanceof Resource.Success) {
                                LatestIssuesDataSource.this.handleLoadedIssues((Resource) resource2, params, callback);
                            } else if (resource2 instanceof Resource.Loading) {
                            }
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        });
    }

    @Override // androidx.paging.PageKeyedDataSource
    public void loadBefore(PageKeyedDataSource.LoadParams<Integer> params, PageKeyedDataSource.LoadCallback<Integer, HubItemView<?>> callback) {
    }

    @Override // androidx.paging.PageKeyedDataSource
    public void loadInitial(PageKeyedDataSource.LoadInitialParams<Integer> params, PageKeyedDataSource.LoadInitialCallback<Integer, HubItemView<?>> callback) {
        Resource<List<Newspaper>> obtainLatestIssuesResource = this.repository.obtainLatestIssuesResource(this.key);
        if (obtainLatestIssuesResource instanceof Resource.Success) {
            List<Newspaper> data = obtainLatestIssuesResource.getData();
            if (data == null) {
                data = (List<Newspaper>) (List) EmptyList.INSTANCE;
            }
            List<HubItemView.Publication> convertNewspapersToHubItemView = convertNewspapersToHubItemView(data);
            ArrayList arrayList = new ArrayList();
            if (this.isAutoDownloadHeaderPresent) {
                arrayList.add(new HubItemView.AutoDownloadHeader());
            }
            if (this.isServiceSelectionHeaderPresent) {
                arrayList.add(new HubItemView.ServiceSelectionHeader());
            }
            arrayList.addAll(convertNewspapersToHubItemView);
            callback.onResult(arrayList, null, Integer.valueOf(arrayList.size()));
            return;
        }
        throw new IllegalStateException("No issues in repository");
    }
}
