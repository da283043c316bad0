/*
 * Shows an issue's table of contents in a popup window that is a size-capped panel on tablets and
 * full screen on phones, with a masthead that slides up and shrinks as the list scrolls. The
 * secondary constructor stores the issue, and create() loads it through showIssue() and then opens
 * the popup. showIssue() starts three Rx chains that update views on the main thread. All three
 * are held in one CompositeDisposable, which dismiss() disposes. Tapping a section forwards its
 * start page to the SectionListener.
 */
package app.toc

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer
import app.layout.decor.MarginDimens
import app.layout.decor.SectionDivider
import app.reader2.Page
import app.reader2.Section2
import app.library.MyLibraryItem
import app.remote.SectionLoader
import sections.SectionSource
import com.evsanor.pressreader.android.hc.R
import device.DeviceUtils
import display.DisplayUtils
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import android.view.ContextThemeWrapper as ReaderActivity
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.min

class TocPopup(activity: ReaderActivity, private val listener: SectionListener) : PopupWindow(activity) {
    /**
     * Collects every subscription from showIssue(); once dismiss() disposes it, any subscription
     * added later is disposed at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Null when built with the primary constructor; create() then shows the popup without loading
     * sections.
     */
    private var issue: MyLibraryItem? = null

    /** The reader's table of contents for [issue]; [currentPage] is read from the issue when the sections load. */
    constructor(activity: ReaderActivity?, listener: SectionListener, issue: MyLibraryItem, currentPage: Any?) : this(activity!!, listener) {
        this.issue = issue
    }

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.toc_popup, null)

        val size = DisplayUtils.screenSize(activity)

        // On tablets each side is the smaller of DisplayUtils.dp(400 or 600) and the screen size,
        // so the panel never exceeds the screen; phones fill the window.
        width = if (DisplayUtils.isTablet()) min(DisplayUtils.dp(400), size.x) else WindowManager.LayoutParams.MATCH_PARENT
        height = if (DisplayUtils.isTablet()) min(DisplayUtils.dp(600), size.y) else WindowManager.LayoutParams.MATCH_PARENT

        // A focusable popup receives key events, so the back key can dismiss it.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        contentView.findViewById<RecyclerView>(R.id.recycler).apply {
            addOnScrollListener(TocScrollListener(contentView.findViewById(R.id.mast_head_container)))
            adapter = TocAdapter(object : TocAdapter.SectionClickListener {
                override fun onSectionClick(section: Section2) {
                    // The reader gets the section's start page, not the section; phones close the
                    // popup afterwards, while tablets keep it open.
                    listener.onSectionSelected(section.startPage)

                    if (!DisplayUtils.isTablet()) {
                        dismiss()
                    }
                }
            })

            if (DisplayUtils.isTablet()) {
                // Rows get vertical dividers only on tablets.
                addItemDecoration(SectionDivider(activity, R.color.colorOnSurface, R.dimen.default_divider_width, MarginDimens(0, 0, 15), SectionDivider.Orientation.VERTICAL))
            }
        }
    }

    /** Loads the issue's sections and masthead into the popup and shows it at [anchor]; the other arguments are not used. */
    fun create(anchor: View, fromTop: Boolean, cache: Any?, delay: Long, callback: Any?) {
        // With no issue nothing loads, but the popup is still shown.
        issue?.let { showIssue(it) }
        // This calls the override below, so the popup opens at the window's top-end corner rather
        // than under the anchor.
        showAsDropDown(anchor)
    }

    fun showIssue(readerApi: MyLibraryItem) {
        // Sections load on an io thread, and the adapter is updated on the main thread because
        // views may only be touched there.
        val sectionsDisposable = Single.fromCallable { SectionLoader(1, SectionSource(readerApi)).call() as List<Section2> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sections ->
                    val toc = contentView.findViewById<RecyclerView>(R.id.recycler)
                    // This is the TocAdapter set in init; its list is replaced whole and then
                    // redrawn, since assigning sections alone does not refresh the rows.
                    toc.adapter.let {
                        (it as TocAdapter).sections = sections
                        it.notifyDataSetChanged()
                    }
                }
        disposables.add(sectionsDisposable)

        // Maybe.fromCallable completes empty when issueDate is null, which leaves the date label
        // unchanged; there is no subscribeOn, so the date is read on the calling thread.
        val issueDateUpdateDisposable = Maybe.fromCallable { readerApi.issueDate }.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    contentView.findViewById<TextView>(R.id.mast_head_date)?.let { label ->
                        label.text = SimpleDateFormat(contentView.context.getString(R.string.date_format_1), Locale.getDefault()).format(it)
                    }
                }
        disposables.add(issueDateUpdateDisposable)

        // Single.just emits the issue at once, and observeOn delivers the masthead update on the
        // main thread.
        val logoUpdateDisposable = Single.just(readerApi).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val icon = contentView.findViewById<ImageView>(R.id.mast_head_logo)
                    val title = contentView.findViewById<TextView>(R.id.mast_head_text)
                    val context = contentView.context
                    val isTabletMode = DeviceUtils.isTabletDevice(context)
                    // Tablets, as DeviceUtils judges them, use the masthead image and phones use
                    // the color masthead; if that file is missing, the issue title is shown
                    // instead, and whichever view is chosen becomes visible while the other is
                    // hidden.
                    if (it.mastheadDir.exists() && isTabletMode) {
                        icon.setImageBitmap(BitmapFactory.decodeFile(it.mastheadDir.absolutePath))
                        icon.visibility  = View.VISIBLE
                        title.visibility  = View.GONE
                    } else if (it.colorMastheadDir.exists() && !isTabletMode) {
                        icon.setImageBitmap(BitmapFactory.decodeFile(it.colorMastheadDir.absolutePath))
                        icon.visibility  = View.VISIBLE
                        title.visibility  = View.GONE
                    } else {
                        title.text = it.title
                        title.visibility  = View.VISIBLE
                        icon.visibility  = View.GONE
                    }
                }
        disposables.add(logoUpdateDisposable)
    }

    override fun dismiss() {
        super.dismiss()

        // Disposing after the window closes stops loads still in flight from touching the popup's
        // views.
        disposables.dispose()
    }

    override fun showAsDropDown(anchor: View) {
        // The popup always sits at the top-end of the anchor's window, inset dp(8) from the side
        // and dp(96) from the top on tablets, or ZERO on phones; the anchor only supplies the
        // window token.
        showAtLocation(anchor, Gravity.TOP or Gravity.END, DisplayUtils.dp(8), if (DisplayUtils.isTablet()) DisplayUtils.dp(96) else ZERO)
    }

    interface SectionListener {
        fun onSectionSelected(page: Page)
    }

    /**
     * Moves the masthead up and shrinks it as the list scrolls.
     */
    class TocScrollListener(val headerView: View) : RecyclerView.OnScrollListener(){
        /**
         * Running sum of vertical scroll deltas; it never resets, and scrolling up lowers it.
         */
        var scrolledAmount = 0
        /**
         * The distance the header can travel, read once from its top margin less dp(8).
         */
        val maxShift = (headerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin - DisplayUtils.dp(8)


        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrolledAmount += dy

            // The shift is capped at 1 but not below 0, e.g. maxShift 40 with scrolledAmount 20
            // gives 0.5, so translation -20 and scale 0.9, while 40 or more gives -40 and 0.8.
            val shift = min(scrolledAmount, maxShift).toFloat() / maxShift.toFloat()

            headerView.translationY = -(maxShift.toFloat() * shift)
            val scale = 1 - shift / 5
            headerView.scaleX = scale
            headerView.scaleY = scale
        }
    }

    companion object {
        const val ZERO = 0
    }
}
