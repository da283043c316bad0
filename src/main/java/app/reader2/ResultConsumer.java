/*
 * Callback whose behaviour depends on kind, with untyped target and source that are cast to match
 * it. With kind 0, the result is stored as the IssueLayout's page sets and an optional completion
 * Runnable runs. With any other kind, the target is a SearchAdapter, the source is the current
 * CatalogIssue and the result is a NullableBox holding the resolved issue. An issue with
 * supplements opens a fragment in the secondary router; any other issue opens the order screen for
 * its date. A kind paired with the wrong objects fails with a ClassCastException.
 */
package app.reader2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.access.NullableBox;
import app.di4.AppContainer;
import app.pagesets.IssueGroup;
import app.nav.AppNavigator;
import app.search.ui.SearchAdapter;
import app.ui4.BaseFragment;
import functional.ValueConsumer;

public final class ResultConsumer implements ValueConsumer {
    public final int kind;

    public final Object target;
    public final Object source;

    /**
     * The caller must pass a target and source that match the kind: an IssueLayout and a Runnable
     * for 0, otherwise a SearchAdapter and a CatalogIssue.
     */
    public ResultConsumer(int kind, Object target, Object source) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public final void accept(final Object result) {
        switch (kind) {
            case 0:
                final IssueLayout loader = (IssueLayout) target;

                final Runnable onComplete = (Runnable) source;

                loader.setPageSets((List) result);

                final HashSet presentPages = new HashSet();
                for (final IssueGroup pageSet : loader.getPageSets()) {
                    presentPages.addAll(pageSet.pageNumbers);
                }

                for (final Page page : (ArrayList<Page>) loader.getPages()) {
                    boolean missing = !presentPages.contains(page.pageNumber);
                }
                // onComplete may be null; it runs only after the page sets are stored.
                if (onComplete != null) {
                    onComplete.run();
                }
                return;
            default:
        }

        final SearchAdapter adapter = (SearchAdapter) target;
        final CatalogIssue current = (CatalogIssue) source;

        final NullableBox<CatalogIssue> box = (NullableBox<CatalogIssue>) result;
        int position = SearchAdapter.DEFAULT_POSITION;

        final CatalogIssue actual = box.value;
        // An empty box ends the call without navigating.
        if (actual != null) {
            final int supplements = actual.supplementCount;
            final View anchor = adapter.searchView;

            RouterFragment router;
            // The Intent serves only to assemble extras: the search text and cid come from the
            // current issue, with request code 511. Those extras go to the fragment factory.
            if (supplements > 0) {
                final Intent intent = new Intent();
                intent.putExtra("search_text", current.title);
                intent.putExtra("issue_cid", current.cid);
                intent.putExtra("requestForResult", 511);
                final AppNavigator navigation = AppContainer.instance().getProfileProvider();
                router = AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(anchor.getContext());
                final Bundle extras = intent.getExtras();
                final androidx.fragment.app.Fragment target = navigation.getFragmentFactory().createFragment(extras);

                // When no secondary router is found for the anchor's context, the fragment is
                // created but never shown.
                if (router != null) {
                    router.addChildFragment(target, null, transaction -> kotlin.Unit.INSTANCE);
                }
            } else {
                // The order screen receives the resolved issue's cid and its date formatted as
                // yyyyMMdd in Locale.US, whereas the supplement branch uses the current issue's
                // fields.
                final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
                final Date date = actual.issueDate;
                final String s = format.format(date);

                AppContainer.instance().getProfileProvider()
                        .openNewOrderSimple(
                                AppNavigator.RouterFragmentLookup.getRouterFragment(anchor.getContext()),
                                actual.cid,
                                null,
                                s,
                                511);
            }
        }
    }
}
