/*
 * Fetches the account status from the server in one request and turns the reply into an
 * AccountStatus. Listeners are attached to the account-status element and to each bundle element
 * before the request is sent, and they fill one shared status object while the response is parsed.
 * Several values are also written to the custom user settings, where the static getters of
 * AccountStatus read them back. After parsing, a sponsor alert is moved from the pending commands
 * into the status, and the one-hour-left trial timer is set up or cancelled using the cached trial
 * end date. A failure while sending, or in the steps after it, returns null.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.sax.StartElementListener;
import android.util.Log;

import com.evsanor.pressreader.android.GApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class AccountController {

	public AccountStatus getAccountStatus() {
		// Final so the anonymous listeners can fill it while the response is parsed.
		final AccountStatus status = new AccountStatus();
		HttpRequestHelper req = new HttpRequestHelper("get-account-status");
		
		req.getResponseElement().getChild("account-status")
				.setStartElementListener(new StartElementListener() {
					@Override
					public void start(Attributes atts) {
						status.setSubscriptionPlan(atts.getValue("subscription-plan"));
						try {
							// A missing or non-numeric subscription status falls back to 0,
							// because parseInt throws NumberFormatException on both.
							status.setSubscriptionStatus(Integer.parseInt(atts.getValue("subscription-status")));	
						}
						catch (NumberFormatException e) {
							status.setSubscriptionStatus(0);
							e.printStackTrace();
						}						
						try {
							// The read flag is set and cached only when the count parses; a
							// missing or bad value leaves both the status and the cached flag
							// unchanged.
							int hasReadCount = Integer.parseInt(atts.getValue("has-read-issues"));
							status.setHasReaadIssues(hasReadCount > 0);
							GApp.sInstance.getUserSettings().getCustom().edit().putBoolean("hasreadissues", hasReadCount > 0).commit();
						}
						catch (NumberFormatException e) {
							e.printStackTrace();
						}
						catch (NullPointerException e) {
							e.printStackTrace();
						}
						try {
							status.setRemainingFreeCredits(Integer.parseInt(atts.getValue("remaining-free-credits")));
						}
						catch (NumberFormatException e) {
							e.printStackTrace();
						}
						catch (NullPointerException e) {
							e.printStackTrace();
						}
						try {
							status.setAdditionalNewspaperPrice(Float.parseFloat(atts.getValue("additional-newspaper-price")));	
						}
						catch (NumberFormatException e) {
							e.printStackTrace();
						}
						catch (NullPointerException e) {
							e.printStackTrace();
						}
						
						status.setAdditionalNewspaperPriceFormatted(atts.getValue("additional-newspaper-price-formatted"));	
						status.setAdditionalNewspaperPriceCurrency(atts.getValue("additional-newspaper-price-currency"));
						// These flags compare against "1", so a missing attribute reads as false.
						status.setShowRemainingFreeCredits("1".equals(atts.getValue("show-remaining-free-credits")));
						status.setIsTrial("1".equals(atts.getValue("trial")));
						status.setIsSponsored("1".equals(atts.getValue("sponsorship")));
					}
				});
		// Runs once per bundle element and appends one BundleStatus for each.
		req.getResponseElement().getChild("bundles").getChild("bundle")
					.setStartElementListener(new StartElementListener() {
				         @Override
				         public void start(Attributes attr) {
				        	 try {
				        		 String bundleId= attr.getValue("bundle-id");
				        		 
				        		 String finishDateTime = attr.getValue("finish-date");
				        		 String currentServerTime = attr.getValue("current-server-time");
				        		 // The finish date is shifted by the gap between the device clock
				        		 // and server time, so it can later be compared with
				        		 // System.currentTimeMillis; for example, server time 12:00,
				        		 // device time 12:05 and finish 18:00 store 18:05 on the device
				        		 // clock.
				        		 if (finishDateTime != null && currentServerTime != null) {
		        					String pattern = "yyyy-MM-dd HH:mm:ss z";
		        				        		 	 
				        			 SimpleDateFormat df = new SimpleDateFormat(pattern, 
				        					 Locale.US);
			        		 		try {	 
										// Both times arrive without a zone, so " GMT" is appended
										// to fill the z field of the pattern.
										Date serverDate = df.parse(currentServerTime + " GMT");
										long diffTime = serverDate.getTime();
										
										long diffTimeMS = System.currentTimeMillis() - diffTime;
			        		 			Date date = df.parse(finishDateTime + " GMT");
			        		 			long finishdate=date.getTime();
			        		 			finishdate += diffTimeMS;
			        		 			
			        		 			//caching trial end date
			        		 			GApp.sInstance.getUserSettings().getCustom().edit().putLong("finaldate", finishdate).commit();			        		 			
									} catch (Exception e) {
										e.printStackTrace();
									}
				        		 }
				        		 
				        		 
				        		boolean isFreeTrial = "1".equals(attr.getValue("is-free-trial-bundle"));
				        		// Each bundle overwrites this cached flag, so the last bundle
				        		// parsed decides its value.
				        		GApp.sInstance.getUserSettings().getCustom().edit().putBoolean("is_free_trial_bundle", isFreeTrial).commit();
				        		 
				        		 BundleStatus bundleStatuts = new BundleStatus(bundleId, isFreeTrial);
				        		 if (status.getAccountBundles() == null) {
				        			status.setAccountBundles(new ArrayList<BundleStatus>());
				        		 }
				        		 status.getAccountBundles().add(bundleStatuts);
				        		 
				           }
				        	 catch(Exception e)
				        	 {
				        		 Log.e(getClass().getName(), "Unable to process bundle info");
				        	 }
						}
						});

		try {
			req.sendRequest();
			if (status.isSponsored()) {
				// Loops over a copy so alerts can be removed from the shared command list during
				// the loop; each alert is removed, and the last one's data becomes the message.
				List<HttpRequestHelper.NDCommand> cmds
					= new ArrayList<HttpRequestHelper.NDCommand>(HttpRequestHelper.getCommands());
				for (HttpRequestHelper.NDCommand cmd : cmds) {
					if (cmd.Name == HttpRequestHelper.NDCommand.Type.Alert) {
						status.setSponsorMessage(cmd.Data);
						HttpRequestHelper.getCommands().remove(cmd);
					} 
				}
			}
			
			boolean needToCancel = true;
			// Reads the value the bundle listener may just have cached; it can also be left over
			// from an earlier call.
			Date trialEndDate=AccountStatus.getTrialEndDate();
			if (trialEndDate!=null && System.currentTimeMillis()<trialEndDate.getTime()){
				needToCancel=false;
				// More than an hour (3,600,000 ms) left schedules the notice for one hour before
				// the end; less than an hour left neither schedules nor cancels; no future end
				// date cancels the timer.
				if ((trialEndDate.getTime()-System.currentTimeMillis())>3600*1000){
					GApp.sInstance.getTrialController().notifyOneHourLeft(trialEndDate.getTime()-3600*1000);
				}
			}
			if(needToCancel){
				GApp.sInstance.getTrialController().cancelTimerOneHourLeft();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// Errors inside the parse listeners are caught there, so null here means the request
			// or the steps after it threw.
			return null;
		}
		
		return status;
	}

	public final OrderHelper createOrderHelper() {
		// Passes a fresh result and a null activity and null listeners to the full overload.
		return createOrderHelper(new OrderHelper.Result(), null, null, null);
	}

	public OrderHelper createOrderHelper(OrderHelper.Result result,
			Activity parentActivity,
			OrderHelper.OnOrderCompleteListener completeListener,
			OrderHelper.OnAuthorizationListener authorizationListener) {
		return new OrderHelperEx(result, parentActivity, completeListener, authorizationListener);
	}
}
