/*
 * Each holder only fixes the article count it passes to CompositeArticlesHolder, which is one,
 * two, three or four. Holders with the same count are built the same way here, so they differ only
 * by their type.
 */
package twocolumn

import android.view.View
import app.feed.cards.CompositeArticlesHolder

/** The two-column composite blocks of the home feed; each binds its articles into its layout's slots. */
class TwoArticlesHolder(itemView: View) : CompositeArticlesHolder(itemView, 2)

class OneArticleHolder(itemView: View) : CompositeArticlesHolder(itemView, 1)

/**
 * Same count as TwoArticlesHolder and TwoArticlesOneImageHolder; only the type tells these apart.
 */
class TwoArticlesNoImagesHolder(itemView: View) : CompositeArticlesHolder(itemView, 2)

class ThreeArticlesHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class FourArticlesLargeSmallHolder(itemView: View) : CompositeArticlesHolder(itemView, 4)

class ThreeArticlesTwoSmallImagesHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class FourArticlesHolder(itemView: View) : CompositeArticlesHolder(itemView, 4)

class OneArticleRightImageHolder(itemView: View) : CompositeArticlesHolder(itemView, 1)

class TwoArticlesOneImageHolder(itemView: View) : CompositeArticlesHolder(itemView, 2)

class ThreeArticlesNoImageHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

/**
 * Built exactly like TwoArticlesNoImagesHolder; only the class differs.
 */
class TwoArticlesNoImagesAltHolder(itemView: View) : CompositeArticlesHolder(itemView, 2)
