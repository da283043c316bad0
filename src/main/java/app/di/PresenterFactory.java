/*
 * Declares one factory method that builds, from an activity, service, article, issue, issue group
 * and integer set, a single that yields a String.
 */
package app.di;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.internal.operators.single.SingleDoOnError;

import app.reader2.Article;
import app.reader2.Issue;

import app.pagesets.IssueGroup;

import java.util.Set;

public interface PresenterFactory {
    SingleDoOnError<String> createPresenter(Activity activity, Service service, Article article, Issue issue, IssueGroup issueGroup, Set<Integer> set);
}
