/*
 * Binds the article_tools_block layout, whose root is a LinearLayout, to typed fields for its six
 * tool icons. inflate builds the tree unattached and passes it to bind, which looks up the icons
 * one by one and throws on the first one missing. The root view fills both rootView and toolsRoot,
 * so those two fields hold the same LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.hc.R;

/**
 * The binding of article_tools_block: a LinearLayout row with the six tool icons.
 */
public final class TalveRexBlockBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView toolsBookmarkIcon;
    public final ImageView toolsCommentIcon;
    public final ImageView toolsFontIcon;
    public final ImageView toolsListenIcon;
    public final ImageView toolsMoreIcon;
    public final LinearLayout toolsRoot;
    public final ImageView toolsShareIcon;

    public TalveRexBlockBinding(LinearLayout rootView, ImageView toolsBookmarkIcon, ImageView toolsCommentIcon,
            ImageView toolsFontIcon, ImageView toolsListenIcon, ImageView toolsMoreIcon, LinearLayout toolsRoot,
            ImageView toolsShareIcon) {
        this.rootView = rootView;
        this.toolsBookmarkIcon = toolsBookmarkIcon;
        this.toolsCommentIcon = toolsCommentIcon;
        this.toolsFontIcon = toolsFontIcon;
        this.toolsListenIcon = toolsListenIcon;
        this.toolsMoreIcon = toolsMoreIcon;
        this.toolsRoot = toolsRoot;
        this.toolsShareIcon = toolsShareIcon;
    }

    public static TalveRexBlockBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so that the returned view is the layout's root. When
        // attachToParent is true, parent must be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.article_tools_block, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TalveRexBlockBinding bind(View root) {
        // missingId always holds the id currently being looked up, so when a lookup returns null
        // the exception at the end names that view. Example: with the bookmark and comment icons
        // present but tools_font_icon absent, the checks stop at the third lookup and the message
        // gives the font icon's resource name.
        int missingId = R.id.tools_bookmark_icon;
        ImageView bookmark = root.findViewById(missingId);
        if (bookmark != null) {
            missingId = R.id.tools_comment_icon;
            ImageView comment = root.findViewById(missingId);
            if (comment != null) {
                missingId = R.id.tools_font_icon;
                ImageView font = root.findViewById(missingId);
                if (font != null) {
                    missingId = R.id.tools_listen_icon;
                    ImageView listen = root.findViewById(missingId);
                    if (listen != null) {
                        missingId = R.id.tools_more_icon;
                        ImageView more = root.findViewById(missingId);
                        if (more != null) {
                            missingId = R.id.tools_share_icon;
                            ImageView share = root.findViewById(missingId);
                            if (share != null) {
                                // This is reached only when all six icons were found. The cast
                                // throws ClassCastException if root is not a LinearLayout.
                                LinearLayout row = (LinearLayout) root;
                                return new TalveRexBlockBinding(row, bookmark, comment, font, listen, more, row, share);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(missingId));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
