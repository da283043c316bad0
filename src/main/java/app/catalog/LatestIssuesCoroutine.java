package app.catalog;

import app.issue.IssueCalendarResponseDto;

/* compiled from: CatalogIssuesDataRepository.kt */
@fy.e_2(c = "com.lanvinix.pressreader.android.data.repository.CatalogIssuesDataRepository$getLatestIssues$1", f = "CatalogIssuesDataRepository.kt", l = {}, m = "invokeSuspend")
public final class LatestIssuesCoroutine extends fy.i_2 implements my.p_2 {
    public Object result;

    public final CatalogIssuesDataRepository repository;
    public final String filter;

    // The 2 matches the two arguments invoke takes: the response and the continuation.
    public LatestIssuesCoroutine(CatalogIssuesDataRepository catalogIssuesDataRepository, String str, dy.d_2<? super LatestIssuesCoroutine> continuation) {
        super(2, (dy.d_2) continuation);

        this.repository = catalogIssuesDataRepository;
        this.filter = str;
    }

    @Override
    public final dy.d_2<yx.o_2> create(Object obj, dy.d_2<?> continuation) {
        LatestIssuesCoroutine latestIssuesCoroutine = new LatestIssuesCoroutine(this.repository, this.filter, (dy.d_2) continuation);

        // create stores the incoming response here and invokeSuspend reads it back. So create must
        // run before invokeSuspend, which invoke ensures.
        latestIssuesCoroutine.result = obj;
        return (dy.d_2) latestIssuesCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((LatestIssuesCoroutine) (Object) create((IssueCalendarResponseDto) obj, (dy.d_2) continuation)).invokeSuspend(yx.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ey.a_2 coroutine_suspended = ey.a_2.COROUTINE_SUSPENDED;
        yx.j_2.b(obj);
        IssueCalendarResponseDto response = (IssueCalendarResponseDto) this.result;
        // This block never suspends. It returns the mapper's result directly, with the response
        // paired with the filter.
        return this.repository.issueCalendarMapper.map(new yx.h_2<>(response, this.filter));
    }
}
