/*
 * Sixteen view holders for four-column composite feed blocks. Each adds nothing to
 * CompositeArticlesHolder but the article count in its name (Eight passes 8, Three passes 3), so
 * the holders add no binding of their own and differ only by class and the itemView they receive.
 */
package fourcolumn

import android.view.View
import app.feed.cards.CompositeArticlesHolder

/** The four-column composite blocks of the home feed; each binds its articles into its layout's slots. */
class FourColumnThreeArticlesHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

/**
 * Four slots, like the image variants below; which of them applies is decided only by the class
 * chosen and the itemView passed in.
 */
class FourColumnFourArticlesNoImagesHolder(itemView: View) : CompositeArticlesHolder(itemView, 4)

class FourColumnFourArticlesFourImagesHolder(itemView: View) : CompositeArticlesHolder(itemView, 4)

class FourColumnThreeArticlesOneImageTwoSideHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class FourColumnFiveArticlesThreeImagesHolder(itemView: View) : CompositeArticlesHolder(itemView, 5)

class FourColumnFourArticlesTwoImagesHolder(itemView: View) : CompositeArticlesHolder(itemView, 4)

class FourColumnFourArticlesTwoImagesLongHolder(itemView: View) : CompositeArticlesHolder(itemView, 4)

/**
 * Eight is the largest count any holder here passes; the others range from 3 to 6.
 */
class FourColumnEightArticlesHolder(itemView: View) : CompositeArticlesHolder(itemView, 8)

class FourColumnSixArticlesNoImagesHolder(itemView: View) : CompositeArticlesHolder(itemView, 6)

class FourColumnThreeArticlesCenterHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class FourColumnThreeArticlesCenterOneRowHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class FourColumnThreeArticlesNoImageHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class FourColumnThreeArticlesNoImageTwoSideHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class FourColumnThreeArticlesNoImageOneSideHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class FourColumnThreeArticlesNoImageTwoColumnHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

/**
 * An alternative four-slot block without images, identical in code to the NoImages holder except
 * for its class name.
 */
class FourColumnFourArticlesNoImagesAltHolder(itemView: View) : CompositeArticlesHolder(itemView, 4)
