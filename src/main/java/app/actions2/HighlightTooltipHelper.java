/*
 * Overlay dialog that shows a tip anchored on the largest article area of the current page.
 * canShow gates the tip on config and reader state. collect decides whether the highlight key
 * stays in the key list and positions the tooltip, then populate shows or hides the tooltip view
 * from that same list. The chosen rectangle is kept in the NewspaperView's highlightRect, which is
 * reset on every collect.
 */
package app.actions2;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.di4.AppContainer;
import app.reader2.IssueLayout;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import dialog.OverlayDialog;
import display.DisplayUtils;
import java.util.ArrayList;

public final class HighlightTooltipHelper extends OverlayDialog {

    public final NewspaperView view;

    public HighlightTooltipHelper(NewspaperView view, Activity activity, View anchor) {
        super(activity, anchor);
        this.view = view;
    }

    @Override
    public final boolean canShow() {
        // The tip is refused when the config switch is off, when the flow router holds child
        // fragments, or when the page slider is disabled; only after these checks does the base
        // check run.
        if (!AppContainer.instance().getAppInfo().config.highlightTooltip) {
            return false;
        }
        NewspaperView np = view;
        if (np.flowRouter != null && np.flowRouter.hasChildFragments()) {
            return false;
        } else {
            if (np.pageSlider.options.disabled) {
                return false;
            }
        }
        return super.canShow();
    }

    @Override
    public final void populate(View root, ArrayList keys) {
        // Visibility follows the key list that collect left behind: a present key shows the
        // tooltip, an absent key hides it.
        ToolTipView tooltipHighlight = (ToolTipView)
                anchorView.findViewById(R.id.tipsHighlight);
        tooltipHighlight.setVisibility(
                keys.contains("newspaper_view_highlight_invisibility")
                ? View.VISIBLE
                : View.GONE
        );
    }

    @Override
    public final void collect(ArrayList keys) {
        NewspaperView np = view;
        np.highlightRect = null;
        // settings.addMissingKeys receives the key list and the highlight key; everything below
        // acts only while that key is in the list.
        np.settings.addMissingKeys(keys, new String[] {
                "newspaper_view_highlight_invisibility"
        });
        if (keys.contains("newspaper_view_highlight_invisibility")) {
            IssueLayout store = np.item.articleStore;
            if (store != null && store.hasArticlesCompat()) {
                BaseRenderView renderView = np.getCurrentRenderView();
                if (renderView != null) {
                    renderView.invalidate();
                    // Pick the largest article rectangle on the current page as the tooltip anchor
                    for (View overlay : renderView.getDisplayBox().getOverlays()) {
                        if (overlay != null) {
                            // An overlay view covers its article: its bounds are the article rectangle.
                            ArrayList<RectF> rects = new ArrayList<>();
                            rects.add(new RectF(overlay.getLeft(), overlay.getTop(), overlay.getRight(), overlay.getBottom()));
                            for (RectF r : rects) {
                                // Areas are compared with a strict less-than, so on a tie the
                                // earlier overlay stays. For example, 100x200 (20000) beats a
                                // later 150x100 (15000).
                                if (np.highlightRect == null
                                        || (np.highlightRect.width() * np.highlightRect.height())
                                        < (r.width() * r.height())
                                ) {
                                    np.highlightRect = r;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The key is dropped when no overlay produced a rectangle or the page has no articles, so
        // the tip is neither placed nor shown.
        if (np.highlightRect == null
                || np.item == null || np.item.articleStore == null
                || !np.item.articleStore.hasArticlesCompat()
        ) {
            keys.remove("newspaper_view_highlight_invisibility");
        }
        if (keys.contains("newspaper_view_highlight_invisibility")) {
            ToolTipView tooltipHighlight = (ToolTipView)
                    anchorView.findViewById(R.id.tipsHighlight);
            tooltipHighlight.getTextView().setMaxWidth(DisplayUtils.dpToPx(300));
            tooltipHighlight.getTextView().setText(
                    np.getString(R.string.tips_newspaperview_highlight)
                    + "\n"
                    + np.getString(R.string.tips_newspaperview_long_tap)
            );
            // The top limit is the action bar height minus 5dp; for example, 112px at density 2
            // gives 102px. Single-tap zoom raises the bottom limit by a further 25dp.
            int actionH = (int) (
                    np.getResources()
                            .getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material)
                    - DisplayUtils.density * 5.0F);
            Rect clamp = new Rect(0, actionH, np.container.getWidth(), np.container.getHeight());
            if (np.settings.getSingleTapZoom()) {
                clamp.bottom = (int) (clamp.bottom - DisplayUtils.density * 25.0F);
            }
            ArrayList placed = new ArrayList();
            if (np.highlightRect != null) {
                // Every placement value is offered to place, with the rectangle's coordinates
                // truncated to whole pixels.
                tooltipHighlight.place(
                        placed,
                        new Rect(
                                (int) np.highlightRect.left,
                                (int) np.highlightRect.top,
                                (int) np.highlightRect.right,
                                (int) np.highlightRect.bottom
                        ),
                        clamp,
                        ToolTipView.Placement.values()
                );
            }
            // If the tooltip is not visible after placement, the key is removed so populate hides
            // it.
            if (tooltipHighlight.getVisibility() != View.VISIBLE) {
                keys.remove("newspaper_view_highlight_invisibility");
            }
        }
    }
}
