/*
 * Maps one input value to another for a reactive pipeline, with the behaviour fixed by caseIndex.
 * Indexes 0 to 11 treat source as a Function1 and return what TextUtils2.invokeWith yields for it
 * and the input, cast to the type that index expects. Any other index treats source as a
 * SavedFeedSource and the input as a list of articles, marks the source loaded and emits one flat
 * list of section headers and article items.
 */
package app.books3;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.access.Resource;
import app.reader2.Article;
import book.BookOpener;
import app.homefeed.SavedFeedSource;
import functional.ValueMapper;
import kotlin.jvm.functions.Function1;
import app.text.TextUtils2;
import hub.items.ArticleItem;
import hub.items.SectionHeaderItem;
import kotlin.Unit;
import app.feed.OnboardingStatus;
import io.reactivex.SingleSource;
import io.reactivex.Observable;

public final class ArticleListMapper implements ValueMapper {
    /**
     * Chooses the branch in apply and never changes, so one instance always maps the same way.
     */
    public final int caseIndex;
    /**
     * Must be a Function1 for indexes 0 to 11 and a SavedFeedSource for any other index; the wrong
     * object throws ClassCastException in apply.
     */
    public final Object source;

    public ArticleListMapper(int caseIndex, Object source) {
        this.caseIndex = caseIndex;
        this.source = source;
    }

    @Override
    public final Object apply(Object input) {
        int i = this.caseIndex;
        Object obj = this.source;
        switch (i) {
            case 0:
                return (Resource) TextUtils2.invokeWith((Function1) obj, "$tmp0",
                        input, "p0", input);
            case 1:
                return (SingleSource) TextUtils2.invokeWith((Function1) obj, "$tmp0",
                        input, "p0", input);
            case 2:
                return (SingleSource) TextUtils2.invokeWith((Function1) obj, "$tmp0",
                        input, "p0", input);
            case 3:
                return (Unit) TextUtils2.invokeWith((Function1) obj, "$tmp0",
                        input, "p0", input);
            case 4:
                return (SingleSource) TextUtils2.invokeWith((Function1) obj,
                        "$tmp0", input, "p0", input);
            case 5:
                return (SingleSource) TextUtils2.invokeWith((Function1) obj,
                        "$tmp0", input, "p0", input);
            case 6:
                return (BookOpener.OpenBookDetails) TextUtils2.invokeWith
                        ((Function1) obj, "$tmp0", input, "p0", input);
            case 7:
                return (SingleSource) TextUtils2.invokeWith((Function1) obj,
                        "$tmp0", input, "p0", input);
            case 8:
                // Cases 8 and 10 return the result with no cast, so a result of any type passes.
                return TextUtils2.invokeWith((Function1) obj,
                        "$tmp0", input, "p0", input);
            case 9:
                return (OnboardingStatus) TextUtils2.invokeWith(
                        (Function1) obj, "$tmp0", input, "p0", input);
            case 10:
                return TextUtils2.invokeWith((Function1) obj,
                        "$tmp0", input, "p0", input);
            case 11:
                return (List) TextUtils2.invokeWith((Function1) obj, "$tmp0", input, "p0", input);

            default: {
                // groups articles under section headers, skipping repeated titles within a section
                SavedFeedSource source = (SavedFeedSource) obj;
                List<Article> articles = (List<Article>) input;
                // Set before the list is built, so it becomes true even for an empty input, which
                // emits an empty list.
                source.loaded = true;
                List<Object> items = new LinkedList<>();
                Set<String> names = new HashSet<>();
                String section = null;
                for (Article article : articles) {
                    // The article's section is the name of its page.
                    String sectionName = article.pageName;
                    // TextUtils.equals treats two nulls as equal, so leading articles with a null
                    // page name get no header; a page that comes back after another, as in A, B,
                    // A, gets a second header.
                    if (!TextUtils.equals(section, sectionName)) {
                        section = sectionName;
                        items.add(new SectionHeaderItem(section, article.pageNumber));
                        // Clearing per section lets a title appear once in each section: pages A,
                        // A, B all titled X give header A, X, header B, X.
                        names.clear();
                    }
                    String articleName = article.getTitle();
                    if (!names.contains(articleName)) {
                        items.add(new ArticleItem(article));
                        names.add(articleName);
                    }
                }
                return Observable.just(items);
            }
        }
    }
}
