/*
 * Applies the outcome of loading a publication's latest issues to the view model's uiState. create
 * stores the incoming Result in the result field, and invoke re-wraps the raw value and runs a new
 * instance. invokeSuspend then writes either the two issue lists or a failure flag into the state.
 * Each write is a compareAndSet retry loop on MutableStateFlow, so a concurrent write to uiState
 * makes the loop recompute rather than be overwritten.
 */
package publicationdetails;

import issue.CurrentIssue;
import issue.IssueCalendarItem;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.text.y_2;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function2;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$loadLatestIssues$3", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class LatestIssuesResultHandler extends SuspendLambda implements Function2 {
    // Holds the Result given to create; invokeSuspend reads the outcome from here, not from its
    // own argument.
    public Object result;
    public final PublicationDetailsViewModel viewModel;
    // Set on every IssueDateInfo built from the loaded list.
    public final String publicationId;

    public LatestIssuesResultHandler(PublicationDetailsViewModel publicationDetailsViewModel, String str, Continuation<? super LatestIssuesResultHandler> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
        this.publicationId = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        LatestIssuesResultHandler latestIssuesResultHandler = new LatestIssuesResultHandler(this.viewModel, this.publicationId, (Continuation) continuation);
        latestIssuesResultHandler.result = obj;
        return (Continuation<Unit>) (Continuation) latestIssuesResultHandler;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        Object resultValue = ((Result) obj).value;
        // Unwraps the incoming Result and builds a new one around the same value, which create
        // then stores.
        return ((LatestIssuesResultHandler) (Object) create(new Result(resultValue), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Object outcome = ((Result) this.result).value;
        // Exactly one branch below runs: a success value makes exceptionOrNull return null, and a
        // failure makes this false.
        boolean succeeded = !(outcome instanceof Result.Failure);
        PublicationDetailsViewModel viewModel = this.viewModel;
        if (succeeded) {
            List list = (List) outcome;
            MutableStateFlow uiState = viewModel.uiState;
            Object value;
            PublicationDetailsUiState publicationDetailsUiState;
            f10.c_2 otherIssues;
            ArrayList issueDates;
            // Both lists are rebuilt inside the loop because the filter reads currentIssue from
            // the state just read. If compareAndSet loses a race, the next pass filters against
            // the newer currentIssue.
            do {
                value = uiState.getValue();
                publicationDetailsUiState = (PublicationDetailsUiState) value;
                Iterable iterable = (Iterable) list;
                ArrayList arrayList = new ArrayList();
                // Keeps the issues whose date differs from the current issue
                for (Object item : iterable) {
                    Date date = ((IssueCalendarItem) item).date;
                    CurrentIssue currentIssue = publicationDetailsUiState.currentIssue;
                    // When the state has no current issue, null is passed as the second date.
                    if (!y_2.d(date, currentIssue != null ? currentIssue.date : null)) {
                        arrayList.add(item);
                    }
                }
                otherIssues = f10.a_2.a(arrayList);
                int size = zx.r_2.h0(iterable);
                issueDates = new ArrayList(size);
                // One IssueDateInfo is built per loaded item, with no filtering. Three loaded
                // items give three entries, all carrying publicationId, even if one of them is the
                // current issue. An empty list gives empty results.
                for (IssueCalendarItem issueCalendarItem : (Iterable<IssueCalendarItem>) iterable) {
                    Date date = issueCalendarItem.date;
                    IssueDateInfo issueDateInfo = new IssueDateInfo(0);
                    issueDateInfo.publicationId = this.publicationId;
                    issueDateInfo.date = date;
                    issueDates.add(issueDateInfo);
                }
            } while (!uiState.compareAndSet(value, PublicationDetailsUiState.copy$default(publicationDetailsUiState, otherIssues, f10.a_2.a(issueDates), false, false, null, false, null, false, false, false, null, false, false, false, false, null, 2097136)));
        }
        // The failure branch passes null for both list arguments and true in the fourth position.
        // LoadLatestIssuesStateCollector uses the same call shape but puts its true in the third
        // position.
        if (Result.exceptionOrNull(outcome) != null) {
            MutableStateFlow uiState = viewModel.uiState;
            Object value;
            do {
                value = uiState.getValue();
            } while (!uiState.compareAndSet(value, PublicationDetailsUiState.copy$default((PublicationDetailsUiState) value, null, null, false, true, null, false, null, false, false, false, null, false, false, false, false, null, 2097139)));
        }
        return Unit.INSTANCE;
    }
}
