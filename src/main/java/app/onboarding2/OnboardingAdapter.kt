/*
 * Backs the onboarding publication list with a sealed AdapterItem hierarchy of header,
 * publication, loading and error entries, diffed by the companion callback. The view type carried
 * by each item picks its layout in onCreateViewHolder. onBindViewHolder fills only publication
 * cells, wiring selection clicks and a deferred cover-image load through the PublicationSelector.
 * Recycled publication cells are reset so that tags, alpha and selection do not carry over to the
 * next binding. A loading or error item at the end of the list is reported as the footer.
 */
package app.onboarding2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import app.books3.SwitchClickListener
import app.listeners2.DispatchingClickListener
import app.model3.Publication2
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.onboarding.PublicationCell
import app.ui2.ListAdapterBase
import onboarding.BitmapSetter
import onboarding.ImageLoadPreDrawListener
import onboarding.PublicationSelector

internal class OnboardingAdapter(
    val presenter: PublicationSelector,
    val header: HeaderType?
) :
    ListAdapterBase<OnboardingAdapter.AdapterItem, OnboardingAdapter.OnboardingViewHolder>(diffCallback), HasHeader {
    /**
     * A header is reported whenever a header type was given, and FlowAnimationObserver reads this
     * to animate the header separately from the rows.
     */
    override fun hasHeader() = header != null
    var retryAction: (() -> Unit)? = null

    /**
     * Only the last item can be the footer. With 5 items and a LoadingItem at index 4 this returns
     * 4, while an empty list or a trailing publication gives NO_POSITION.
     */
    override fun getFooterPosition() =
        (if (itemCount > 0) getItem(itemCount - 1) else null).let {
            if (it is AdapterItem.LoadingItem || it is AdapterItem.ErrorItem) {
                itemCount - 1
            } else {
                RecyclerView.NO_POSITION
            }
        }

    override public fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item.viewType
    }

    override public fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingViewHolder {
        val context = parent.context
        // Types 1, 3 and 4 get fixed layouts, and every other value, including the publication
        // type 2, builds a PublicationCell.
        val view = when (viewType) {
            // header
            1 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.onboarding_header_cell, parent, false).apply {
                    findViewById<TextView>(R.id.text).setText(R.string.onboarding_publications_header)
                }
            }

            // loading
            3 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.pr_loading_cell, parent, false)
            }

            // error
            4 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.onboarding_error_cell, parent, false).apply {
                    findViewById<MaterialButton>(
                        R.id.error_cell_try_again_button
                    ).setOnClickListener(DispatchingClickListener(2, this@OnboardingAdapter))
                }
            }

            else -> {
                PublicationCell(context).apply {
                    val resources = parent.context.resources
                    val horizontalPadding =
                        resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_horizontal_padding)
                    val verticalPadding =
                        resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_vertical_padding)
                    setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    // This lets the cell's children draw into the padding area.
                    clipToPadding = false
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }
        return OnboardingViewHolder(view)
    }

    override public fun onBindViewHolder(viewHolder: OnboardingViewHolder, position: Int) {
        val adapterItem = getItem(position)
        // Header, loading and error cells need no per-position data, so only publication items are
        // bound.
        when (adapterItem) {
            is AdapterItem.PublicationItem -> {
                val publication = adapterItem.publication
                viewHolder.itemView.apply {
                    // The cast holds because publication items carry view type 2, which
                    // onCreateViewHolder builds as a PublicationCell.
                    this as PublicationCell
                    setOnClickListener(SwitchClickListener(presenter, publication, this, 2))
                    // Cells are reused, so state from an earlier publication is cleared before the
                    // new name, free label and selection are applied.
                    reset()
                    setName(publication.title ?: "")
                    this.freeLabel?.apply { isVisible = publication.isFree }
                    presenter.bindSelection(this, publication)

                    val info = NewspaperInfo.create(publication.cid, null)
                    val cellBitmapSetter = BitmapSetter(this)
                    image.apply {
                        val listenerHolder = presenter.presenter
                        val hashCode = info.hashCode()
                        // The cover info's hash is written to the image tag and is also handed to
                        // the pre-draw listener, and onViewRecycled sets the tag back to 0.
                        tag = hashCode
                        // The cover load is deferred until the image view is about to draw.
                        viewTreeObserver.addOnPreDrawListener(
                            ImageLoadPreDrawListener(
                                view = this@apply,
                                tag = hashCode,
                                newspaperImageLoader = listenerHolder,
                                newspaperInfo = info,
                                bitmapSetter = cellBitmapSetter
                            )
                        )
                    }
                }
            }
            else -> {}
        }
    }

    override public fun onViewRecycled(viewHolder: OnboardingViewHolder) {
        super.onViewRecycled(viewHolder)
        viewHolder.itemView.apply {
            if (this is PublicationCell) {
                // Tags, alpha and selection left by an earlier binding or animation are cleared,
                // so the next binding starts from a neutral cell.
                tag = 0
                image.tag = 0
                alpha = 1f
                isSelected = false
                reset()
            }
        }
    }

    internal class OnboardingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    internal enum class HeaderType {
        ChooseHeader
    }

    /**
     * The view type travels with each item. Loading and error items take theirs from the caller,
     * and that value picks their layout in onCreateViewHolder (3 for loading, 4 for error).
     */
    sealed class AdapterItem(public val viewType: Int) {
        class PublicationItem(val publication: Publication2) : AdapterItem(2)

        class HeaderItem(val headerType: HeaderType) : AdapterItem(1)

        class ErrorItem(viewType: Int) : AdapterItem(viewType)

        class LoadingItem(viewType: Int) : AdapterItem(viewType)
    }

    companion object {
        @JvmField
        val diffCallback = object : DiffUtil.ItemCallback<AdapterItem>() {
            // DiffUtil calls this only for pairs that areItemsTheSame matched. Publications
            // compare by title alone, so changes to other fields do not trigger a rebind, and
            // loading and error items always count as unchanged.
            override public fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
                return if (oldItem is AdapterItem.HeaderItem && newItem is AdapterItem.HeaderItem) {
                    oldItem.headerType == newItem.headerType
                } else if (oldItem is AdapterItem.PublicationItem && newItem is AdapterItem.PublicationItem) {
                    oldItem.publication.title == newItem.publication.title
                } else {
                    true
                }
            }

            // Items match when their view types agree and, for two publications, their ids also
            // agree. Any two headers, loading items or error items of the same type count as the
            // same item.
            override public fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
                return oldItem.viewType == newItem.viewType && (oldItem !is AdapterItem.PublicationItem || newItem !is AdapterItem.PublicationItem || oldItem.publication.id == newItem.publication.id)
            }
        }
    }
}
