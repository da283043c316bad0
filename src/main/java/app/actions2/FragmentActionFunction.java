package app.actions2;

import app.cleanup.AppUtilsKt;
import com.evsanor.pressreader.android.NewspaperView;

/**
 * Applies the shared transition animation to the given fragment transaction. Returns null.
 */
public final class FragmentActionFunction implements my.l_2 {
    @Override
    public final Object invoke(Object it) {
        androidx.fragment.app.m0_2 transaction = (androidx.fragment.app.m0_2) it;
        String pendingArticleId = NewspaperView.pendingArticleId;
        AppUtilsKt.applyTransitionAnimation(transaction);
        return null;
    }
}
