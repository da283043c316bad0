package app.di

import analytics3.CompositeAnalyticsTracker
import analytics3.ReaderEventListener
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import app.database.NewspaperDao
import app.reader2.Article
import app.reader2.Issue
import java.text.SimpleDateFormat
import java.util.Locale

class ArticleSharer(
    val sharingUseCase: PresenterFactory,
    val newspaperProvider: NewspaperDao,
    val analyticsTracker: CompositeAnalyticsTracker
) {
    /**
     * The shared body is caption, blank line, link. Caption "Headline" with link "L" gives
     * "Headline\n\nL". A missing caption leaves it starting with two newlines.
     */
    fun share(activity: Activity, service: Service, article: Article?) {
        val currentIssue = article?.issue

        sharingUseCase.createPresenter(
            activity,
            service,
            article,
            currentIssue,
            null,
            null
        )
            .subscribe(io.reactivex.internal.observers.ConsumerSingleObserver({ link: String ->

                val prefix =
                    if (article?.getCaption(true) != null) article.getCaption(true).text else ""
                val content = String.format("%s\n\n%s", prefix, link)

                shareContent(activity, article, article?.issue, content)
                trackShare(article, article?.issue)
            }, io.reactivex.internal.functions.Functions.ERROR_CONSUMER))
    }

    fun trackShare(
        article: Article?,
        currentIssue: Issue?
    ) {
        val tracker = analyticsTracker
        // Article takes precedence. An issue is tracked by its catalog slug, falling back to its
        // cid when the catalog has no entry.
        when {
            article != null -> {
                val slug = article.slug
                tracker.onContentShared(ReaderEventListener.ContentKind.Article, slug)
            }
            currentIssue != null -> {
                val cid = currentIssue.cid
                val issue = newspaperProvider.findIssue(null, cid)
                if (issue != null) {
                    val slug = issue.slug
                    tracker.onContentShared(ReaderEventListener.ContentKind.Issue, slug)
                } else {
                    val cid2 = currentIssue.cid
                    tracker.onContentShared(ReaderEventListener.ContentKind.Issue, cid2)
                }
            }
        }
    }

    fun shareContent(
        activity: Activity,
        article: Article?,
        currentIssue: Issue?,
        content: String?
    ) {
        // An explicit issue wins over the article's own issue.
        val issue = currentIssue ?: article?.issue
        var issueTitle = ""

        // Subject is the caption for articles, or "title MMM d yyyy" for issues, in the default
        // locale.
        val subject =
            when {
                article != null -> if (article.getCaption(true) != null) article.getCaption(true).text else ""
                issue != null -> String.format(
                    "%s %s",
                    issue.title,
                    SimpleDateFormat("MMM d yyyy", Locale.getDefault()).format(issue.date)
                )
                else -> ""
            }

        // Body gets a "title date" line plus a blank line in front whenever an issue is known,
        // including for articles.
        if (issue != null) {
            issueTitle = String.format(
                "%s %s\n\n",
                issue.title,
                issue.formatDate(activity.getString(R.string.date_format_1), Locale.getDefault())
            )
        }

        startShareIntent(activity, subject, issueTitle + content)
    }

    companion object {
        fun startShareIntent(activity: Activity, subject: String, content: String) {
            val share = Intent().apply {
                action = Intent.ACTION_SEND
                // Both the androidx and the older support keys are set, so receivers reading
                // either key find the caller.
                putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", activity.packageName)
                putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", activity.packageName)
                var context: Context = activity
                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                // Walks wrapped contexts to the first Activity. Since an Activity is passed in,
                // the first pass matches.
                while (context is ContextWrapper) {
                    if (context is Activity) {
                        context.componentName.let { componentName ->
                            putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
                            putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)
                        }
                        break
                    }
                    context = context.baseContext
                }
                putExtra(Intent.EXTRA_TEXT, content as CharSequence)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                type = "text/plain"
            }
            val systemSharing = activity.getString(R.string.system_sharing)
            share.action = Intent.ACTION_SEND
            // Removing any stream leaves a text-only share.
            share.removeExtra(Intent.EXTRA_STREAM)
            // ShareCompat's text-only form: no clip data and no read grant
            share.clipData = null
            share.flags = share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
            activity.startActivity(
                Intent.createChooser(
                    share,
                    systemSharing
                )
            )
        }
    }
}
