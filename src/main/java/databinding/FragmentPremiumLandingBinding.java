/*
 * Binds layout fragment_premium_landing to typed references: inflate builds the tree and bind
 * wraps its root, which must be a ScrollView. All lookups happen in the private constructor, each
 * by findViewById on the root with no check, so a field is null when the layout has no view with
 * that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;

/** View binding of res/layout/fragment_premium_landing.xml (the premium paywall). */
public final class FragmentPremiumLandingBinding implements ViewBinding {
    private final ScrollView rootView;
    public final TextView tvNotNowButton;
    public final TextView tvGoPremium;
    /**
     * Typed as plain View, so any view class in the layout fits; callers get only View methods
     * such as visibility.
     */
    public final View productsLoadingView;
    public final LinearLayout llGoPremiumContainer;
    public final LinearLayout llGoPremiumAd1Container;
    public final LinearLayout llGoPremiumAd2Container;
    public final LinearLayout llGoPremiumAd3Container;
    public final FrameLayout flIssueImageContainer;
    public final TextView tvIssuePrice;
    public final LinearLayout llProducts;
    public final Button btnBuy;
    public final Button btnSeeAllPaymentOptions;

    /**
     * Each findViewById searches the whole tree under the root and returns the first match, so
     * each id must be unique within the layout for its field to get the intended view.
     */
    private FragmentPremiumLandingBinding(ScrollView rootView) {
        this.rootView = rootView;
        tvNotNowButton = rootView.findViewById(R.id.tv_not_now_button);
        tvGoPremium = rootView.findViewById(R.id.tv_go_premium);
        productsLoadingView = rootView.findViewById(R.id.products_loading_view);
        llGoPremiumContainer = rootView.findViewById(R.id.ll_go_premium_container);
        llGoPremiumAd1Container = rootView.findViewById(R.id.ll_go_premium_ad1_container);
        llGoPremiumAd2Container = rootView.findViewById(R.id.ll_go_premium_ad2_container);
        llGoPremiumAd3Container = rootView.findViewById(R.id.ll_go_premium_ad3_container);
        flIssueImageContainer = rootView.findViewById(R.id.fl_issue_image_container);
        tvIssuePrice = rootView.findViewById(R.id.tv_issue_price);
        llProducts = rootView.findViewById(R.id.ll_products);
        btnBuy = rootView.findViewById(R.id.btn_buy);
        btnSeeAllPaymentOptions = rootView.findViewById(R.id.btn_see_all_payment_options);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentPremiumLandingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentPremiumLandingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent, when given, only supplies layout params here; the root is attached below so this
        // returns the root, not the parent.
        View root = inflater.inflate(R.layout.fragment_premium_landing, parent, false);
        // With attachToParent true a null parent throws NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentPremiumLandingBinding bind(View rootView) {
        // A root of any other class fails this cast with ClassCastException.
        return new FragmentPremiumLandingBinding((ScrollView) rootView);
    }
}
