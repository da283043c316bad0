/*
 * Inflates the payment product bundle layout and holds typed references to its subscribe button,
 * footer, issues list and three text views, as a ViewBinding. inflate looks up each required view
 * in turn and builds the binding only when all six are found; otherwise it throws, naming the
 * first id it could not find. The root is cast to LinearLayout, so the layout's top element must
 * be one.
 */
package app.payment2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewHelpers;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.hc.R;

public final class PaymentProductBundleBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final MaterialButton subscribeButton;
    public final TextView footerView;
    public final RecyclerView issuesList;
    public final TextView descriptionView;
    public final TextView paymentInfoView;
    public final TextView titleView;

    public PaymentProductBundleBinding(LinearLayout linearLayout, MaterialButton materialButton, TextView textView, RecyclerView recyclerView, TextView textView2, TextView textView3, TextView textView4) {
        this.rootView = linearLayout;
        this.subscribeButton = materialButton;
        this.footerView = textView;
        this.issuesList = recyclerView;
        this.descriptionView = textView2;
        this.paymentInfoView = textView3;
        this.titleView = textView4;
    }

    public static PaymentProductBundleBinding inflate(LayoutInflater layoutInflater) {
        // missingId always holds the id currently being looked up, so if that lookup fails the
        // throw below reports exactly that id.
        int missingId = R.id.btnSubscribe;
        // Inflated with no parent and not attached, so the caller must add getRoot() to a
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.payment_product_bundle, null, false);
        MaterialButton materialButton = (MaterialButton) ViewHelpers.findViewByIdRecursive(missingId, inflate);
        if (materialButton != null) {
            missingId = R.id.footer;
            TextView textView = (TextView) ViewHelpers.findViewByIdRecursive(missingId, inflate);
            if (textView != null) {
                missingId = R.id.rvIssues;
                RecyclerView recyclerView = (RecyclerView) ViewHelpers.findViewByIdRecursive(missingId, inflate);
                if (recyclerView != null) {
                    missingId = R.id.tvDescription;
                    TextView textView2 = (TextView) ViewHelpers.findViewByIdRecursive(missingId, inflate);
                    if (textView2 != null) {
                        missingId = R.id.tvPaymentInfo;
                        TextView textView3 = (TextView) ViewHelpers.findViewByIdRecursive(missingId, inflate);
                        if (textView3 != null) {
                            missingId = R.id.tvTitle;
                            TextView textView4 = (TextView) ViewHelpers.findViewByIdRecursive(missingId, inflate);
                            if (textView4 != null) {
                                return new PaymentProductBundleBinding((LinearLayout) inflate, materialButton, textView, recyclerView, textView2, textView3, textView4);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if tvDescription is missing, the
        // first three checks pass, missingId is R.id.tvDescription, and its resource name appears
        // in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
