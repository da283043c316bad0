/*
 * Adapts a list of catalog issues to RecyclerView rows. Each row is inflated from
 * item_bundle_issue and shows one thumbnail ImageView. Binding picks an ImageModel for the row and
 * hands it to Glide with 4 dp rounded corners. onBindViewHolder casts to the holder type that
 * onCreateViewHolder creates, so the two must change together.
 */
package app.bundle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.access.UrlBuilder
import app.catalogue.images.ImageSizes
import app.glide.ThumbnailItem
import app.ui2.RecyclingAdapter
import app.events.EventBus
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import models.ImageModel
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.text.TextUtils

class IssueBundleAdapter(private val context: Context, private val issues: List<CatalogIssue>,
                         private val baseUrl:String, private val thumbnailSize:Int) : RecyclingAdapter<RecyclerView.ViewHolder>() {
    /**
     * The row count follows the list given at construction, and nothing here tells the view when
     * that list changes.
     */
    override fun getItemCount(): Int {
        return issues.size
    }

    /**
     * The cast holds only because onCreateViewHolder returns an IssueViewHolder for every view
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        with(holder as IssueViewHolder){
            val issue = issues[index]
            // While TextUtils.isEmpty(null) is true, an ImageModel with a null URL is loaded and
            // neither branch below runs.
            val thumbnail : ImageModel = if (TextUtils.isEmpty(null)){
                ImageModel(null as String?)
            } else {
                if (issue.itemType == CatalogIssue.ItemType.Document){
                    val core = EventBus.holder().currentValue() as EventBus?
                    ThumbnailItem.create(
                        String.format("%s%s", core?.baseUrl, issue.sourceKey),
                        "?${issue.cid}"
                    )
                } else {
                    val url2 = UrlBuilder().buildUrlParts(
                        baseUrl,
                        UrlBuilder.Parameters(
                            cid = issue.cid,
                            page = 1,
                            date = issue.issueDate,
                            version = issue.issueVersion,
                            expungeVersion = issue.expungeVersion,
                            width = ImageSizes.forWidth(thumbnailSize)
                        )
                    )

                    ThumbnailItem.create(url2?.first, url2?.second)
                }
            }

            // The request is tied to the row's view so Glide follows that view's lifetime. The
            // radius is converted from 4 dp to pixels because RoundedCorners takes pixels.
            // this.thumbnail is the holder's ImageView, while the bare thumbnail is the local
            // ImageModel.
            Glide.with(itemView)
                .load(thumbnail)
                .transform(RoundedCorners(DisplayUtils.dpToPx(4)))
                .into(this.thumbnail)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches rows itself, and the parent is still
        // passed so the row's layout params resolve.
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_bundle_issue, parent, false)
        return IssueViewHolder(itemView)
    }

    /**
     * Looks up the thumbnail view once per holder so binding does not search the view tree again.
     */
    inner class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val thumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
    }
}
