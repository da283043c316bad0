/*
 * Kotlin Function1 that receives a FragmentTransaction, applies the app's transition animation to
 * it through AppUtilsKt, and returns null because the caller needs no result.
 */
package app.actions2;

import app.cleanup.AppUtilsKt;
import com.evsanor.pressreader.android.NewspaperView;

public final class FragmentActionFunction implements kotlin.jvm.functions.Function1<Object, Object> {
    @Override
    public final Object invoke(Object it) {
        androidx.fragment.app.FragmentTransaction transaction = (androidx.fragment.app.FragmentTransaction) it;
        String pendingArticleId = NewspaperView.pendingArticleId;
        AppUtilsKt.applyTransitionAnimation(transaction);
        return null;
    }
}
