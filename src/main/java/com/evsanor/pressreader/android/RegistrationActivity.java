/*
 * Drives a multi-page account registration dialog whose pages are children of a ViewFlipper. Each
 * form field is described by a RegistrationFieldData entry keyed by its view id. On each Next
 * press the current page is validated and its values are copied into those entries. An optional
 * promo-code lookup can then register at once, advance, or show an error. The summary page is
 * refilled from the stored values. When submitted, the stored values are serialized into an XML
 * register-account request, and an "OK: " status is followed by device authorization with the
 * stored email and password. Every background step shares one progress dialog field, whose cancel
 * finishes the activity.
 */
package com.evsanor.pressreader.android;

import app.actions2.IdleTimeoutActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.adapters.SubscriptionAdapter;
import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.DeviceAuthorizationChecker;
import com.evsanor.pressreader.android.core.GeneralInfo;
import com.evsanor.pressreader.android.core.GlobalConfiguration;
import com.evsanor.pressreader.android.core.GoogleAnalytics;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.RegistrationFieldData;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.SubscriptionPlan;
import com.evsanor.pressreader.android.core.XmlHelper;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.samsung.SSOAccount;
import com.evsanor.pressreader.android.samsung.SSOAuthorizationChecker;
import com.evsanor.pressreader.android.view.WebViewDialog;

import java.text.Collator;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

/**
 * Shows the registration pages and owns the shared state that the nested AsyncTasks read and
 * write: the selected plan, promo pricing and the field-value mapping. The tasks' callbacks run on
 * the UI thread and touch the views directly.
 */
public class RegistrationActivity extends IdleTimeoutActivity
{
	/**
	 * Element name added to the register-account body, with value 1, when the activity was started
	 * with the apply_discount_promocode extra.
	 */
	private static final String APPLY_DISCOUNT_TAG = "apply-discount-promocode";

	/**
	 * Fetches the subscription plan list off the UI thread. On success it fills the plan ListView
	 * and preselects the first plan. If the list is still empty after the retries, it offers a
	 * Retry/Cancel dialog instead.
	 */
	private class LoadSubscriptionPlans extends AsyncTask<Void, Void, Void>
	{
		private static final int LOAD_SUBSCRIPTION_ATTEMPTS = 3;
		/**
		 * Reset in onPreExecute so each execution of a new task instance gets the full attempt
		 * budget.
		 */
		private int mLoadAttempt;

		@Override
		protected void onPreExecute()
		{
			initProgressDialog();
			mLoadAttempt = 0;
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// The do-while fetches at least once and stops at the first non-empty list or after
			// three tries; three empty results give attempts 1, 2 and 3 and leave an empty list
			// for onPostExecute.
			do
			{
				mSubscriptionPlans = SubscriptionPlan.getList();
				mLoadAttempt++;
			}
			while (mSubscriptionPlans.size() == 0 && mLoadAttempt < LOAD_SUBSCRIPTION_ATTEMPTS);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Skips all UI work once the activity is finishing, since the dialogs and views would
			// belong to a window that is going away.
			if (!isFinishing())
			{
				dismissProgressDialog();

				if (mSubscriptionPlans.size() > 0)
				{
					// Setting this flag keeps initPage from starting another load if it runs
					// again.
					mIsSubscriptionsLoaded = true;
					synchronizeNavigationButtons();

					// select default subscription
					mPlan = mSubscriptionPlans.get(0);

					// The adapter shows the loaded plans, and the inflated summary layout is
					// appended as a footer below them.
					ListView listView = (ListView) findViewById(R.id.reg_plan_list_view);
					listView.setAdapter(new SubscriptionAdapter(RegistrationActivity.this, mSubscriptionPlans));
					LayoutInflater layoutInflater = LayoutInflater.from(RegistrationActivity.this);
					listView.addFooterView(layoutInflater.inflate(R.layout.registration_plan_summary, null));
				}
				else
				{
					// Both Cancel and a back-press cancel close the activity; Retry goes back
					// through loadSubscriptions, which checks the network before starting a new
					// task.
					new AlertDialog.Builder(RegistrationActivity.this).setMessage(getString(R.string.error_connection)).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							finish();
						}
					}).setPositiveButton(getString(R.string.btn_retry), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							loadSubscriptions();

							dialog.dismiss();
						}
					}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							finish();
						}
					}).show();
				}
			}
		}
	}

	/**
	 * Sends the entered promo code to the check-promocode service and records the response through
	 * SAX listeners. onPostExecute then either registers straight away for a free subscription,
	 * moves to the next page, or puts an error on the promo field.
	 */
	private class PromoCodeLookupTask extends AsyncTask<String, Void, Void>
	{
		public static final String PROMO_CODE_NOT_FOUND = "promocode is not found";
		public static final String PROMO_CODE_NOT_VALID = "promocode is not valid";

		/**
		 * A tri-state result. It stays null unless a subscription-id or
		 * is-promo-code-subscription-free element arrives, and null is reported to the user as a
		 * bad code.
		 */
		protected Boolean mIsPromoCodeFreeSubscription;
		/**
		 * Set only when the error text equals PROMO_CODE_NOT_VALID after lowercasing; it selects
		 * the wrong-code message over the not-exists message.
		 */
		protected boolean mPromoCodeNotValid;

		@Override
		protected void onPreExecute()
		{
			initProgressDialog();
		}

		@Override
		protected Void doInBackground(String... params)
		{

			final String promoCode = params[0];

			// Uses the same guard as onNextClicked, so an empty code outside discount mode sends
			// no request and the free-subscription flag stays null.
			if (!TextUtils.isEmpty(promoCode) || mApplyDiscount)
			{
				HttpRequestHelper helper = new HttpRequestHelper("check-promocode");
				StringBuilder request = new StringBuilder();
				// The code is XML-escaped before it is embedded, so characters such as < or & in
				// user input cannot break the request document.
				request.append("<promocode>").append(XmlHelper.XmlEncode(promoCode)).append("</promocode>");
				// In discount mode two extra flag elements are sent; the request is made even when
				// the code is empty.
				if (mApplyDiscount)
				{
					request.append("<promocode-from-free-trial>1</promocode-from-free-trial>");
					request.append("<promocode-free-trial>1</promocode-free-trial>");
				}
				helper.setRequestBody(request.toString());
				// Both listeners write the same flag, so whichever of subscription-id and
				// is-promo-code-subscription-free ends last in the response decides the result.
				helper.getResponseElement().getChild("subscription-id").setEndTextElementListener(new EndTextElementListener()
				{

					@Override
					public void end(String body)
					{
						mIsPromoCodeFreeSubscription = false;
					}
				});
				helper.getResponseElement().getChild("is-promo-code-subscription-free").setEndTextElementListener(new EndTextElementListener()
				{

					@Override
					public void end(String body)
					{
						mIsPromoCodeFreeSubscription = body.equals("1");
					}
				});

				helper.getResponseElement().getChild("error").setEndTextElementListener(new EndTextElementListener()
				{

					@Override
					public void end(String body)
					{
						// Any other error text leaves mPromoCodeNotValid false, which selects the
						// not-exists message later.
						if (body.toLowerCase().equals(PROMO_CODE_NOT_VALID))
						{
							mPromoCodeNotValid = true;
						}
					}
				});

				// Only a productItem of type Subscription with free-trial="1" fills the promo
				// price, price-info and plan-name fields; initCurrentFielsd later shows these on
				// the summary page instead of the plan's own values.
				helper.getResponseElement().getChild("productItem").setStartElementListener(new StartElementListener()
				{

					@Override
					public void start(Attributes attributes)
					{
						String type = attributes.getValue("type");
						if ("Subscription".equals(type))
						{
							boolean isFreeTrial = "1".equals(attributes.getValue("free-trial"));
							if (isFreeTrial)
							{
								// The currency and adjusted price are joined with a superscript
								// asterisk, so currency "USD" and adjusted-price "0.00" give the
								// styled text "USD 0.00*".
								mAdjustedPrice = Html.fromHtml(String.format("%s %s<sup>*</sup>", attributes.getValue("currency"), attributes.getValue("adjusted-price")));
								mSummaryPricePlanInfo = Html.fromHtml(getString(R.string.registration_summary_price_info,
										attributes.getValue("currency"),
										attributes.getValue("adjusted-price"), attributes.getValue("price")));
								mPromoSubscriptionName = attributes.getValue("name");
							}
						}
					}
				});

				// Errors are printed and swallowed, leaving the flags as far as parsing reached;
				// with nothing parsed, onPostExecute shows the promo-code error.
				try
				{
					helper.sendRequest();

				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (!isFinishing())
			{
				dismissProgressDialog();

				EditText promoEdit = (EditText) findViewById(R.id.user_promo);

				// Discount mode advances no matter what the lookup returned.
				if (mApplyDiscount)
				{
					promoEdit.setError(null);
					nextPage();
				}
				else if (mIsPromoCodeFreeSubscription != null)
				{
					// A free subscription needs no payment details, so registration starts at once
					// instead of moving to the billing pages.
					if (mIsPromoCodeFreeSubscription)
					{
						register();
					}
					else
					{
						promoEdit.setError(null);
						nextPage();
					}
				}
				else
				{
					// Focus goes to the promo field so the user can correct the code; the page
					// stays put.
					promoEdit.setError(getString(mPromoCodeNotValid ? R.string.error_wrong_promo_code : R.string.error_promo_code_not_exists));
					promoEdit.requestFocus();
				}
			}
		}
	}

	/**
	 * Builds and sends the register-account request in the background. It returns the response
	 * status text, or the exception message if sending fails, for onPostExecute to interpret.
	 */
	private class RegistrationTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			initProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params)
		{

			// The status is captured through this holder because the anonymous SAX listener can
			// only reach final locals.
			final NDWrapper<String> status = new NDWrapper<String>();

			HttpRequestHelper helper = new HttpRequestHelper("register-account");
			helper.setAppendAuthInfo(false);

			StringBuilder body = new StringBuilder();

			// With no plan selected, the product-id element is simply left out of the body.
			if (mPlan != null)
			{
				body.append(String.format(XML_TAG_PATTERN, "product-id", mPlan.getId()));
			}

			if (mApplyDiscount)
			{
				body.append(String.format(XML_TAG_PATTERN, APPLY_DISCOUNT_TAG, "1"));
			}

			// Every mapped field whose stored value is non-null is sent under its own XML entry
			// name; fields never read from a page keep a null value and are omitted.
			for (int i = 0; i < mRegistrationFieldsMapping.size(); i++)
			{
				RegistrationFieldData regField = mRegistrationFieldsMapping.valueAt(i);
				String fieldValue = regField.getXmlEntryValue();
				if (fieldValue != null)
				{
					body.append(String.format(XML_TAG_PATTERN, regField.getXmlEntryName(), XmlHelper.XmlEncode(fieldValue)));
				}
			}

			// Device and carrier names are escaped, but the client and activation numbers are
			// inserted as returned.
			body.append(String.format(XML_TAG_PATTERN, "device-username", XmlHelper.XmlEncode(GeneralInfo.getDeviceUserName())));
			body.append(String.format(XML_TAG_PATTERN, "carrier-id", XmlHelper.XmlEncode(GeneralInfo.getNetworkOperatorName())));
			body.append(String.format(XML_TAG_PATTERN, "client-number", GeneralInfo.getClientNumber()));
			body.append(String.format(XML_TAG_PATTERN, "activation-number", Service.getActive().getActivationNumber()));

			// When the SSO account is enabled and present, each key of its bundle becomes an
			// element name. Each value is turned into text with %s, so a null value is sent as the
			// text "null".
			Bundle bundle = null;
			if (SSOAccount.isEnabled())
			{
				if (SSOAccount.sInstance != null)
				{
					bundle = SSOAccount.sInstance.createBundle();
				}
			}

			if (bundle != null)
			{
				for (String key : bundle.keySet())
				{
					body.append(String.format(XML_TAG_PATTERN, key, XmlHelper.XmlEncode(String.format("%s", bundle.get(key)))));
				}
			}

			// The whole accumulated body is wrapped in one authentication element to form the
			// request document.
			helper.setRequestBody(String.format(XML_TAG_PATTERN, "authentication", body.toString()));

			helper.getResponseElement().getChild("status").setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String value)
				{
					status.value = value;
				}
			});

			try
			{
				helper.sendRequest();

			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				// The exception message becomes the task result and is shown in the error alert; a
				// null message falls back to the default text below.
				return e1.getMessage();
			}

			return status.value;
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (!isFinishing())
			{
				// A null or empty status, such as one from a response with no status element, is
				// turned into a generic message so the alert has something to show.
				if (TextUtils.isEmpty(result))
				{
					result = "cannot create subscription";
				}
				// Only a status beginning exactly with "OK: " counts as success. Anything else is
				// shown as an error, and the buttons are reset so the user can only go back.
				if (!result.startsWith("OK: "))
				{
					dismissProgressDialog();
					synchronizeNavigationButtonsWithoutConfirm();
					showAlertDialog(result);
				}
				else
				{
					// After a successful registration the device is authorized with the stored
					// email and password values. Both the authorization callback and the negative
					// result end in finished, so the progress dialog stays up until then.
					DeviceAuthorizationChecker checker = new DeviceAuthorizationChecker(RegistrationActivity.this);
					checker.setAuthorization(new DeviceAuthorizationChecker.OnAuthorization()
					{
						@Override
						public void onAuthorization(boolean isAuthorized)
						{
							finished(isAuthorized);
						}

					});
					checker.setNegativeResult(new BaseChecker.OnNegativeResult()
					{
						@Override
						public void onNegativeResult()
						{
							finished(false);
						}
					});
					checker.authorize(mRegistrationFieldsMapping.get(R.id.user_email).getXmlEntryValue(), mRegistrationFieldsMapping.get(R.id.user_pwd).getXmlEntryValue(), GeneralInfo.getSystemModel(),
							null);
				}
			}
		}
	}

	private static final String PATTERN_EMAIL = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+";
	/**
	 * Each card pattern checks the prefix and length: Visa is 4 plus 12 digits, optionally 3 more,
	 * giving 13 or 16 digits; MasterCard is 51 to 55 plus 14 digits, giving 16.
	 */
	private static final String CC_PATTERN_VISA = "^4[0-9]{12}(?:[0-9]{3})?$";
	private static final String CC_PATTERN_MASTER = "^5[1-5][0-9]{14}$";
	/**
	 * American Express is 34 or 37 plus 13 digits, giving 15; Diners Club is 300 to 305, 36 or 38
	 * followed by 11 digits, giving 14.
	 */
	private static final String CC_PATTERN_AMERICAN_EXPRESS = "^3[47][0-9]{13}$";
	private static final String CC_PATTERN_DINERS_CLUB = "^3(?:0[0-5]|[68][0-9])[0-9]{11}$";
	/**
	 * Discover is 6011 or 65xx plus 12 digits, giving 16; JCB is 2131 or 1800 plus 11 digits (15)
	 * or 35xxx plus 11 digits (16).
	 */
	private static final String CC_PATTERN_DISCOVER = "^6(?:011|5[0-9]{2})[0-9]{12}$";
	private static final String CC_PATTERN_JCB = "^(?:2131|1800|35\\d{3})\\d{11}$";

	/**
	 * The positional arguments repeat the name in the closing tag, so format(pattern, "city",
	 * "Oslo") yields <city>Oslo</city>.
	 */
	private static final String XML_TAG_PATTERN = "<%1$s>%2$s</%1$s>";

	private SSOAuthorizationChecker ssoAuthorizationChecker;
	/**
	 * Kept so that cancelling the progress dialog can cancel an in-flight registration.
	 */
	private AsyncTask<Void, Void, String> mTaskRegister;
	private ViewFlipper mSwitcher;

	/**
	 * Set by initDateSpinners as the first year offered in the expiry-year spinner.
	 */
	private int mCurrentYear;

	/**
	 * The single progress dialog shared by every task and by the SSO load; initProgressDialog
	 * replaces it and dismissProgressDialog clears it.
	 */
	private volatile Dialog mProgressDialog;
	/**
	 * The most recent plan-loading task, cancelled before a new one is started.
	 */
	private LoadSubscriptionPlans mLoadSubscriptionPlans;
	private List<SubscriptionPlan> mSubscriptionPlans;
	private boolean mIsSubscriptionsLoaded;

	/**
	 * The plan sent as product-id; set by the loader's default choice or a list tap, and saved
	 * across recreation.
	 */
	private SubscriptionPlan mPlan;
	/**
	 * These three are filled only by a free-trial promo lookup and override the plan's name and
	 * price on the summary page.
	 */
	private Spanned mAdjustedPrice;

	private String mPromoSubscriptionName;
	private Spanned mSummaryPricePlanInfo;

	private boolean mApplyDiscount;

	/**
	 * Keyed by view id; each entry keeps the field's required flag, error string, XML element name
	 * and last stored value.
	 */
	private SparseArray<RegistrationFieldData> mRegistrationFieldsMapping = new SparseArray<RegistrationFieldData>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ssoAuthorizationChecker = new SSOAuthorizationChecker(this);

		// Selects the layout, and makes the promo lookup and registration request carry the
		// discount flags.
		mApplyDiscount = getIntent().getBooleanExtra("apply_discount_promocode", false);

		setContentView(mApplyDiscount ? R.layout.registration_promo_view : R.layout.registration_view);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			if (GlobalConfiguration.SCREEN_SIZE > 2)
			{
				// On wider screens (GlobalConfiguration.SCREEN_SIZE above 2) the window is capped
				// at 600dp or the display width less 10px, whichever is smaller; at density 2 and
				// 1080px this gives min(1070, 1200) = 1070. The -2 is WRAP_CONTENT for the height.
				getWindow().setLayout(Math.min(getResources().getDisplayMetrics().widthPixels - 10, (int) (600 * getResources().getDisplayMetrics().density)), -2);
			}
		}

		setTitle(R.string.registration);

		mSwitcher = (ViewFlipper) findViewById(R.id.registration_switcher);

		// The buttons stay hidden until the page data is ready; synchronizeNavigationButtons shows
		// the right ones afterwards.
		hideNavigationButtons();

		ListView subscriptionPlan = (ListView) findViewById(R.id.reg_plan_list_view);
		if (subscriptionPlan != null)
		{
			// Tapping a plan selects it and then runs the same validation and advance as the Next
			// button.
			subscriptionPlan.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
				{
					mPlan = (SubscriptionPlan) adapterView.getAdapter().getItem(i);
					onNextClicked();
				}
			});
		}

		findViewById(R.id.registration_previous_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				prevPage();
			}
		});

		findViewById(R.id.registration_process_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The buttons are hidden before the network check so a second press cannot start
				// another registration; the failure path brings back the previous button.
				hideNavigationButtons();
				tryRegister();
			}
		});

		findViewById(R.id.registration_next_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onNextClicked();
			}
		});

		// Arguments are view id, error message (0 means the generic required-field text), required
		// flag and request element name; the password fields are required only when SSO is off,
		// because loadData hides them in that case.
		mRegistrationFieldsMapping.put(R.id.user_email, new RegistrationFieldData(R.id.user_email, R.string.error_empty_email, true, "user-name"));
		mRegistrationFieldsMapping.put(R.id.user_pwd, new RegistrationFieldData(R.id.user_pwd, R.string.error_empty_password2, !ssoAuthorizationChecker.isEnabled(), "user-password"));
		mRegistrationFieldsMapping.put(R.id.user_confrim_pwd, new RegistrationFieldData(R.id.user_confrim_pwd, R.string.error_empty_confirm, !ssoAuthorizationChecker.isEnabled(), ""));
		mRegistrationFieldsMapping.put(R.id.user_first_name, new RegistrationFieldData(R.id.user_first_name, R.string.error_empty_first_name, true, "first-name"));
		mRegistrationFieldsMapping.put(R.id.user_last_name, new RegistrationFieldData(R.id.user_last_name, R.string.error_empty_last_name, true, "last-name"));
		mRegistrationFieldsMapping.put(R.id.user_promo, new RegistrationFieldData(R.id.user_promo, 0, false, "promocode"));
		mRegistrationFieldsMapping.put(R.id.user_phone, new RegistrationFieldData(R.id.user_phone, R.string.error_empty_phone_number, false, "phone-number"));
		mRegistrationFieldsMapping.put(R.id.user_company, new RegistrationFieldData(R.id.user_company, 0, false, "company-name"));
		mRegistrationFieldsMapping.put(R.id.user_credit_card_country, new RegistrationFieldData(R.id.user_credit_card_country, 0, false, "country"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_card_type, new RegistrationFieldData(R.id.payment_credit_card_type, 0, false, "creditcard-type"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_card_number, new RegistrationFieldData(R.id.payment_credit_card_number, R.string.error_empty_credit_card_number, true, "creditcard-number"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_cvv, new RegistrationFieldData(R.id.payment_credit_cvv, R.string.error_empty_credit_card_cvv, true, "cvv"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_card_expire_year, new RegistrationFieldData(R.id.payment_credit_card_expire_year, 0, false, "expiry-year"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_card_expire_month, new RegistrationFieldData(R.id.payment_credit_card_expire_month, 0, false, "expiry-month"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_card_holder, new RegistrationFieldData(R.id.payment_credit_card_holder, R.string.error_empty_credit_card_holder, true, "cardholder-name"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_card_street, new RegistrationFieldData(R.id.payment_credit_card_street, R.string.error_empty_credit_card_street, true, "street-address"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_card_city, new RegistrationFieldData(R.id.payment_credit_card_city, R.string.error_empty_city, true, "city"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_card_state, new RegistrationFieldData(R.id.payment_credit_card_state, R.string.error_empty_state, true, "state"));
		mRegistrationFieldsMapping.put(R.id.payment_credit_card_zip, new RegistrationFieldData(R.id.payment_credit_card_zip, R.string.error_empty_zipcode, true, "zip-code"));

		// Opens directly on the second page; initCurrentFielsd is not run here, so the page shows
		// whatever its views already hold.
		if (getIntent().getBooleanExtra("skip_to_billing_info", false))
		{
			mSwitcher.setDisplayedChild(1);
		}

		// Runs after the mapping is built, because the SSO success path fills mapped views and
		// then calls initPage.
		loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only the plan and the page index are saved; the field views restore their own text, and
		// onRestoreInstanceState refills the mirrored summary views.
		outState.putParcelable("mPlan", mPlan);
		outState.putInt("mSwitcherDisplayedChild", mSwitcher.getDisplayedChild());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mPlan = (SubscriptionPlan) savedInstanceState.getParcelable("mPlan");
		mSwitcher.setDisplayedChild(savedInstanceState.getInt("mSwitcherDisplayedChild"));
		// Refills the restored page from stored values, first harvesting from every page if the
		// email value is still empty.
		initCurrentFielsd();
	}

	/**
	 * Without SSO the pages are initialized at once. With SSO the password rows are hidden,
	 * account details are fetched under the progress dialog, and the fields are prefilled before
	 * initPage; a failed fetch offers Retry, which runs this method again.
	 */
	private void loadData()
	{
		if (ssoAuthorizationChecker.isEnabled())
		{
			for (int fieldId : new int[] { R.id.user_pwd, R.id.user_confrim_pwd, R.id.user_pwd_label, R.id.user_confrim_pwd_label })
			{
				findViewById(fieldId).setVisibility(View.GONE);
			}

			ssoAuthorizationChecker.setPositiveResult(new BaseChecker.OnPositiveResult()
			{
				@Override
				public void onPositiveResult()
				{
					dismissProgressDialog();

					SSOAccount account = ssoAuthorizationChecker.getAccount();

					((TextView) findViewById(R.id.user_email)).setText(account.email);
					initCountrySpinner(account.countryCode);
					((TextView) findViewById(R.id.user_first_name)).setText(account.givenName);
					((TextView) findViewById(R.id.user_last_name)).setText(account.familyName);
					((TextView) findViewById(R.id.payment_credit_card_zip)).setText(account.postalCode);

					initPage();
				}
			});
			ssoAuthorizationChecker.setNegativeResult(new BaseChecker.OnNegativeResult()
			{
				@Override
				public void onNegativeResult()
				{
					dismissProgressDialog();

					new AlertDialog.Builder(RegistrationActivity.this).setMessage(getString(R.string.error_connection)).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							finish();
						}
					}).setPositiveButton(getString(R.string.btn_retry), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							loadData();

							dialog.dismiss();
						}
					}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							finish();
						}
					}).show();
				}
			});

			initProgressDialog();
			ssoAuthorizationChecker.loadSSOAccount();
		}
		else
		{
			initPage();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are passed only to the SSO checker, which may have started the activity that
		// returns here.
		ssoAuthorizationChecker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag;

		// Back steps one page back while past the first page; on the first page it falls through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSwitcher.getDisplayedChild() != 0)
		{
			prevPage();
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// On non-Samsung devices a touch outside the registration dialog asks to leave registration.
		if (!GeneralInfo.isSamsungDevice())
		{
			Rect dialogBounds = new Rect();
			getWindow().getDecorView().getHitRect(dialogBounds);
			if (!dialogBounds.contains((int) event.getX(), (int) event.getY()))
			{
				// User touched outside registration dialog
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					confirmExit();
				}
			}
		}
		return super.dispatchTouchEvent(event);

	}

	private void confirmExit()
	{
		if (!isFinishing())
		{
			// The dialog cannot be dismissed with back; Confirm finishes the activity and Cancel
			// only closes the dialog.
			new AlertDialog.Builder(RegistrationActivity.this).setTitle(getString(R.string.confirmation)).setMessage(R.string.exit_registration_confirmation).setCancelable(false)
					.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{

						}
					}).show();
		}
	}

	private void tryRegister()
	{
		// Registration starts only after the network checker reports a connection; without one,
		// nothing here restores the hidden buttons.
		new NetworkConnectionChecker(this).setPositiveResult(new BaseChecker.OnPositiveResult()
		{
			@Override
			public void onPositiveResult()
			{
				register();
			}
		}).check();
	}

	private void promoCodeLookup(final String promocode)
	{
		new NetworkConnectionChecker(this).setPositiveResult(new BaseChecker.OnPositiveResult()
		{
			@Override
			public void onPositiveResult()
			{
				// The code is passed already trimmed by onNextClicked.
				new PromoCodeLookupTask().execute(promocode);
			}
		}).check();
	}

	private void register()
	{
		// Stored in the field so the progress dialog's cancel handler can stop it.
		mTaskRegister = new RegistrationTask();
		mTaskRegister.execute();
	}

	private void finished(final boolean successfull)
	{
		// Posted to the UI thread because the authorization callbacks may arrive on another
		// thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (successfull)
				{
					dismissProgressDialog();

					// When a registration confirmation page exists as a file, it is shown in a
					// non-cancellable web dialog with links sent to the external browser;
					// otherwise a plain alert confirms the new account.
					if (ResourceUrl.DIALOGS.getRegistrationConfirmation().exists())
					{
						WebViewDialog dialog = new WebViewDialog(RegistrationActivity.this, ResourceUrl.DIALOGS.getRegistrationConfirmation().getAbsolutePath());
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.getWebViewDialogController().redirectToExternalBrowser = true;
						dialog.show();
					}
					else
					{
						// Both the OK button and a back-press cancel open the local store and then
						// finish this activity.
						final Intent localstore = GApp.sInstance.getPageController().getLocalStore();
						new AlertDialog.Builder(RegistrationActivity.this).setMessage(GApp.sInstance.getString(R.string.account_created)).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
								startActivity(localstore);
								finish();
							}
						}).setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								startActivity(localstore);
								finish();
							}
						}).show();
					}
				}
				else
				{
					// A failed or refused authorization just closes the registration flow.
					finish();
				}
			}
		});
	}

	private void onNextClicked()
	{
		// The page must pass validation before any value is stored or any lookup starts.
		boolean validationResult = validate();
		if (validationResult)
		{
			// Values are stored before a possible promo lookup, because a free code calls
			// register, which reads the stored values.
			preserveCurrentFielsd();
			if (isFieldOnPage(R.id.user_promo))
			{
				EditText promoCodeEdit = (EditText) findViewById(R.id.user_promo);

				String promoCode = promoCodeEdit.getText().toString().trim();
				// Outside discount mode an empty code skips the lookup and advances; in discount
				// mode the lookup runs even with an empty code.
				if (!TextUtils.isEmpty(promoCode) || mApplyDiscount)
				{
					promoCodeLookup(promoCode);
				}
				else
				{
					promoCodeEdit.setError(null);
					nextPage();
				}
			}
			else
			{
				nextPage();
			}
		}
	}

	private void nextPage()
	{
		// The slide direction is set before each page change, so forward and back moves animate in
		// opposite directions.
		mSwitcher.setInAnimation(RegistrationActivity.this, R.anim.slide_left_in);
		mSwitcher.setOutAnimation(RegistrationActivity.this, R.anim.slide_left_out);
		mSwitcher.showNext();

		// Only forward moves refill the page from stored values; prevPage leaves what the views
		// already show.
		initCurrentFielsd();
		synchronizeNavigationButtons();
	}

	private void prevPage()
	{
		mSwitcher.setInAnimation(RegistrationActivity.this, R.anim.slide_right_in);
		mSwitcher.setOutAnimation(RegistrationActivity.this, R.anim.slide_right_out);
		mSwitcher.showPrevious();

		synchronizeNavigationButtons();
	}

	private void hideKeyboard()
	{
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mSwitcher.getWindowToken(), 0);
	}

	private void showKeyboard()
	{
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Looks for an already focused view, else the first EditText among the direct children of
		// the page's first child; these are the same children getPageFields walks.
		ViewGroup group = (ViewGroup) ((ViewGroup) mSwitcher.getCurrentView()).getChildAt(0);
		View view = group.findFocus();

		if (view == null)
		{
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View child = group.getChildAt(i);

				if (child instanceof EditText)
				{
					view = group.getChildAt(i);
					break;
				}
			}
		}

		if (view != null)
			view.requestFocus();

		mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private void preserveCurrentFielsd()
	{
		// A null value means the field is not on this page, so the earlier stored value is kept
		// rather than cleared.
		if (mRegistrationFieldsMapping != null)
		{
			for (int i = 0; i < mRegistrationFieldsMapping.size(); i++)
			{
				RegistrationFieldData regField = mRegistrationFieldsMapping.valueAt(i);
				String val = regField.readFieldValue(mSwitcher.getCurrentView());
				if (val != null)
				{
					regField.setXmlEntryValue(val);
				}
			}
		}
	}

	private void preserveFields()
	{
		// Reads from the whole flipper, so every page's fields are harvested at once.
		if (mRegistrationFieldsMapping != null)
		{
			for (int i = 0; i < mRegistrationFieldsMapping.size(); i++)
			{
				RegistrationFieldData regField = mRegistrationFieldsMapping.valueAt(i);
				String val = regField.readFieldValue(mSwitcher);
				if (val != null)
				{
					regField.setXmlEntryValue(val);
				}
			}
		}
	}

	private void initCurrentFielsd()
	{
		if (mRegistrationFieldsMapping != null)
		{
			// An empty stored email means nothing has been harvested yet, as after a restore or a
			// skip to billing, so all pages are read first.
			if (TextUtils.isEmpty(mRegistrationFieldsMapping.get(R.id.user_email).getXmlEntryValue()))
			{
				preserveFields();
			}

			// The page counts as the summary page when it contains the summary plan view.
			boolean confirmPage = mSwitcher.getCurrentView().findViewById(R.id.summary_subscription_plan) != null;
			if (confirmPage && mPlan != null)
			{
				((TextView) mSwitcher.getCurrentView().findViewById(R.id.summary_subscription_plan)).setText(mPlan.getName());
				((TextView) mSwitcher.getCurrentView().findViewById(R.id.summary_payment_amount)).setText(mPlan.getPrice());
				((TextView) mSwitcher.getCurrentView().findViewById(R.id.summary_total_amount)).setText(mPlan.getAdditionalIssuesPrice());
			}

			// Promo values are applied after the plan values, so a free-trial price and name
			// replace the plan's price and name.
			if (confirmPage && mAdjustedPrice != null)
			{
				((TextView) mSwitcher.getCurrentView().findViewById(R.id.summary_payment_amount)).setText(mAdjustedPrice);
			}

			if (confirmPage && mSummaryPricePlanInfo != null)
			{
				((TextView) mSwitcher.getCurrentView().findViewById(R.id.summary_subsciption_plan_info)).setText(mSummaryPricePlanInfo);
			}

			if (confirmPage && mPromoSubscriptionName != null)
			{
				((TextView) mSwitcher.getCurrentView().findViewById(R.id.summary_subscription_plan)).setText(mPromoSubscriptionName);
			}

			for (int i = 0; i < mRegistrationFieldsMapping.size(); i++)
			{
				int key = mRegistrationFieldsMapping.keyAt(i);
				View currentView = mSwitcher.getCurrentView().findViewById(key);

				// Some keys also update a summary mirror view. Card number, holder, address and
				// email are mirrored only on the summary page, while card type, expiry and country
				// are mirrored on any page that has the view.
				View[] viewList = new View[] { currentView };

				if (key == R.id.payment_credit_card_type)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_type) };
				}
				else if (key == R.id.payment_credit_card_expire_year)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_expire_year) };
				}
				else if (key == R.id.payment_credit_card_expire_month)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_expire_month) };
				}
				else if (key == R.id.user_credit_card_country)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_country), mSwitcher.getCurrentView().findViewById(R.id.payment_credit_card_country) };
				}
				else if (confirmPage && key == R.id.payment_credit_card_number)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_number) };
				}
				else if (confirmPage && key == R.id.payment_credit_card_holder)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_holder) };
				}
				else if (confirmPage && key == R.id.payment_credit_card_street)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_street) };
				}
				else if (confirmPage && key == R.id.payment_credit_card_state)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_state) };
				}
				else if (confirmPage && key == R.id.payment_credit_card_city)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_city) };
				}
				else if (confirmPage && key == R.id.payment_credit_card_zip)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_zip) };
				}
				else if (confirmPage && key == R.id.user_email)
				{
					viewList = new View[] { currentView, mSwitcher.getCurrentView().findViewById(R.id.summary_user_email) };
				}

				String value = mRegistrationFieldsMapping.get(key).getXmlEntryValue();

				for (View field : viewList)
				{
					// Country is handled even when its value is null, so its spinner still gets a
					// default selection from initCountrySpinner.
					if (field != null && (value != null || key == R.id.user_credit_card_country))
					{
						if (field instanceof EditText)
						{
							((EditText) field).setText(mRegistrationFieldsMapping.get(key).getXmlEntryValue());
						}
						else if (field instanceof Spinner)
						{
							// Only the country spinner is set here; the card type and expiry
							// spinners keep their current selection.
							if (key == R.id.user_credit_card_country)
							{
								initCountrySpinner(value);
							}
						}
						else if (field instanceof CheckBox)
						{
							((CheckBox) field).setChecked(Boolean.valueOf(value));
						}
						else if (field instanceof TextView)
						{
							if (key == R.id.payment_credit_card_expire_month)
							{
								DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
								// The stored month is 1-based, so a value of "3" selects
								// getMonths()[2], the third month name in the default locale.
								int monthIndex = Integer.valueOf(value);
								String month = dfs.getMonths()[monthIndex - 1];
								((TextView) field).setText(month);
							}
							else if (key == R.id.user_credit_card_country)
							{
								// A country value holds the display name and ISO code separated by
								// ";", as in "Canada;CA"; the text view shows the part before it
								// and initCountrySpinner uses the part after it.
								if (value != null && value.length() != 0)
									((TextView) field).setText(value.split(";")[0]);
							}
							else
							{
								((TextView) field).setText(value);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Walks the current page's fields in layout order and stops at the first failure, which gets
	 * focus and an error message. The email, password-match and card-number checks run as soon as
	 * their fields have been reached.
	 */
	private boolean validate()
	{
		EditText email = null;
		EditText password1 = null;
		EditText password2 = null;

		boolean validationResult = true;

		String creditCardType = null;
		for (View field : getPageFields())
		{
			int fieldId = field.getId();
			RegistrationFieldData fieldData = mRegistrationFieldsMapping.get(fieldId);
			if (fieldData == null)
			{
				// Views without a mapping entry, such as labels, are skipped.
				continue;
			}
			if (fieldId == R.id.user_pwd)
			{
				password1 = (EditText) findViewById(R.id.user_pwd);
			}
			else if (fieldId == R.id.user_confrim_pwd)
			{
				password2 = (EditText) findViewById(R.id.user_confrim_pwd);
			}
			else if (fieldId == R.id.user_email)
			{
				email = (EditText) findViewById(R.id.user_email);
			}
			else if (fieldId == R.id.payment_credit_card_type)
			{
				creditCardType = (String) ((Spinner) findViewById(R.id.payment_credit_card_type)).getSelectedItem();
			}
			int errorCode = fieldData.getErrorCode();

			// Required fields are checked for emptiness before any format check, so an empty email
			// shows the empty-email message rather than the invalid-format one.
			if (fieldData.isNotEmpty())
			{
				if (!validateEditTextNotEmpty(fieldId, errorCode))
				{
					validationResult = false;
					break;
				}
			}
			if (email != null)
			{
				if (!Pattern.matches(PATTERN_EMAIL, email.getText().toString()))
				{
					email.requestFocus();
					email.setError(getString(R.string.error_invalid_email));
					validationResult = false;
					break;
				}
				else
				{
					email.setError(null);
				}
			}
			// The match check can only run once the walk has passed both password fields.
			if (password1 != null && password2 != null)
			{
				if (!validatePasswordMatch(password1, password2))
				{
					validationResult = false;
					break;
				}
			}
			// The card type must come before the number in the page layout, or the number's format
			// is never checked.
			if (fieldId == R.id.payment_credit_card_number && creditCardType != null)
			{
				EditText cardNumber = (EditText) findViewById(R.id.payment_credit_card_number);
				if (!creditCardNumberValidation(creditCardType, cardNumber.getText().toString()))
				{
					findViewById(R.id.payment_credit_card_number).requestFocus();
					cardNumber.setError(getString(R.string.error_credit_card_number_not_match));

					validationResult = false;
					break;
				}
				else
				{
					cardNumber.setError(null);
				}
			}
		}
		return validationResult;
	}

	/**
	 * Prepares the pages once data is ready: a link-enabled agreement text, the expiry and country
	 * spinners, and then either a plan load or the navigation buttons.
	 */
	private void initPage()
	{
		TextView user_agree_text = (TextView) findViewById(R.id.user_agree_text);
		user_agree_text.setMovementMethod(LinkMovementMethod.getInstance());
		String agreeText = getString(R.string.registration_agree_text);
		if (agreeText != null && agreeText.length() > 0)
			user_agree_text.setText(Html.fromHtml(agreeText));
		else
			user_agree_text.setText("");

		initDateSpinners();

		Spinner spinner = (Spinner) findViewById(R.id.user_credit_card_country);
		final List<Country> countries = getCountryList();
		// The adapter shows each Country by getName instead of toString, in both the closed
		// spinner and its drop-down.
		ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(this, android.R.layout.simple_spinner_item, countries)
		{
			@Override
			public Country getItem(int position)
			{
				return countries.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent)
			{
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
				return view;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		initCountrySpinner(null);

		// When the current page holds the plan list, the buttons are revealed by the loader's
		// success; otherwise they are revealed here.
		if (isSubscriptionPlansRequired())
		{
			if (!mIsSubscriptionsLoaded)
			{
				loadSubscriptions();
			}
		}
		else
		{
			synchronizeNavigationButtons();
		}
	}

	private List<Country> getCountryList()
	{
		// One Country per ISO code known to the platform, sorted by name with a SECONDARY-strength
		// Collator, so accents count but letter case does not.
		String[] isoCodes = Locale.getISOCountries();
		List<Country> countries = new ArrayList<Country>(isoCodes.length);
		for (String isocode : isoCodes)
		{
			countries.add(new Country(-1, isocode, isocode));
		}
		final Collator collator = Collator.getInstance();
		collator.setStrength(Collator.SECONDARY);
		Collections.sort(countries, new Comparator<Country>()
		{
			@Override
			public int compare(Country country1, Country country2)
			{
				return collator.compare(country1.getName(), country2.getName());
			}
		});
		return countries;
	}

	private void initDateSpinners()
	{
		ArrayList<Integer> years = new ArrayList<Integer>();
		int i;

		mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

		// Offers thirty years, from the current year Y through Y+29.
		for (i = mCurrentYear; i < mCurrentYear + 30; i++)
		{
			years.add(i);
		}

		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		ArrayList<String> months = new ArrayList<String>();
		String[] monthNames = dfs.getMonths();
		i = 1;
		// getMonths can return a trailing empty entry, which is skipped; i only advances on real
		// names, giving "01 - January" through "12 - December" in an English locale.
		for (String month : monthNames)
		{
			if (!TextUtils.isEmpty(month))
			{
				months.add(String.format("%02d - %s", i++, month));
			}
		}

		Spinner yearSpinner = (Spinner) findViewById(R.id.payment_credit_card_expire_year);
		ArrayAdapter<Integer> intAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, years);
		intAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(intAdapter);

		Spinner monthSpinner = (Spinner) findViewById(R.id.payment_credit_card_expire_month);
		ArrayAdapter<String> stringAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, months);
		stringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthSpinner.setAdapter(stringAdapter);

		((Spinner) findViewById(R.id.payment_credit_card_expire_year)).setSelection(0);
		((Spinner) findViewById(R.id.payment_credit_card_expire_month)).setSelection(0);
	}

	private void initCountrySpinner(String countryCode)
	{
		String iso = countryCode;
		// A "Name;ISO" value is reduced to its ISO part; with no code, the network's country ISO
		// code is used.
		if (!TextUtils.isEmpty(iso) && iso.contains(";"))
		{
			iso = iso.split(";")[1];
		}

		if (TextUtils.isEmpty(iso))
		{
			TelephonyManager tele = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			iso = tele.getNetworkCountryIso();
		}
		List<Country> countries = getCountryList();

		// Matching is case-insensitive against the same sorted list the spinner uses, so the index
		// lines up; with no match the selection is left as it was.
		for (int i = 0; i < countries.size(); i++)
		{
			if (countries.get(i).getISOCode().equalsIgnoreCase(iso))
			{
				((Spinner) findViewById(R.id.user_credit_card_country)).setSelection(i);
				break;
			}
		}
	}

	private void synchronizeNavigationButtons()
	{
		// With three pages, page 0 shows Next only (hidden while the plan list is shown), page 1
		// shows Previous and Next and opens the keyboard, and page 2 shows Previous and Done.
		int pagesCount = mSwitcher.getChildCount();
		int currentPage = mSwitcher.getDisplayedChild();

		Button previous = (Button) findViewById(R.id.registration_previous_button);
		Button next = (Button) findViewById(R.id.registration_next_button);
		Button doneBtn = (Button) findViewById(R.id.registration_process_button);

		previous.setVisibility(View.INVISIBLE);
		next.setVisibility(View.INVISIBLE);
		doneBtn.setVisibility(View.GONE);

		if (currentPage > 0)
		{
			previous.setVisibility(View.VISIBLE);
		}
		if (currentPage < pagesCount - 1)
		{
			next.setVisibility(View.VISIBLE);
		}
		if (currentPage == pagesCount - 1)
		{
			doneBtn.setVisibility(View.VISIBLE);
			previous.setVisibility(View.VISIBLE);
			next.setVisibility(View.GONE);
			hideKeyboard();
		}
		else if (currentPage == 0)
		{
			if (isSubscriptionPlansRequired())
			{
				findViewById(R.id.registration_previous_button).setVisibility(View.INVISIBLE);
				findViewById(R.id.registration_next_button).setVisibility(View.INVISIBLE);
			}
			hideKeyboard();
		}
		else
		{
			showKeyboard();
		}

		// Reports each page shown as a separate analytics view path ending in its index.
		GoogleAnalytics.view("/pressreader/settings/authorize/authorize_button/register/page-" + currentPage);
	}

	private void synchronizeNavigationButtonsWithoutConfirm()
	{
		// Used after a failed registration: Done is hidden and Next removed, leaving Previous so
		// the user can correct the details.
		Button previous = (Button) findViewById(R.id.registration_previous_button);
		Button next = (Button) findViewById(R.id.registration_next_button);
		Button doneBtn = (Button) findViewById(R.id.registration_process_button);
		doneBtn.setVisibility(View.INVISIBLE);
		previous.setVisibility(View.VISIBLE);
		next.setVisibility(View.GONE);
	}

	private void hideNavigationButtons()
	{
		setNavigationButtonsVisibility(View.INVISIBLE);
	}

	private void setNavigationButtonsVisibility(int visibility)
	{
		findViewById(R.id.registration_process_button).setVisibility(visibility);
		findViewById(R.id.registration_previous_button).setVisibility(visibility);
		findViewById(R.id.registration_next_button).setVisibility(visibility);
	}

	private boolean isSubscriptionPlansRequired()
	{
		// The plan page is recognised by the plan ListView being one of its fields.
		return isFieldOnPage(R.id.reg_plan_list_view);
	}

	private boolean isFieldOnPage(int fieldId)
	{
		ArrayList<View> fields = getPageFields();
		for (View field : fields)
		{
			if (field.getId() == fieldId)
			{
				return true;
			}
		}

		return false;
	}

	private ArrayList<View> getPageFields()
	{
		// A ListView page counts as its own single field; other pages list the children of their
		// first child. Any failure in that cast or walk falls back to the page view itself.
		ArrayList<View> views = new ArrayList<View>();

		try
		{
			if (mSwitcher.getCurrentView() instanceof ListView)
			{
				views.add(mSwitcher.getCurrentView());
			}
			else
			{
				ViewGroup group = (ViewGroup) ((ViewGroup) mSwitcher.getCurrentView()).getChildAt(0);
				for (int i = 0; i < group.getChildCount(); i++)
				{
					views.add(group.getChildAt(i));
				}
			}
		}
		catch (Exception ex)
		{
			views.clear();
			views.add(mSwitcher.getCurrentView());
		}
		return views;
	}

	private boolean validateEditTextNotEmpty(int viewId, int viewErrorCode)
	{
		// The view id is assumed to be an EditText; a 0 error code shows the generic
		// required-field message.
		EditText editText = (EditText) findViewById(viewId);
		String result = editText.getText().toString();
		if (TextUtils.isEmpty(result))
		{
			editText.requestFocus();
			if (viewErrorCode == 0)
			{
				editText.setError(getString(R.string.error_empty_required));
			}
			else
			{
				editText.setError(getString(viewErrorCode));
			}
			return false;
		}

		editText.setError(null);
		return true;
	}

	private boolean validatePasswordMatch(EditText password1, EditText password2)
	{
		String pwd1 = password1.getText().toString();
		String pwd2 = password2.getText().toString();
		if (!pwd1.equals(pwd2))
		{
			password2.requestFocus();
			password2.setError(getString(R.string.error_passwords_not_match));
			return false;
		}
		password2.setError(null);
		return true;
	}

	private boolean creditCardNumberValidation(String creditCardType, String creditCardNumber)
	{
		// An unlisted or missing card type is not checked and passes.
		if ("Visa".equals(creditCardType))
		{
			return Pattern.matches(CC_PATTERN_VISA, creditCardNumber);
		}
		else if ("MasterCard".equals(creditCardType))
		{
			return Pattern.matches(CC_PATTERN_MASTER, creditCardNumber);
		}
		else if ("Amex".equals(creditCardType))
		{
			return Pattern.matches(CC_PATTERN_AMERICAN_EXPRESS, creditCardNumber);
		}
		else if ("Diners Club".equals(creditCardType))
		{
			return Pattern.matches(CC_PATTERN_DINERS_CLUB, creditCardNumber);
		}
		else if ("Discover".equals(creditCardType))
		{
			return Pattern.matches(CC_PATTERN_DISCOVER, creditCardNumber);
		}
		else if ("JCB".equals(creditCardType))
		{
			return Pattern.matches(CC_PATTERN_JCB, creditCardNumber);
		}

		return true;
	}

	private void loadSubscriptions()
	{
		// Any earlier load is cancelled first so an older task cannot overwrite the plans or the
		// progress dialog.
		if (mLoadSubscriptionPlans != null)
		{
			mLoadSubscriptionPlans.cancel(true);
		}

		new NetworkConnectionChecker(this).setPositiveResult(new BaseChecker.OnPositiveResult()
		{
			@Override
			public void onPositiveResult()
			{
				mLoadSubscriptionPlans = new LoadSubscriptionPlans();
				mLoadSubscriptionPlans.execute();
			}
		}).check();
	}

	@Override
	public void onDestroy()
	{
		// Dismissed here without the isFinishing guard that dismissProgressDialog uses, so a
		// dialog still up at destruction is closed.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		super.onDestroy();
	}

	private void initProgressDialog()
	{
		// Replaces any dialog already shown, keeping one dialog in the field at a time.
		dismissProgressDialog();

		mProgressDialog = GApp.sInstance.getUserNotification().showProgressDialog(this, "", getString(R.string.dlg_processing), true, true, null);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling cancels a running registration and always ends the activity,
				// whichever task showed the dialog.
				if (mTaskRegister != null)
				{
					mTaskRegister.cancel(true);
				}
				finish();
			}
		});
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// The search key is consumed so it cannot act while processing.
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}

				return false;
			}

		});
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	private void dismissProgressDialog()
	{
		// Skipped while finishing; onDestroy closes the dialog in that case.
		if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing())
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private void showAlertDialog(final String msg)
	{
		// Posted to the UI thread so it can be called from any thread.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				new AlertDialog.Builder(RegistrationActivity.this).setTitle(R.string.error_dialog_title).setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
			}
		});
	}
}
