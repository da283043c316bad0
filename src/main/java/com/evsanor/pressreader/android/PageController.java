/*
 * Builds the Intents that open each app screen, all aimed at activities in this package with
 * GApp.sInstance as the context. Callers start the returned Intent themselves; no method here
 * launches anything. Several choices depend on runtime settings: web or native article view, the
 * large-screen settings activity, and single sign-on accounts.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;
import com.evsanor.pressreader.android.core.PageControllerBase;
import com.evsanor.pressreader.android.samsung.SSOAccount;
import com.evsanor.pressreader.android.samsung.SSOAccounts;
import com.evsanor.pressreader.android.settings.Accounts;
import com.evsanor.pressreader.android.settings.Settings11;
import com.evsanor.pressreader.android.settings.Subscriptions;

public class PageController extends PageControllerBase {

	@Override
	public Intent getArticleView(String articleId) {
		Intent intent;
		// When the app configuration enables web text view, articles open in the web activity.
		if (GApp.sInstance.getAppConfiguration().isWebTextView()){
			intent = new Intent(GApp.sInstance, ArticleViewWeb.class);
		} else {
			// The native article screen is the main activity's article route.
			intent = new Intent(GApp.sInstance, MainActivity.class).setAction(Intent.ACTION_VIEW)
					.setData(Uri.parse("pressreader://open?article_id=" + Uri.encode(articleId)));
		}
		// The article id extra is set on both routes, so the native route carries it both in the
		// URI and as an extra.
		intent.putExtra("com.evsanor.pressreader.android.ArticleId", articleId);
		return intent;
	}
	
	@Override
	public Intent getLocalStore() {
		// CLEAR_TOP brings an existing store activity forward and removes those above it, instead
		// of stacking another copy.
		return new Intent(GApp.sInstance, LocalStore.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
	
	@Override
	public Intent getSettings() {
		// Settings11 is used only above API 13 when SCREEN_SIZE exceeds 3. For example, API 14
		// with size 4 gets Settings11, while API 14 with size 3 gets Settings.
		return Build.VERSION.SDK_INT > 13 && GlobalConfiguration.SCREEN_SIZE > 3 ? new Intent(GApp.sInstance, Settings11.class) : new Intent(GApp.sInstance, Settings.class);
	}
	
	@Override
	public Intent getMain() {
		return new Intent(GApp.sInstance, Main.class);
	}

	@Override
	public Intent getAccounts() {
		// When SSOAccount.isEnabled() is true, the SSOAccounts screen replaces Accounts.
		return ( SSOAccount.isEnabled() ? 
				new Intent(GApp.sInstance, SSOAccounts.class) :
				new Intent(GApp.sInstance, Accounts.class)
		 );	
	}
	
	@Override
	public Intent getWebViewer(int resId, int titleId) {
		// The resource and title ids travel as int extras.
		Intent i = new Intent(GApp.sInstance, WebViewer.class);
		i.putExtra("WEB_RESOURCE_ID", resId);
		i.putExtra("WEB_TITLE_ID", titleId);
		return i;
	}
	
	@Override
	public Intent getAuthorization(boolean toLocalStore) {
		Intent i = new Intent(GApp.sInstance, Authorization.class);
		i.putExtra("toLocalStore", toLocalStore);
		return i;
	}
	
	@Override
	public Intent getMyLibrary() {
		// The library is reached through MainActivity with a deep-link item extra, clearing
		// activities above it.
		return new Intent(GApp.sInstance, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("openDeeplink", new DeepLinkItem.MyLibrary());
	}
	
	@Override
	public Intent getNewOrder() {
		return new Intent(GApp.sInstance, NewOrder.class);
	}
	
	@Override
	public Intent getNewspaperView() {
		return new Intent(GApp.sInstance, NewspaperView.class);
	}
	
	@Override
	public Intent getSubscriptions() {
		return new Intent(GApp.sInstance, Subscriptions.class);
	}
	
	@Override
	public Intent getTOCView() {
		return new Intent(GApp.sInstance, TOCView.class);
	}
	
	@Override
	public Intent getRadio(String title, String cid, String date) {
		// The issue title, cid and date go as string extras under the issue_ keys.
		Intent i =  new Intent(GApp.sInstance, Radio.class)
			.putExtra("issue_title", title)
			.putExtra("issue_cid", cid)
			.putExtra("issue_date", date);
		
		return i;
	}
	
	@Override
	public Intent getRegistration() {
		Intent i = new Intent(GApp.sInstance, RegistrationActivity.class);
		return i;
	}
	
	@Override
	public Intent getWebViewer(String url) {
		// This URL variant passes WEB_URL instead of resource ids.
		return new Intent(GApp.sInstance, WebViewer.class)
			.putExtra("WEB_URL", url);
	}
}
