/*
 * Deferred action, run as a Kotlin Function0, that opens a library issue. It asks the app's
 * profile provider for an issue intent, using sectionName as the section. It adds optional article
 * and page extras from the NewspaperInfo, starts the activity with the intent, and then runs the
 * optional success callback.
 */
package app.book;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.di4.AppContainer;
import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

public final class ArticleIntentAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    public final MyLibraryItem document;
    public final String sectionName;
    public final NewspaperInfo info;
    public final Activity activity;
    public final Runnable onSuccess;

    public ArticleIntentAction(MyLibraryItem document, String sectionName, NewspaperInfo info, Activity activity, Runnable onSuccess) {
        this.document = document;
        this.sectionName = sectionName;
        this.info = info;
        this.activity = activity;
        this.onSuccess = onSuccess;
    }

    @Override
    public final kotlin.Unit invoke() {
        final Intent intent = AppContainer.instance().getProfileProvider().createIssueIntent(document, sectionName);
        // Extras are added only when they carry a value: a null or empty articleId and a
        // pageNumber of zero or less are left off, so the intent then has no article_id or
        // page_number key.
        if (!TextUtils.isEmpty(info.articleId)) {
            intent.putExtra("article_id", info.articleId);
        }
        if (info.pageNumber > 0) {
            intent.putExtra("page_number", info.pageNumber);
        }
        activity.startActivity(intent);
        if (onSuccess != null) {
            onSuccess.run();
        }
        return kotlin.Unit.INSTANCE;
    }

}
