package app.article2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.ArticleFragmentBinding
import app.di8.ComponentHost
import app.di8.ComponentProvider
import app.homefeed.ArticleSource
import app.pdf.ArticleImageLoader
import app.reader2.Article
import app.resources.TranslationLanguages
import app.talverex.ViewMode
import app.ui4.BaseFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsPresenter
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import kotlinx.coroutines.launch

/**
 * Article pager: the articles of an issue or a feed (the source), one article details page each,
 * swiped left and right, opened at the initial article. The page shown is kept in ArticleViewModel,
 * which loads more of the source near its end.
 */
class ArticleFragment : BaseFragment() {

    /** Builds ArticleViewModel; the opener may give one, else onCreate takes the flow component's. */
    var viewModelFactory: ViewModelProvider.Factory? = null

    @get:JvmName("viewModelProperty")
    val viewModel: ArticleViewModel by viewModels {
        viewModelFactory ?: throw IllegalStateException("ArticleFragment needs its view model factory")
    }

    fun getViewModel(): ArticleViewModel = viewModel

    var initialArticle: Article? = null
    var imageLoader: ArticleImageLoader? = null

    /** Where the articles come from (an issue, a feed, the saved articles). */
    var pdfController: ArticleSource? = null
    val articleSource: ArticleSource?
        get() = pdfController

    /** Swiping is off (a locked feed). */
    var inputLocked = false

    /** Right-to-left issues page the other way. */
    var reversedNavigation = false

    /** The next page change comes from the navigation buttons. */
    var navigateMode = false

    /** Only the article opened is shown (after the service changed). */
    var singleArticleMode = false

    /** The page shown, looked up by its article's tag. */
    var articleView: ArticleDetailsView? = null

    /** Follows the article shown (comments, translation badge, menu). */
    var listener: ArticleDetailsPresenter? = null

    val mode: ViewMode?
        get() = arguments?.let { ModeArgs.getMode(it) as? ViewMode }
    val translation: TranslationLanguages.Language?
        get() = arguments?.let { TranslationArgs.getTranslation(it) as? TranslationLanguages.Language }
    val articleId: String?
        get() = initialArticle?.titleText

    private var _binding: ArticleFragmentBinding? = null
    val articleBinding: ArticleFragmentBinding
        get() = _binding ?: throw IllegalStateException("ArticleFragment: the view is not created")

    private val adapter = ArticlesAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unless the opener gave one, the flow component builds the view model, as for the other flow screens.
        if (viewModelFactory == null) viewModelFactory = (ComponentHost.Holder.instance as ComponentProvider).viewModelProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ArticleFragmentBinding.inflate(inflater, container, false)
        return articleBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = articleBinding.viewPager
        pager.adapter = adapter
        pager.isUserInputEnabled = !inputLocked
        pager.registerOnPageChangeCallback(PagerPageChangeListener(this))
        viewLifecycleOwner.lifecycleScope.launch {
            ArticleResumedCollector(viewLifecycleOwner, viewModel.readOnlyStateFlow, this@ArticleFragment).collect()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            ArticleDetailsCollector(viewLifecycleOwner, viewModel.readOnlyEffectFlow, this@ArticleFragment).collect()
        }
        val source = pdfController ?: return
        listener = ArticleNavigationCallbacks(this, ArticleDetailsViewGetter(this), ViewerFieldGetter(articleBinding), source,
            ViewerConfigGetter(articleBinding))
        if (savedInstanceState == null || !isViewModelReady()) {
            viewModel.provider = source
            val articles = viewModel.articles
            val start = initialArticle?.let { articles.indexOf(it) }?.takeIf { it >= 0 } ?: 0
            viewModel.position = start
            if (articles.isNotEmpty()) viewModel.article = articles[start]
            viewModel.setState(ArticleEvent.ArticleInit(articles))
        }
    }

    private fun isViewModelReady(): Boolean = runCatching { viewModel.provider }.isSuccess

    override fun onDestroyView() {
        articleView = null
        _binding = null
        super.onDestroyView()
    }

    /** Shows the articles in the pager. */
    fun showArticles(articles: List<Article>) {
        adapter.articles = if (singleArticleMode) listOfNotNull(initialArticle) else articles
        adapter.notifyDataSetChanged()
    }

    /** The page shown changed from one position to another. */
    fun onPageChanged(oldPosition: Int, newPosition: Int) {
        val binding = _binding ?: return
        binding.viewPager.post(ArticleDetailsUpdateTask(this, binding, "swipe", newPosition, oldPosition))
    }

    /** Toolbars follow the page: shown unless the article is read full screen. */
    fun updateChromeVisibility() {
        val binding = _binding ?: return
        binding.actionButton.visibility = if (inputLocked) View.GONE else View.VISIBLE
    }

    /** One article details page per article, tagged with the article's title. */
    private inner class ArticlesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var articles: List<Article> = emptyList()

        override fun getItemCount() = articles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // A details view sizes itself through its FrameLayout parent, as in ArticleDetailsFragment.
            val frame = FrameLayout(parent.context)
            frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            frame.addView(ArticleDetailsView(parent.context, null, null, null, viewLifecycleOwner))
            return object : RecyclerView.ViewHolder(frame) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val article = articles[position]
            val page = (holder.itemView as FrameLayout).getChildAt(0) as ArticleDetailsView
            page.tag = article.title
            page.setListener(listener)
            // Without a changed service a page takes its issue's service, as ArticleDetailsPresenter resolves it.
            val service = viewModel.service ?: app.di4.AppContainer.instance().getPressReaderCore()
                .getServiceByName(article.issue?.getPublication()?.getServiceName())
            page.setArticle(article, service, null, null, null, null)
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
