/*
 * Builds the Intents that open the app's screens. Subclasses supply one base Intent per screen
 * through the abstract getters. The final overloads here take those Intents and attach extras
 * under the keys held in the nested parameter classes, so callers and receiving screens share one
 * set of key strings. getRegistrationIntent chooses between an external browser page and the
 * in-app registration screen.
 */
package com.evsanor.pressreader.android.core;

import android.content.Intent;
import android.net.Uri;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;

import java.net.URLEncoder;

public abstract class PageControllerBase {

    public final static String PARAM_TO_LOCAL_STORE = "toLocalStore";
    
    public static class NewOrderParams{
        public final static String EXTRA_ISSUE = "new_order_issue";
        public final static String EXTRA_OTHER_EDITIONS = "new_order_other_editions";
        public final static String EXTRA_THUMBNAIL_URL = "new_order_thumbnail_url";
    }
    
    public static class RadioParams{
        public final static String EXTRA_ISSUE_CID = "issue_cid";
        public final static String EXTRA_ISSUE_DATE = "issue_date";
        public final static String EXTRA_ISSUE_ARTICLE = "issue_article_id";
        public final static String EXTRA_ISSUE_TITLE = "issue_title";
    }

    public static class MyLibraryParams {
        public final static String EXTRA_OPEN_ISSUE = "issue_id";
    }
    
    public static class NewspaperViewParams{
        public final static String PREVIOUS_ACTIVITY_MARKER = "previous_activity_string";
    }
    
    public static class RegistrationParams{
        public final static String EXTRA_APPLY_DISCOUNT_PROMOCODE = "apply_discount_promocode";
        public final static String EXTRA_SKIP_TO_BILLING_INFO = "skip_to_billing_info";
    }
    
    /**
     * Defaults to the non-registration variant, so a subclass implements only the boolean
     * overload.
     */
    public final Intent getAuthorization() {
        return getAuthorization(false);
    }
    abstract public Intent getAuthorization(boolean registration);
    abstract public Intent getSettings();
    abstract public Intent getLocalStore();
    abstract public Intent getSubscriptions();
    abstract public Intent getWebViewer(int sectionIndex, int articleIndex);
    abstract public Intent getWebViewer(String url);
    abstract public Intent getRegistration();
    abstract public Intent getArticleView(String url);
    abstract public Intent getRadio(String cid, String issueDate, String articleId);
    abstract public Intent getAccounts();
    abstract public Intent getMyLibrary();
    abstract public Intent getMain();
    abstract public Intent getNewspaperView();
    abstract public Intent getTOCView();
    abstract public Intent getNewOrder();    
    
    /**
     * Relies on putExtra returning the same Intent, so the subclass's base Intent comes back with
     * the issue extra added.
     */
    public final  Intent getNewOrder(String extraIssue){
        return getNewOrder().putExtra(NewOrderParams.EXTRA_ISSUE, extraIssue);
    }
    
    /**
     * Goes through the one-argument overload, so the result carries both the issue and the
     * other-editions flag.
     */
    public final  Intent getNewOrder(String extraIssue, boolean showOtherEditionsByDefault){
        return getNewOrder(extraIssue).putExtra(NewOrderParams.EXTRA_OTHER_EDITIONS, showOtherEditionsByDefault);
    }
    
    public final Intent getNewspaperView(String previousAvtivityMarker){
        return getNewspaperView().putExtra(NewspaperViewParams.PREVIOUS_ACTIVITY_MARKER, previousAvtivityMarker);    	
    }
    

	/**
	 * Boolean.parseBoolean yields true only for the text "true" in any letter case, so any other
	 * resource value keeps the in-app screen. The web branch appends its parameters with "&", so
	 * registration_url must already carry a query string. The device user name and carrier are
	 * URL-encoded, and carrierid is left out when the operator name is null or empty.
	 */
	public Intent getRegistrationIntent() {
		if (GeneralInfo.isSmartEdition()
                && Boolean.parseBoolean(GApp.sInstance.getString(R.string.web_registration))) {
            String url = GApp.sInstance.getString(R.string.registration_url);
            url += "&device=android&deviceusername=" + URLEncoder.encode(GeneralInfo.getDeviceUserName());
            String carrierId = GeneralInfo.getNetworkOperatorName();
            if (carrierId != null && carrierId.length() != 0) {
                url += "&carrierid=" + URLEncoder.encode(carrierId);
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
        	return getRegistration();
        }
	}
}
