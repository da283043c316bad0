/*
 * Maps an issue calendar response to the repository's result as a coroutine step. invoke() creates
 * a fresh instance that holds the response in result, then runs invokeSuspend(). invokeSuspend()
 * hands the response and the filter as a Pair to the repository's issueCalendarMapper. The step
 * finishes in one pass and returns the mapped value without suspending.
 */
package app.catalog;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.Pair;
import app.issue.IssueCalendarResponseDto;

/* compiled from: CatalogIssuesDataRepository.kt */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.lanvinix.pressreader.android.data.repository.CatalogIssuesDataRepository$getLatestIssues$1", f = "CatalogIssuesDataRepository.kt", l = {}, m = "invokeSuspend")
public final class LatestIssuesCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;

    public final CatalogIssuesDataRepository repository;
    public final String filter;

    public LatestIssuesCoroutine(CatalogIssuesDataRepository catalogIssuesDataRepository, String str, Continuation<? super LatestIssuesCoroutine> continuation) {
        super(2, (Continuation) continuation);

        this.repository = catalogIssuesDataRepository;
        this.filter = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        LatestIssuesCoroutine latestIssuesCoroutine = new LatestIssuesCoroutine(this.repository, this.filter, (Continuation) continuation);

        // The first argument becomes the response that invokeSuspend() reads. Each create()
        // returns a new instance, so separate calls never share it.
        latestIssuesCoroutine.result = obj;
        return (Continuation) latestIssuesCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // obj must be an IssueCalendarResponseDto, or the cast throws ClassCastException before
        // any mapping happens.
        return ((LatestIssuesCoroutine) (Object) create((IssueCalendarResponseDto) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutine_suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, so the mapper is never reached in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        IssueCalendarResponseDto response = (IssueCalendarResponseDto) this.result;
        return this.repository.issueCalendarMapper.map(new Pair<>(response, this.filter));
    }
}
