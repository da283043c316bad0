/*
 * Creates feed card holders, sending section headers to their own factory and every other type to
 * the base factory.
 */
package app.feed.cards;

import android.view.ViewGroup;

import app.feed.holder.FeedViewHolderFactory;

public final class CardViewHolderFactory extends FeedViewHolderFactory {

  @Override
  public final ParallaxSectionHolder<?> createViewHolder(ViewGroup parent, int viewType) {
    final int SECTION_VIEW_TYPE = 1;
    final int EVENT_VIEW_TYPE = 2;
    // Type 1 returns early, so the base factory never sees it. Types 2 and 101 to 106 get
    // resetState right after creation; other types are returned as built.
    if (viewType == SECTION_VIEW_TYPE) {
      return SectionHeaderViewHolder.Factory.INSTANCE.create(parent);
    }else {
      ParallaxSectionHolder holder = super.createViewHolder(parent, viewType);
      switch (viewType) {
        case EVENT_VIEW_TYPE:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
          holder.resetState();
          break;
        default:
          break;
      }
      return holder;
    }
  }
}
