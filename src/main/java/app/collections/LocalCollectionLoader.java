/*
 * Collection loader for a set of pages in a stored issue. It uses the page set it holds, or else
 * one found in the publication's layout for the chosen pages. It then builds a Completable that
 * creates, reuses or reshapes that page set on the server, submits the chosen collection keys,
 * runs a follow-up step, and finally posts selection events through CollectionLoadCallback.
 */
package app.collections;

import app.book.repository.RemoteConfigHandler;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import com.evsanor.pressreader.android.core.net.ServiceRequest;

import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.account3.DispatchRunnable;
import app.feed2.FeedModel;
import app.library.MyLibraryItem;
import app.reader2.Issue;
import app.reader2.IssueLayout;
import app.remote.CollectionRequests;
import app.remote.PageSetCollectionsTask;
import app.remote.PageSetRequests;
import app.remote.SetSyncRunnable;
import app.remote.TaskRunner;

import json.JsonHelper;
import app.pagesets.IssueGroup;

import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;
public final class LocalCollectionLoader extends CollectionLoader {
    public Issue collectionStore;
    public HashSet selectedIds;
    public Set<Integer> pageNumbers;
    /**
     * May be null; loadFor then searches the publication's layout for a page set.
     */
    public IssueGroup pageSet;

    @Override
    public final FeedModel buildFeed(List<Collection> list) {
        boolean z;
        boolean z2;
        IssueGroup issueGroup = this.pageSet;
        // Owner check: true when there is no page set, the set has no groupId, or the groupId is
        // the current user's profile id. The flag is FeedModel's last argument.
        if (issueGroup == null || issueGroup.groupId == null || issueGroup.groupId.equals(this.service.userInfo.userProfileId)) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            z2 = true;
        } else {
            z2 = false;
        }
        return new FeedModel(list, this.collectionStore, this.pageNumbers, this.pageSet, z2);
    }

    @Override
    public final boolean isSelectionUnchanged(HashSet hashSet) {
        boolean z;
        Set<Integer> set = this.pageNumbers;
        IssueGroup issueGroup = this.pageSet;
        // Unchanged only when the page set still matches pageNumbers and its collectionKeys hold
        // exactly the given ids, tested by equal size plus containsAll. Example: {a,b} against
        // {a,b} is true, and {a} against {a,b} fails on size. pageSet is dereferenced directly, so
        // it must be set.
        if (issueGroup.matchesPages(set)) {
            Set<String> collectKeys = hashSet;
            if (issueGroup.collectionKeys.size() != collectKeys.size() || !issueGroup.collectionKeys.containsAll(collectKeys)) {
                z = false;
            } else {
                z = true;
            }
            if (z) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final io.reactivex.Completable loadFor(HashSet hashSet) {
        io.reactivex.Completable completable;
        MyLibraryItem publication;
        // These keys form the request body and are the ids later reported in SelectionChanged.
        HashSet collectKeys = Collection.collectKeys(hashSet);
        Service service = this.service;
        JsonObject buildCollectionsBody = CollectionRequests.buildCollectionsBody(collectKeys);
        Issue issue = this.collectionStore;
        if (issue != null) {
            publication = issue.getPublication();
        } else {
            publication = null;
        }
        Set<Integer> set = this.pageNumbers;
        IssueGroup issueGroup = this.pageSet;
        // The layout is searched only when no page set is held; a missing publication or layout
        // leaves it null.
        if (issueGroup == null && publication != null) {
            IssueLayout issueLayout = publication.articleStore;
            if (issueLayout != null) {
                issueGroup = issueLayout.findPageSet(set);
            } else {
                issueGroup = null;
            }
        }
        // No page set: one is created on the server for the issue's pages, its result is passed to
        // PageSetCollectionsTask with the body, and then TaskRunner runs. Each step starts only
        // after the previous one completes, and an error skips the rest.
        if (issueGroup == null) {
            SingleMap createPageSet = PageSetRequests.createPageSet(service, issue.getIssueId(), set);
            PageSetCollectionsTask pageSetCollectionsTask = new PageSetCollectionsTask(service, buildCollectionsBody);
            io.reactivex.internal.operators.single.SingleFlatMap chainedSingle = new io.reactivex.internal.operators.single.SingleFlatMap<>(createPageSet, pageSetCollectionsTask);
            CompletableFromSingle singleCompletable = new CompletableFromSingle<>(chainedSingle);
            TaskRunner taskRunner = new TaskRunner(0, publication);
            CompletableFromAction actionCompletable = new CompletableFromAction(taskRunner);
            completable = new io.reactivex.internal.operators.completable.CompletableAndThenCompletable(singleCompletable, actionCompletable);
        } else if (issueGroup.matchesPages(set)) {
            Single submitCollections = PageSetRequests.submitCollections(buildCollectionsBody, service, issueGroup.pageSetId);
            completable = new CompletableFromSingle<>(submitCollections);
            // An empty key set adds a DispatchRunnable step after the submit.
            if (collectKeys.isEmpty()) {
                DispatchRunnable dispatchRunnable = new DispatchRunnable(1, publication);
                CompletableFromAction actionCompletable2 = new CompletableFromAction(dispatchRunnable);
                completable = new io.reactivex.internal.operators.completable.CompletableAndThenCompletable(completable, actionCompletable2);
            }
        } else {
            // The page set exists but covers other pages: its pages are replaced through
            // v1/pagesets/<id> with a "pages" array, the keys go to the same id, and then
            // SetSyncRunnable runs.
            String str = issueGroup.pageSetId;
            ServiceRequest serviceRequest = new ServiceRequest(service, RemoteConfigHandler.concatStrings("v1/pagesets/", str));
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("pages", JsonHelper.toJsonArray(set));
            serviceRequest.body = jsonObject.toString();
            Single pageSetUpdate = serviceRequest.toSingle();
            CompletableFromSingle singleCompletable2 = new CompletableFromSingle<>(pageSetUpdate);
            Single submitCollections = PageSetRequests.submitCollections(buildCollectionsBody, service, str);
            CompletableFromSingle singleCompletable3 = new CompletableFromSingle<>(submitCollections);
            io.reactivex.internal.operators.completable.CompletableAndThenCompletable chainedCompletable = new io.reactivex.internal.operators.completable.CompletableAndThenCompletable(singleCompletable2, singleCompletable3);
            SetSyncRunnable setSyncRunnable = new SetSyncRunnable(publication, issueGroup, set);
            CompletableFromAction actionCompletable3 = new CompletableFromAction(setSyncRunnable);
            completable = new io.reactivex.internal.operators.completable.CompletableAndThenCompletable(chainedCompletable, actionCompletable3);
        }
        // The callback runs last, and only if the chosen branch completed.
        CollectionLoadCallback collectionLoadCallback = new CollectionLoadCallback(this, hashSet, collectKeys);
        CompletableFromAction actionCompletable4 = new CompletableFromAction(collectionLoadCallback);
        // Nothing above is sent until the returned Completable is subscribed.
        return new io.reactivex.internal.operators.completable.CompletableAndThenCompletable(completable, actionCompletable4);
    }

    @Override
    public final boolean needsRefresh() {
        // A refresh is needed only when some pages are chosen.
        return !this.pageNumbers.isEmpty();
    }
}
