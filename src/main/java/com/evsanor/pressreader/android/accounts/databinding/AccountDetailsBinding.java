/*
 * Holds direct references to the views of the account details layout, so screen code can reach
 * each row and block without looking it up again. Either inflate method inflates the layout and
 * hands the new root to bind. bind looks up every view by id under that root, throws on the first
 * required one that is absent, and passes them all to the private constructor. The instance keeps
 * nothing else, and its fields are final and set once. The layout's root must be a LinearLayout,
 * since bind casts it to one.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsCheckBoxView;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView;

/** View binding of layout account_details (the account details screen). */
public final class AccountDetailsBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the view it is given to LinearLayout, so any other root type
     * fails there with a ClassCastException.
     */
    @NonNull private final LinearLayout rootView;
    /**
     * findViewById searches the root and then its children depth first and returns the first
     * match, so when two views share this id the first one in the tree is the one bound.
     */
    @NonNull public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull public final FrameLayout avatarContainer;
    @NonNull public final ImageView avatarImage;
    @NonNull public final ImageView avatar;
    /**
     * Typed as plain View in both the field and the lookup, so a view of any class with this id
     * binds without a cast failure.
     */
    @NonNull public final View btnTakePhoto;
    /**
     * The only field that may be null. bind stores its lookup without a check, so a layout without
     * avatar_divider still binds, and callers must test this field before using it.
     */
    @Nullable public final View avatarDivider;
    @NonNull public final LinearLayout profileContainer;
    @NonNull public final View editProfileButton;
    /**
     * Bound from its own id, separate from subcription_container, so the screen can reach the
     * holder and the container inside it on their own.
     */
    @NonNull public final LinearLayout subcriptionContainerHolder;
    @NonNull public final LinearLayout subcriptionContainer;
    @NonNull public final LinearLayout productsContainerHolder;
    @NonNull public final LinearLayout productsContainer;
    @NonNull public final LinearLayout infoContainer;
    @NonNull public final SettingsPropertyView accountNameRow;
    @NonNull public final TextView socialAccountsHeader;
    @NonNull public final LinearLayout socialAccountsContainer;
    @NonNull public final TextView emailConsentHeader;
    @NonNull public final LinearLayout emailConsentBlock;
    @NonNull public final SettingsCheckBoxView newsDigestSwitch;
    @NonNull public final SettingsCheckBoxView offersAndPromotionsSwitch;
    @NonNull public final SettingsCheckBoxView notificationsBlock;
    @NonNull public final View passwordBlock;
    @NonNull public final LinearLayout ixnotorBlock;
    @NonNull public final View ixnotorActionView;
    @NonNull public final View deviceManagementActionView;
    @NonNull public final LinearLayout offlineBlock;
    @NonNull public final SettingsPropertyView offlineRow;
    @NonNull public final View signOutBlock;
    @NonNull public final View deleteAccountBlock;

    /**
     * Private, so instances come only from bind. The arguments follow the order of the field
     * declarations and are stored unchanged; none is checked here, because bind has already
     * rejected a null for every required view.
     */
    private AccountDetailsBinding(@NonNull LinearLayout rootView, androidx.appcompat.widget.Toolbar toolbar, FrameLayout avatarContainer, ImageView avatarImage, ImageView avatar, View btnTakePhoto, View avatarDivider, LinearLayout profileContainer, View editProfileButton, LinearLayout subcriptionContainerHolder, LinearLayout subcriptionContainer, LinearLayout productsContainerHolder, LinearLayout productsContainer, LinearLayout infoContainer, SettingsPropertyView accountNameRow, TextView socialAccountsHeader, LinearLayout socialAccountsContainer, TextView emailConsentHeader, LinearLayout emailConsentBlock, SettingsCheckBoxView newsDigestSwitch, SettingsCheckBoxView offersAndPromotionsSwitch, SettingsCheckBoxView notificationsBlock, View passwordBlock, LinearLayout ixnotorBlock, View ixnotorActionView, View deviceManagementActionView, LinearLayout offlineBlock, SettingsPropertyView offlineRow, View signOutBlock, View deleteAccountBlock) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.avatarContainer = avatarContainer;
        this.avatarImage = avatarImage;
        this.avatar = avatar;
        this.btnTakePhoto = btnTakePhoto;
        this.avatarDivider = avatarDivider;
        this.profileContainer = profileContainer;
        this.editProfileButton = editProfileButton;
        this.subcriptionContainerHolder = subcriptionContainerHolder;
        this.subcriptionContainer = subcriptionContainer;
        this.productsContainerHolder = productsContainerHolder;
        this.productsContainer = productsContainer;
        this.infoContainer = infoContainer;
        this.accountNameRow = accountNameRow;
        this.socialAccountsHeader = socialAccountsHeader;
        this.socialAccountsContainer = socialAccountsContainer;
        this.emailConsentHeader = emailConsentHeader;
        this.emailConsentBlock = emailConsentBlock;
        this.newsDigestSwitch = newsDigestSwitch;
        this.offersAndPromotionsSwitch = offersAndPromotionsSwitch;
        this.notificationsBlock = notificationsBlock;
        this.passwordBlock = passwordBlock;
        this.ixnotorBlock = ixnotorBlock;
        this.ixnotorActionView = ixnotorActionView;
        this.deviceManagementActionView = deviceManagementActionView;
        this.offlineBlock = offlineBlock;
        this.offlineRow = offlineRow;
        this.signOutBlock = signOutBlock;
        this.deleteAccountBlock = deleteAccountBlock;
    }

    /**
     * Narrows ViewBinding's return type to LinearLayout. It returns the view given to bind, not a
     * parent it was attached to.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container and is
        // attached to nothing.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attachToRoot false even when attaching, so LayoutInflater returns the inflated
        // root instead of the parent; a non-null parent still supplies the root's layout
        // parameters.
        View root = inflater.inflate(R.layout.account_details, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent; with a null parent this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        // Runs the same lookups as for a caller-supplied view, so a layout missing a required id
        // fails here, at inflation time.
        return bind(root);
    }

    /** Every view but the optional ones must be in the layout, as in a generated binding. */
    @NonNull
    public static AccountDetailsBinding bind(@NonNull View rootView) {
        // The lookups run in field order, and each failure throws at once, so the exception names
        // only the first required id that is absent. For example, a layout lacking both toolbar
        // and avatar reports only toolbar.
        androidx.appcompat.widget.Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw missing(rootView, R.id.toolbar);
        }
        FrameLayout avatarContainer = rootView.findViewById(R.id.avatar_container);
        if (avatarContainer == null) {
            throw missing(rootView, R.id.avatar_container);
        }
        ImageView avatarImage = rootView.findViewById(R.id.avatar_image);
        if (avatarImage == null) {
            throw missing(rootView, R.id.avatar_image);
        }
        ImageView avatar = rootView.findViewById(R.id.avatar);
        if (avatar == null) {
            throw missing(rootView, R.id.avatar);
        }
        View btnTakePhoto = rootView.findViewById(R.id.btn_take_photo);
        if (btnTakePhoto == null) {
            throw missing(rootView, R.id.btn_take_photo);
        }
        // No null check here: a missing avatar_divider leaves this null and the lookups carry on.
        View avatarDivider = rootView.findViewById(R.id.avatar_divider);
        LinearLayout profileContainer = rootView.findViewById(R.id.profile_container);
        if (profileContainer == null) {
            throw missing(rootView, R.id.profile_container);
        }
        View editProfileButton = rootView.findViewById(R.id.edit_profile_button);
        if (editProfileButton == null) {
            throw missing(rootView, R.id.edit_profile_button);
        }
        LinearLayout subcriptionContainerHolder = rootView.findViewById(R.id.subcription_container_holder);
        if (subcriptionContainerHolder == null) {
            throw missing(rootView, R.id.subcription_container_holder);
        }
        LinearLayout subcriptionContainer = rootView.findViewById(R.id.subcription_container);
        if (subcriptionContainer == null) {
            throw missing(rootView, R.id.subcription_container);
        }
        LinearLayout productsContainerHolder = rootView.findViewById(R.id.products_container_holder);
        if (productsContainerHolder == null) {
            throw missing(rootView, R.id.products_container_holder);
        }
        LinearLayout productsContainer = rootView.findViewById(R.id.products_container);
        if (productsContainer == null) {
            throw missing(rootView, R.id.products_container);
        }
        LinearLayout infoContainer = rootView.findViewById(R.id.info_container);
        if (infoContainer == null) {
            throw missing(rootView, R.id.info_container);
        }
        SettingsPropertyView accountNameRow = rootView.findViewById(R.id.account_name_row);
        if (accountNameRow == null) {
            throw missing(rootView, R.id.account_name_row);
        }
        TextView socialAccountsHeader = rootView.findViewById(R.id.social_accounts_header);
        if (socialAccountsHeader == null) {
            throw missing(rootView, R.id.social_accounts_header);
        }
        LinearLayout socialAccountsContainer = rootView.findViewById(R.id.social_accounts_container);
        if (socialAccountsContainer == null) {
            throw missing(rootView, R.id.social_accounts_container);
        }
        TextView emailConsentHeader = rootView.findViewById(R.id.email_consent_header);
        if (emailConsentHeader == null) {
            throw missing(rootView, R.id.email_consent_header);
        }
        LinearLayout emailConsentBlock = rootView.findViewById(R.id.email_consent_block);
        if (emailConsentBlock == null) {
            throw missing(rootView, R.id.email_consent_block);
        }
        // The generic findViewById casts to the declared variable type at this assignment, so a
        // view with this id of another class fails with a ClassCastException.
        SettingsCheckBoxView newsDigestSwitch = rootView.findViewById(R.id.news_digest_switch);
        if (newsDigestSwitch == null) {
            throw missing(rootView, R.id.news_digest_switch);
        }
        SettingsCheckBoxView offersAndPromotionsSwitch = rootView.findViewById(R.id.offers_and_promotions_switch);
        if (offersAndPromotionsSwitch == null) {
            throw missing(rootView, R.id.offers_and_promotions_switch);
        }
        SettingsCheckBoxView notificationsBlock = rootView.findViewById(R.id.notifications_block);
        if (notificationsBlock == null) {
            throw missing(rootView, R.id.notifications_block);
        }
        View passwordBlock = rootView.findViewById(R.id.password_block);
        if (passwordBlock == null) {
            throw missing(rootView, R.id.password_block);
        }
        LinearLayout ixnotorBlock = rootView.findViewById(R.id.ixnotor_block);
        if (ixnotorBlock == null) {
            throw missing(rootView, R.id.ixnotor_block);
        }
        View ixnotorActionView = rootView.findViewById(R.id.ixnotor_action_view);
        if (ixnotorActionView == null) {
            throw missing(rootView, R.id.ixnotor_action_view);
        }
        View deviceManagementActionView = rootView.findViewById(R.id.device_management_action_view);
        if (deviceManagementActionView == null) {
            throw missing(rootView, R.id.device_management_action_view);
        }
        LinearLayout offlineBlock = rootView.findViewById(R.id.offline_block);
        if (offlineBlock == null) {
            throw missing(rootView, R.id.offline_block);
        }
        SettingsPropertyView offlineRow = rootView.findViewById(R.id.offline_row);
        if (offlineRow == null) {
            throw missing(rootView, R.id.offline_row);
        }
        View signOutBlock = rootView.findViewById(R.id.sign_out_block);
        if (signOutBlock == null) {
            throw missing(rootView, R.id.sign_out_block);
        }
        View deleteAccountBlock = rootView.findViewById(R.id.delete_account_block);
        if (deleteAccountBlock == null) {
            throw missing(rootView, R.id.delete_account_block);
        }
        // The avatarDivider argument may be null; all the others are non-null by the checks above.
        return new AccountDetailsBinding((LinearLayout) rootView, toolbar, avatarContainer, avatarImage, avatar, btnTakePhoto, avatarDivider, profileContainer, editProfileButton, subcriptionContainerHolder, subcriptionContainer, productsContainerHolder, productsContainer, infoContainer, accountNameRow, socialAccountsHeader, socialAccountsContainer, emailConsentHeader, emailConsentBlock, newsDigestSwitch, offersAndPromotionsSwitch, notificationsBlock, passwordBlock, ixnotorBlock, ixnotorActionView, deviceManagementActionView, offlineBlock, offlineRow, signOutBlock, deleteAccountBlock);
    }

    /**
     * Returns the exception rather than throwing it, so each call site writes throw missing(...)
     * and the compiler sees that branch end. getResourceName turns the int id into its full name,
     * of the form package:type/entry, for the message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
