/*
 * Maps an integer block type to a new ParallaxSectionHolder whose view is inflated from a layout
 * under the given parent, or, for the recommended card, built in code through ViewBuilder.
 * createViewHolder is the main path: the caller passes the parent and the type, one when branch
 * picks the layout and holder class, and the fresh holder is returned. The interests carousel
 * branch also attaches a horizontal layout manager and an adapter before returning. Unknown types
 * throw IllegalArgumentException. The class keeps no fields, so its methods may be called in any
 * order; the Gson, Play Services task and ModeSetter members return fixed results or do nothing,
 * and the companion packs two Ints into one Long.
 */
package app.feed.holder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui2.ViewBuilder
import app.ui4.ItemClickListener
import articles2.FiveArticleViewHolder
import articles2.FourArticleViewHolder
import articles2.OneArticleViewHolder
import articles2.SixArticleViewHolder
import articles2.ThreeArticleAltViewHolder
import articles2.ThreeArticleSmallViewHolder
import articles2.ThreeArticleViewHolder
import articles2.ThreeColumnThreeArticlesHolder
import articles2.ThreeColumnThreeArticlesNoImageAltHolder
import articles2.ThreeColumnTwoArticlesCenterImageHolder
import articles2.ThreeColumnTwoArticlesLeftImageHolder
import articles2.ThreeColumnTwoArticlesNoImageHolder
import articles2.ThreeColumnTwoArticlesRightImageHolder
import articles2.ThreeColumnTwoImagesHolder
import app.feed.cards.ArticleConstants
import app.feed.cards.CampaignGiftHolder
import app.feed.cards.CompactImageHolder
import app.feed.cards.ContinueReadingHolder
import app.feed.cards.DebugStringHolder
import app.feed.cards.DividerViewHolder
import app.feed.cards.EndStreamHolder
import app.feed.cards.InterestsAdapter
import app.feed.cards.InterestsCarouselHolder
import app.feed.cards.ParallaxSectionHolder
import app.feed.cards.NewspaperViewHolder
import app.feed.cards.OwnerViewHolder
import app.feed.cards.PlainArticlePreviewHolder
import app.feed.cards.RecommendedCardViewHolder
import app.feed.cards.RelatedStoriesViewHolder
import app.feed.cards.SearchNothingHolder
import app.feed.cards.SectionHeaderHolder
import cards.SectionTitleHolder
import app.feed.cards.ShowMoreViewHolder
import app.feed.cards.SmallArticleHolder
import app.feed.cards.SpacerViewHolder
import app.feed.cards.UnknownBlockHolder
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.internal.ObjectConstructor
import com.evsanor.pressreader.android.hc.R
import fourcolumn.FourColumnEightArticlesHolder
import fourcolumn.FourColumnFiveArticlesThreeImagesHolder
import fourcolumn.FourColumnFourArticlesFourImagesHolder
import fourcolumn.FourColumnFourArticlesNoImagesAltHolder
import fourcolumn.FourColumnFourArticlesNoImagesHolder
import fourcolumn.FourColumnFourArticlesTwoImagesHolder
import fourcolumn.FourColumnFourArticlesTwoImagesLongHolder
import fourcolumn.FourColumnSixArticlesNoImagesHolder
import fourcolumn.FourColumnThreeArticlesCenterHolder
import fourcolumn.FourColumnThreeArticlesCenterOneRowHolder
import fourcolumn.FourColumnThreeArticlesHolder
import fourcolumn.FourColumnThreeArticlesNoImageHolder
import fourcolumn.FourColumnThreeArticlesNoImageOneSideHolder
import fourcolumn.FourColumnThreeArticlesNoImageTwoColumnHolder
import fourcolumn.FourColumnThreeArticlesNoImageTwoSideHolder
import fourcolumn.FourColumnThreeArticlesOneImageTwoSideHolder
import twocolumn.FourArticlesHolder
import twocolumn.FourArticlesLargeSmallHolder
import twocolumn.OneArticleHolder
import twocolumn.OneArticleRightImageHolder
import twocolumn.ThreeArticlesHolder
import twocolumn.ThreeArticlesNoImageHolder
import twocolumn.ThreeArticlesTwoSmallImagesHolder
import twocolumn.TwoArticlesHolder
import twocolumn.TwoArticlesNoImagesAltHolder
import twocolumn.TwoArticlesNoImagesHolder
import twocolumn.TwoArticlesOneImageHolder
import display.DisplayUtils
import mode.ModeSetter
import java.util.TreeSet

/**
 * Open, together with the open createViewHolder, so a subclass can handle extra block types and
 * call super for the rest; types that neither side handles still reach the
 * IllegalArgumentException below.
 */
open class FeedViewHolderFactory() : ObjectConstructor<Any>, SuccessContinuation<Void, Boolean>, ModeSetter {

    /**
     * Takes variant but passes nothing on and stores nothing, so an instance built this way
     * behaves exactly like one from the no-argument constructor.
     */
    constructor(variant: Int) : this()

    companion object Utils {
        // Masking y with 0xFFFFFFFFL drops the sign extension of a negative y, which would
        // otherwise set every upper bit and wipe out x. Example packInts(3, -1): 3 shl 32 is
        // 0x3_0000_0000, -1 masked is 0xFFFFFFFF, and the or gives 0x3_FFFF_FFFF. x needs no mask
        // because shl 32 pushes its own sign extension off the top.
        @JvmStatic
        fun packInts(
            x: Int,
            y: Int
        ): Long {
            // Pack x into the upper 32 bits and y into the lower 32 bits
            return (x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL)
        }

        // shr is an arithmetic shift and toInt keeps only the low 32 bits, so x comes back with
        // its sign; y is masked and then narrowed, so 0xFFFFFFFF turns back into -1. For
        // 0x3_FFFF_FFFF this gives x = 3 and y = -1.
        @JvmStatic
        fun unpackPair(packed: Long): Long {
            // Extract the x value from the upper 32 bits
            val x = (packed shr 32).toInt()

            // Extract the y value from the lower 32 bits
            val y = (packed and 0xFFFFFFFFL).toInt()

            // Re-packing the two halves with packInts rebuilds the same 64 bits, so the result
            // equals the argument for every input: 0x3_FFFF_FFFF goes in and 0x3_FFFF_FFFF comes
            // out.
            return packInts(x, y)
        }
    }

    /**
     * SuccessContinuation hook: ignores the Void result of the earlier task and returns an already
     * completed task holding true. A chain that uses it therefore ends in true once the earlier
     * task succeeds; when the earlier task fails, Play Services skips success continuations and
     * passes the failure along.
     */
    override fun then(result: Void?): Task<Boolean> {
        return Tasks.forResult(true)
    }

    /**
     * Called with the parent the item view will live in and with the item's block type. Each call
     * builds a new view and a new holder; nothing is cached. Every inflate passes the parent with
     * attachToRoot false. The parent still supplies LayoutParams for the layout's root, and
     * inflate returns the new item view itself. With true, inflate would add the view to the
     * parent and return the parent instead.
     */
    open fun createViewHolder(
        parentGroup: ViewGroup,
        blockType: Int
    ): ParallaxSectionHolder<*> {
        // Branches match exact values, not ranges, so the 2xx, 3xx and 4xx groups are listed value
        // by value. A new composite type needs its own branch; any value without one, such as 0, 3
        // or 200, reaches else and throws.
        return when (blockType) {

            // Type 5 wraps the search_nothing layout in SearchNothingHolder.
            5 -> {
                SearchNothingHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.search_nothing, parentGroup, false)
                )
            }

            // Three types share one branch, one layout and one holder class, so the view built for
            // 1, 10 and 12 is identical; any difference between them has to come from the bound
            // data.
            1, 10, 12 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_homefeed_section,
                    parentGroup,
                    false /* attachToRoot */
                )
                SectionHeaderHolder(view)
            }

            // Type 24 pairs the section_header layout with SectionTitleHolder, from the cards
            // package. This is a different layout and class from the SectionHeaderHolder branch
            // above, despite the similar names.
            24 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.section_header,
                    parentGroup,
                    false /* attachToRoot */
                )
                SectionTitleHolder(view)
            }

            // Horizontal carousel of interests
            25 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_homefeed_section_interests,
                    parentGroup,
                    false /* attachToRoot */
                )
                // The holder is created before the adapter because InterestsAdapter takes it as an
                // argument; carousel must already exist in the inflated view, since it is used
                // right after construction.
                val holder = InterestsCarouselHolder(view)
                // Each carousel gets its own manager. A RecyclerView LayoutManager can be attached
                // to only one RecyclerView at a time, so one instance cannot be shared across
                // holders.
                val mgr = LinearLayoutManager(
                    /* context = */ parentGroup.getContext(),
                    /* orientation = */ LinearLayoutManager.HORIZONTAL,
                    /* reverseLayout = */ false
                )
                holder.carousel.setLayoutManager(mgr)
                // The adapter receives the holder itself along with DIFF_CALLBACK from
                // InterestsCarouselHolder's companion.
                val adapter =
                    InterestsAdapter(holder, InterestsCarouselHolder.DIFF_CALLBACK)
                holder.carousel.setAdapter(adapter)
                // The holder is this branch's value; this branch is the only place in the factory
                // that sets the carousel's manager and adapter.
                holder
            }

            // Recommended card, built in code
            14 -> {
                // The recommended card has no XML layout. Its views are created through
                // ViewBuilder in the order of the add calls below, and the builder's container
                // then becomes the holder's item view.
                val context = parentGroup.getContext()
                val builder = ViewBuilder(context, 6)
                // Text size is passed as 28 * DisplayUtils.density, for example 56.0 at density
                // 2.0. The two dpToPx(0) values sit in the positions where the second title below
                // passes secondTitleTop and secondTitleBottom.
                builder.addTitle(
                    R.string.recommended,
                    DisplayUtils.dpToPx(0),
                    DisplayUtils.dpToPx(0),
                    28 * DisplayUtils.density,
                    Typeface.create("sans-serif-black", Typeface.NORMAL),
                    ContextCompat.getColor(context, R.color.colorOnSecondary),
                    3,
                    0,
                    0
                )
                // Uses the fixed colorTextSecondary resource, so unlike the second title below it
                // does not follow a theme attribute.
                builder.addText(
                    R.string.newsfeed_recommended_card_subtitle,
                    0,
                    DisplayUtils.dpToPx(30),
                    ContextCompat.getColor(context, R.color.colorTextSecondary),
                    3,
                    0,
                    0,
                    0,
                    0,
                    0
                )
                // The image comes from a drawable resource, so every recommended card shows the
                // same picture whatever item is bound.
                builder.addImage(
                    R.drawable.newsfeed_recommended_card_image,
                    DisplayUtils.dpToPx(20),
                    -1,
                    0
                )
                val secondTitleTop = DisplayUtils.dpToPx(0)
                val secondTitleBottom = DisplayUtils.dpToPx(10)
                val builderContext = context
                // Reads feedCardTitleTextColor from the theme of the parent's context rather than
                // from a color resource, so this title follows whichever theme that context
                // carries.
                val array = builderContext.getTheme()
                    .obtainStyledAttributes(intArrayOf(R.attr.feedCardTitleTextColor))
                // try/finally recycles the TypedArray even if getColor throws; a TypedArray must
                // not be read after recycle, so the color is copied out as an Int first.
                // getColor(0, 0) yields 0, a fully transparent color, when the theme does not
                // define the attribute.
                val titleColor = try {
                    array.getColor(0, 0)
                } finally {
                    array.recycle()
                }
                // Named arguments leave the remaining parameters at their defaults. The id lets
                // this title be found later with findViewById.
                builder.addTitle(
                    R.string.newsfeed_recommended_card_empty,
                    secondTitleTop,
                    secondTitleBottom,
                    textColor = titleColor,
                    id = R.id.newsfeed_recommended_card_second_title
                )
                // maxWidth of dpToPx(300) bounds this description's width. The color comes from
                // the fixed grey_30 resource and is read with builderContext, which is the same
                // object as context.
                builder.addText(
                    R.string.newsfeed_recommended_card_empty_description,
                    0,
                    DisplayUtils.dpToPx(10),
                    ContextCompat.getColor(builderContext, R.color.grey_30),
                    maxWidth = DisplayUtils.dpToPx(300),
                    id = R.id.newsfeed_recommended_card_second_text
                )
                // Each card gets a new ItemClickListener(1) for its button. The id lets the button
                // be looked up alongside the second title and text that carry ids above.
                builder.addButton(
                    R.string.onboarding_choose_interests,
                    0,
                    DisplayUtils.dpToPx(20),
                    ItemClickListener(1),
                    id = R.id.newsfeed_recommended_card_button
                )
                // The container is taken after the last add call and styled here; padding,
                // background and elevation are set on it directly, not through XML.
                val layout = builder.container
                // One dpToPx(16) value is used for all four sides.
                val padding = DisplayUtils.dpToPx(16)
                layout.setPadding(padding, padding, padding, padding)
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSecondary))
                // setElevation takes pixels, so the value is 2 * density, for example 6.0 at
                // density 3.0. The shadow follows the view's outline, which by default comes from
                // the background set on the line above.
                layout.setElevation(2 * DisplayUtils.density)
                RecommendedCardViewHolder(layout)
            }

            // Unlike the other branches, this one uses return, leaving the function at once. The
            // caller gets the same holder it would get if the branch yielded it as the when's
            // value.
            2 -> {
                // ArticleConstants serves as the holder here, wrapping article_flow_article.
                return ArticleConstants(
                    LayoutInflater.from(parentGroup.getContext())
                        .inflate(
                            R.layout.article_flow_article,
                            parentGroup,
                            false /* attachToRoot */
                        )
                )
            }

            // Type 11 wraps article_homefeed_section_continue in ContinueReadingHolder.
            11 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_homefeed_section_continue,
                    parentGroup,
                    false /* attachToRoot */
                )
                ContinueReadingHolder(view)
            }

            // Types 103, 104 and 102 each inflate their own article_homefeed_* layout; none of the
            // three shares a layout with another branch.
            103 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_homefeed_compact,
                    parentGroup,
                    false /* attachToRoot */
                )
                PlainArticlePreviewHolder(view)
            }

            104 -> {
                CompactImageHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.article_homefeed_compact_image, parentGroup, false)
                )
            }

            102 -> {
                SmallArticleHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.article_homefeed_small, parentGroup, false)
                )
            }

            // Type 6 wraps flow_end_stream in EndStreamHolder.
            6 -> {
                EndStreamHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.flow_end_stream, parentGroup, false)
                )
            }

            // Type 7 wraps campaign_issue_gift in CampaignGiftHolder.
            7 -> {
                CampaignGiftHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.campaign_issue_gift, parentGroup, false)
                )
            }

            // Type 8 pairs OwnerViewHolder with article_flow_page_set; the holder and layout names
            // differ, so check both when changing this type.
            8 -> {
                OwnerViewHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.article_flow_page_set, parentGroup, false)
                )
            }

            // Type 9 pairs NewspaperViewHolder with the pr_adblock layout. Here too the holder and
            // layout names differ.
            9 -> {
                NewspaperViewHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.pr_adblock, parentGroup, false)
                )
            }

            // Loading indicators
            -2 -> {
                // -2, -3 and -4 all produce ShowMoreViewHolder; only the layout differs, so one
                // holder class is bound over three different view trees.
                ShowMoreViewHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.listview_loading, parentGroup, false)
                )
            }

            -3 -> {
                // -3 uses listview_loading_full.
                ShowMoreViewHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.listview_loading_full, parentGroup, false)
                )
            }

            -4 -> {
                // -4 uses listview_loading_manual.
                ShowMoreViewHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.listview_loading_manual, parentGroup, false)
                )
            }

            // Type 101 pairs RelatedStoriesViewHolder with article_homefeed_anchor.
            101 -> {
                RelatedStoriesViewHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.article_homefeed_anchor, parentGroup, false)
                )
            }

            // Type 105 pairs DividerViewHolder with article_homefeed_invert.
            105 -> {
                DividerViewHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.article_homefeed_invert, parentGroup, false)
                )
            }

            // Type 106 inflates article_flow_article, the same layout as type 2, but wraps it in
            // SpacerViewHolder; edits to that layout affect both types.
            106 -> {
                SpacerViewHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.article_flow_article, parentGroup, false)
                )
            }

            // 2147483646 is Int.MAX_VALUE - 1, and the next branch's 2147483647 is Int.MAX_VALUE,
            // both far above every other type number here.
            2147483646 -> {
                DebugStringHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.debug_string_block, parentGroup, false)
                )
            }

            // UnknownBlockHolder is returned only when a caller passes exactly Int.MAX_VALUE;
            // other unmatched types fall to else and throw instead.
            2147483647 -> {
                UnknownBlockHolder(
                    LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.unknown_block, parentGroup, false)
                )
            }

            //=================================================
            // Composite blocks:
            // 2xx two-column, 3xx three-column, 4xx four-column
            //=================================================

            201 -> {
                // Each composite branch follows one pattern: inflate its layout without attaching
                // it, then hand the view to the holder class named in the branch.
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_2articles,
                    parentGroup,
                    false /* attachToRoot */
                )
                TwoArticlesHolder(view)
            }

            202 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_1article,
                    parentGroup,
                    false /* attachToRoot */
                )
                OneArticleHolder(view)
            }

            203 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_2articles_no_images,
                    parentGroup,
                    false /* attachToRoot */
                )
                TwoArticlesNoImagesHolder(view)
            }

            204 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_3articles,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeArticlesHolder(view)
            }

            205 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_4articles_1large_2small_images,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourArticlesLargeSmallHolder(view)
            }

            206 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_3articles_2small_images,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeArticlesTwoSmallImagesHolder(view)
            }

            207 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_4articles,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourArticlesHolder(view)
            }

            208 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_1article_right_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                // Type 208 is the two-column single-article layout with a right image, separate
                // from type 202's plain one-article layout.
                OneArticleRightImageHolder(view)
            }

            209 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_2articles_1image,
                    parentGroup,
                    false /* attachToRoot */
                )
                TwoArticlesOneImageHolder(view)
            }

            210 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_3articles_no_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeArticlesNoImageHolder(view)
            }

            211 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_2column_2articles_no_images,
                    parentGroup,
                    false /* attachToRoot */
                )
                // Type 211 inflates the same no-image layout as type 203 but uses
                // TwoArticlesNoImagesAltHolder, so the two types differ only in holder code.
                TwoArticlesNoImagesAltHolder(view)
            }

            301 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_3articles_no_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                // Three-column holders come from the articles2 package, while the two-column and
                // four-column holders come from the twocolumn and fourcolumn packages.
                ThreeArticleViewHolder(view)
            }

            302 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_3articles_no_image_first_no_desc,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeArticleAltViewHolder(view)
            }

            303 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_3articles,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeColumnThreeArticlesHolder(view)
            }

            304 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_3articles_center_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeArticleSmallViewHolder(view)
            }

            305 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_3articles_2images,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeColumnTwoImagesHolder(view)
            }

            306 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_1article,
                    parentGroup,
                    false /* attachToRoot */
                )
                OneArticleViewHolder(view)
            }

            307 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_2articles_no_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeColumnTwoArticlesNoImageHolder(view)
            }

            308 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_2articles_right_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeColumnTwoArticlesRightImageHolder(view)
            }

            309 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_2articles_left_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeColumnTwoArticlesLeftImageHolder(view)
            }

            310 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_2articles_center_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                ThreeColumnTwoArticlesCenterImageHolder(view)
            }

            311 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_4articles_2images,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourArticleViewHolder(view)
            }

            312 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_5articles,
                    parentGroup,
                    false /* attachToRoot */
                )
                FiveArticleViewHolder(view)
            }

            313 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_6articles,
                    parentGroup,
                    false /* attachToRoot */
                )
                SixArticleViewHolder(view)
            }

            314 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_3column_3articles_no_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                // Type 314 inflates the same layout as type 301 but uses
                // ThreeColumnThreeArticlesNoImageAltHolder; a change to that layout affects both
                // types.
                ThreeColumnThreeArticlesNoImageAltHolder(view)
            }

            401 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_3articles,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnThreeArticlesHolder(view)
            }

            402 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_4articles_noimages,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnFourArticlesNoImagesHolder(view)
            }

            403 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_4articles_4images,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnFourArticlesFourImagesHolder(view)
            }

            404 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_3articles_one_image_2_side,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnThreeArticlesOneImageTwoSideHolder(view)
            }

            405 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_5articles_3images,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnFiveArticlesThreeImagesHolder(view)
            }

            406 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_4articles_2images,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnFourArticlesTwoImagesHolder(view)
            }

            407 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_4articles_2images_long,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnFourArticlesTwoImagesLongHolder(view)
            }

            408 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_8articles_8images,
                    parentGroup,
                    false /* attachToRoot */
                )
                // Type 408 inflates the only four-column layout in this factory with eight
                // articles.
                FourColumnEightArticlesHolder(view)
            }

            409 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_6articles_no_images,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnSixArticlesNoImagesHolder(view)
            }

            410 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_3articles_center_2_side,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnThreeArticlesCenterHolder(view)
            }

            411 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_3articles_center_2_side_one_row,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnThreeArticlesCenterOneRowHolder(view)
            }

            412 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_3articles_no_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnThreeArticlesNoImageHolder(view)
            }

            413 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_3articles_no_image_2_side_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnThreeArticlesNoImageTwoSideHolder(view)
            }

            414 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_3articles_no_image_one_side_image,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnThreeArticlesNoImageOneSideHolder(view)
            }

            415 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_3articles_no_image_2_column,
                    parentGroup,
                    false /* attachToRoot */
                )
                FourColumnThreeArticlesNoImageTwoColumnHolder(view)
            }

            416 -> {
                val inflater = LayoutInflater.from(parentGroup.getContext())
                val view = inflater.inflate(
                    R.layout.article_composite_4column_4articles_noimages,
                    parentGroup,
                    false /* attachToRoot */
                )
                // Type 416 inflates the same layout as type 402 but uses
                // FourColumnFourArticlesNoImagesAltHolder; edits to that layout reach both types.
                FourColumnFourArticlesNoImagesAltHolder(view)
            }

            else -> throw IllegalArgumentException("$blockType not implemented")
        }
    }

    /**
     * Gson ObjectConstructor hook: each call returns a new empty TreeSet, so no two results share
     * state. A TreeSet without a comparator keeps natural order, so elements added later must be
     * mutually Comparable; adding types that cannot be compared throws ClassCastException.
     */
    override fun construct() = TreeSet<Any>()

    /**
     * Accepts the mode and changes nothing, since the factory has no fields for it to affect.
     */
    override fun setMode(mode: Int) {}
}
