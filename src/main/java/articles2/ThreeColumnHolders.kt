package articles2

import android.view.View
import app.feed.cards.CompositeArticlesHolder

/** The three-column composite blocks of the home feed; each binds its articles into its layout's slots. */
class ThreeColumnThreeArticlesHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class ThreeColumnTwoImagesHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)

class ThreeColumnTwoArticlesNoImageHolder(itemView: View) : CompositeArticlesHolder(itemView, 2)

class ThreeColumnTwoArticlesRightImageHolder(itemView: View) : CompositeArticlesHolder(itemView, 2)

class ThreeColumnTwoArticlesLeftImageHolder(itemView: View) : CompositeArticlesHolder(itemView, 2)

class ThreeColumnTwoArticlesCenterImageHolder(itemView: View) : CompositeArticlesHolder(itemView, 2)

class ThreeColumnThreeArticlesNoImageAltHolder(itemView: View) : CompositeArticlesHolder(itemView, 3)
