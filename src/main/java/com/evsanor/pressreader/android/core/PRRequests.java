/*
 * Wraps the app's server commands in static calls. Most methods build an HttpRequestHelper for one
 * named command, may give it an XML fragment as the request body, and attach android.sax listeners
 * to children of its response element. They then call sendRequest and return whatever those
 * listeners collected. The listeners run during sendRequest, so they must be registered before it
 * and their holders read only after it. getOnlineToken instead does a plain HTTP GET that returns
 * JSON. The cached thumbnail list is the only state shared between calls. Some methods log
 * failures and return null or partial results, while others let exceptions propagate.
 */
package com.evsanor.pressreader.android.core;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.BundlePurchaseStatus;
import com.evsanor.pressreader.android.core.catalog.FlexibleBundlePurchaseStatus;
import com.evsanor.pressreader.android.core.catalog.NonFlexibleBundlePurchaseStatus;
import com.evsanor.pressreader.android.core.catalog.PurchasedBundleCid;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * Static-only holder of request methods; the private constructor prevents instances.
 */
public class PRRequests {

	/**
	 * Cache filled by getThumbnailUrls and read and written only inside that synchronized method,
	 * including by its listener during sendRequest.
	 */
	private static List<String> mThumbnailUrls = null;

	private PRRequests() {
	}

	/**
	 * Returns the text of the auth-ticket element, or null when the element is absent or any
	 * Throwable, Errors included, escapes the request.
	 */
	public static String getAuthTicket() {
		// A mutable holder is needed because the anonymous listener can only capture effectively
		// final locals.
		final NDWrapper<String> result = new NDWrapper<String>();
		try {
			HttpRequestHelper request = new HttpRequestHelper("get-auth-ticket");
			request.getResponseElement().getChild("auth-ticket")
					.setEndTextElementListener(new EndTextElementListener() {
						@Override
						public void end(String body) {
							result.value = body;
						}
					});

			request.sendRequest();
		} catch (Throwable err) {
			err.printStackTrace();
		}

		return result.value;
	}

	/**
	 * Makes one server round trip for a fresh auth ticket and then a second GET to the token URL
	 * built from it. Only a 200 response is parsed, and the "Token" string is taken from its JSON
	 * body. Any other status, or any exception (including a missing key, which makes getString
	 * throw), yields null.
	 */
	public static String getOnlineToken() {
		String request = ResourceUrl.ONLINE_SERVICES.getTokenUrl(getAuthTicket());

		HttpGet httpGet = new HttpGet(request);
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpResponse response = null;
		try {
			response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonString = EntityUtils.toString(response.getEntity());

				JSONObject json = new JSONObject(jsonString);
				String token = json.getString("Token");
				return token;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return null;
	}

	/**
	 * The first call that receives at least one thumbnailUrl caches the list, and later calls
	 * return that same instance, which all callers share. If the server returns no such elements,
	 * the field stays null, null is returned and the next call asks the server again.
	 */
	public synchronized static List<String> getThumbnailUrls() {
		if (mThumbnailUrls != null) {
			return mThumbnailUrls;
		}

		try {
			HttpRequestHelper request = new HttpRequestHelper("get-thumbnail-urls");
			request.getResponseElement().getChild("thumbnailUrls").getChild("thumbnailUrl")
					.setEndTextElementListener(new EndTextElementListener() {
						@Override
						public void end(String body) {
							// Created lazily on the first element, so an empty response leaves the
							// cache null rather than an empty list.
							if (mThumbnailUrls == null) {
								mThumbnailUrls = new ArrayList<String>();
							}

							mThumbnailUrls.add(body);
						}
					});

			request.sendRequest();
			return mThumbnailUrls;
		} catch (AssertionError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Asks for issue dates in a window from one year before now to one year after. The calendar is
	 * moved back one year and then forward two, so from day D the start is D minus one year and
	 * the end is D plus one year. The request uses MM/dd/yyyy, but each returned date element is
	 * parsed as yyyy-MM-dd. Unparseable dates are logged and skipped, and send failures propagate.
	 */
	public static List<Date> getIssueDates(String cid) throws Exception {
		String requestBody = "<CID>" + cid + "</CID>";
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.YEAR, -1);
		requestBody += "<start-date>" + DateFormat.format("MM/dd/yyyy", c) + "</start-date>";
		c.add(Calendar.YEAR, 2);
		requestBody += "<end-date>" + DateFormat.format("MM/dd/yyyy", c) + "</end-date>";

		// A fixed Locale.US keeps numeric parsing independent of the device locale; the default
		// time zone still applies.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		final List<Date> result = new ArrayList<>();
		result.clear();

		HttpRequestHelper helper = new HttpRequestHelper("get-issue-dates");
		helper.setRequestBody(requestBody);

		helper.getResponseElement().getChild("date").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				try {
					Date date = format.parse(body);
					result.add(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		helper.sendRequest();

		return result;
	}
        
        /**
         * Requests the issue of the given title and date and collects the
         * attributes of the returned issue element.
         * @param cid
         * @param date
         * @param needToIncludeSupplements
         * @return attributes of the issue, empty if none was returned
         * @throws Exception
         */
        public  static HashMap<String, String> requestIssue(String cid, Date date, boolean needToIncludeSupplements) throws Exception {
                // Each issue element copies all its attributes into the map, keyed by local name.
                // With several issue elements, later values overwrite earlier ones under the same
                // key.
                final HashMap<String, String> result = new HashMap<>();
		// The supplements element is appended only when requested; otherwise it is omitted
		// entirely rather than sent as 0.
		String requestBody = "<CID>" + cid + "</CID>" 
                        + "<issueDate>" + DateFormat.format("yyyy-MM-dd", date) + "</issueDate>"
                        + (needToIncludeSupplements ? "<include-supplements>1</include-supplements>":"");

		HttpRequestHelper helper = new HttpRequestHelper("get-issues");
		helper.setRequestBody(requestBody);

		helper.getResponseElement().getChild("issue").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				for (int i = 0; i < attributes.getLength(); i++) {
					result.put(attributes.getLocalName(i), attributes.getValue(i));
				}
			}
		});

		helper.sendRequest();

		return result;
	}

        /**
         * Requests the issue without supplements.
         * @param cid
         * @param date
         * @return attributes of the issue, empty if none was returned
         * @throws Exception
         */
	public static HashMap<String, String> requestIssue(String cid, Date date) throws Exception {
		// Same request as the three-argument form with the supplements flag off.
		return requestIssue(cid, date, false);
	}
	
	/**
	 * Returns true unless an issue element carries result="7". Because the holder starts at true,
	 * a response with no issue element, or a send failure (logged here, not thrown), also gives
	 * true.
	 */
	public static boolean requestConfirmedBackIssue(String cid, Date date,
			final NDWrapper<String> message) throws Exception {
		String requestBody = "<CID>" + cid + "</CID>" + "<issueDate>"
				+ DateFormat.format("yyyy-MM-dd", date) + "</issueDate>"
				+ "<enable-purchase-confirmed>1</enable-purchase-confirmed>";

		final NDWrapper<Boolean> result = new NDWrapper<Boolean>(true);

		HttpRequestHelper helper = new HttpRequestHelper("get-issues")
				.setRequestBody(requestBody);

		helper.getResponseElement().getChild("issue")
				.setStartElementListener(new StartElementListener() {
					@Override
					public void start(Attributes attributes) {
						String code = attributes.getValue("result");
						if ("7".equals(code)) {
							result.value = false;
						}
						// Access codes 102 and 103 become localized strings. Any other code uses
						// the server's full description, which is null when that attribute is
						// absent. With no issue element, message is left unchanged.
						String errorCode = attributes.getValue("request-access-result");
						if ("102".equals(errorCode)) {
							message.value = GApp.sInstance.getString(R.string.error_request_access_result_102);
						} else if("103".equals(errorCode)){
							message.value = GApp.sInstance.getString(R.string.error_request_access_result_103);
						} else {
							message.value = attributes.getValue("result-full-description");
						}
					}
				});
		
		try {
			helper.sendRequest();
		} catch (AssertionError ae) {
			ae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.value;
	}

	/**
	 * Null or empty input sends nothing. Otherwise each id becomes one self-closing element, so
	 * [5, 9] gives "<message id='5'/><message id='9'/>".
	 */
	public static void deleteMessages(List<Long> ids) throws Exception {
		if (ids == null || ids.size() == 0) {
			return;
		}

		StringBuilder b = new StringBuilder();
		for (long id : ids) {
			b.append("<message id='").append(id).append("'/>");
		}

		HttpRequestHelper helper = new HttpRequestHelper("delete-messages").setRequestBody(b.toString());
		helper.sendRequest();
	}

	/**
	 * Sends confirmed=1 and can flag one cid as the main title.
	 */
	public static BundlePurchaseStatus purchaseBundle(int productId, ArrayList<String> flexibleCids, String mainTitleCid)
			throws Exception {
		return generalPurchaseBundle(productId, true, flexibleCids, mainTitleCid);
	}

	/**
	 * Sends confirmed=0 and never flags a main title, because the main-title mark requires
	 * isConfirmed.
	 */
	public static BundlePurchaseStatus lookupBundle(int productId, ArrayList<String> flexibleCids)
			throws Exception {
		return generalPurchaseBundle(productId, false, flexibleCids, null);
	}

	/**
	 * Builds the body in the order product-id, confirmed, then one cid per flexible entry. For
	 * example, product 12 confirmed with cids [A, B] and main title B gives
	 * "<product-id>12</product-id><confirmed>1</confirmed><cid>A</cid><cid
	 * main-title='1'>B</cid>". A non-null list, even an empty one, selects the flexible status
	 * type. Send failures propagate.
	 */
	private static BundlePurchaseStatus generalPurchaseBundle(int productId, boolean isConfirmed,
			ArrayList<String> flexibleCids, String mainTitleCid)
			throws Exception {
		HttpRequestHelper helper = new HttpRequestHelper("purchase-bundle");
		StringBuilder b = new StringBuilder();
		b.append("<product-id>").append(productId).append("</product-id>");
		b.append("<confirmed>").append(isConfirmed ? 1 : 0)
				.append("</confirmed>");
		final boolean isFlexible = flexibleCids != null;
		if (isFlexible) {
			for (String cid : flexibleCids) {
				if (isConfirmed && mainTitleCid != null && mainTitleCid.equals(cid)) {
					b.append("<cid main-title='1'>").append(cid).append("</cid>");
				} else {
					b.append("<cid>").append(cid).append("</cid>");
				}
			}
		}

		final BundlePurchaseStatus purchaseStatus = isFlexible ? new FlexibleBundlePurchaseStatus()
				: new NonFlexibleBundlePurchaseStatus();

		Element response = helper.getResponseElement();
		response.getChild("status").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				purchaseStatus.setStatus(body);
			}
		});
		// The full-price, discount and adjusted-price listeners write to the flexible subtype;
		// price writes to the non-flexible one.
		response.getChild("full-price").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				((FlexibleBundlePurchaseStatus) purchaseStatus).setFullPrice(body);
			}
		});
		response.getChild("discount")
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						((FlexibleBundlePurchaseStatus) purchaseStatus).setDiscount(body);
					}
				});
		response.getChild("adjusted-price").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				((FlexibleBundlePurchaseStatus) purchaseStatus).setAdjustedPrice(body);
			}
		});
		response.getChild("price").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				((NonFlexibleBundlePurchaseStatus) purchaseStatus).setPrice(body);
			}
		});

		// The body is set here, after listener setup. That order is harmless as long as it happens
		// before sendRequest.
		helper.setExtendedAuthRequestBody(b.toString());
		helper.sendRequest();

		return purchaseStatus;
	}

	/**
	 * Maps each product id to its flexible cids, each paired with a status. Listeners share the
	 * current* holders and so depend on document order. Within each bundle-products entry,
	 * product-id and status must come before the flexible-cids list; each cid is stored with the
	 * most recently seen id and status. A repeated product id adds to its existing list. Send
	 * failures are logged, and whatever was collected is returned.
	 */
	public static HashMap<String, ArrayList<PurchasedBundleCid>> getUserBundles() {
		HttpRequestHelper helper = new HttpRequestHelper("get-user-bundles");

		Element response = helper.getResponseElement().getChild("bundle-products");

		final HashMap<String, ArrayList<PurchasedBundleCid>> result = new HashMap<String, ArrayList<PurchasedBundleCid>>();

		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		final NDWrapper<String> currentProductId = new NDWrapper<String>();
		final NDWrapper<String> currentStatus = new NDWrapper<String>();
		final NDWrapper<Date> currentRenewDate = new NDWrapper<Date>();

		response.getChild("product-id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {

				if (!result.containsKey(body)) {
					result.put(body, new ArrayList<PurchasedBundleCid>());
				}

				currentProductId.value = body;

			}
		});
		response.getChild("status").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentStatus.value = body;
			}
		});
		response.getChild("renew-date").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				try {
					currentRenewDate.value = df.parse(body);
				} catch (ParseException e) {
					// An unparseable renew date falls back to the current time.
					currentRenewDate.value = new Date();
					e.printStackTrace();
				}
			}
		});
		response.getChild("flexible-cids").getChild("cid").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {

				ArrayList<PurchasedBundleCid> codes = result.get(currentProductId.value);
				// A cid that arrives before any product-id finds no list and is dropped.
				if (codes != null) {
					codes.add(new PurchasedBundleCid(body, currentStatus.value));
				}
			}
		});

		try {
			helper.sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns card names in document order, or an empty list if none came back; failures
	 * propagate.
	 */
	public static ArrayList<String> getAllowedCreditCards() throws Exception {
		HttpRequestHelper helper = new HttpRequestHelper("get-allowed-credit-cards");
		final ArrayList<String> allowedCreditCards = new ArrayList<String>();
		helper.getResponseElement().getChild("name").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				allowedCreditCards.add(body);
			}
		});
		helper.sendRequest();
		
		return allowedCreditCards;
	}

	/**
	 * Appends one Subscription per subscription element to the caller's list, tagging each with
	 * the service's name. The request is sent through the service-specific overload. Send failures
	 * are logged, not thrown, so the list keeps whatever was added before the failure.
	 */
	public static void GetSubscriptions(final Service service, final List<Subscription> result) {
		HttpRequestHelper helper = new HttpRequestHelper("get-subscriptions");
		helper.setRequestBody("<subscription-type>All</subscription-type>");

		helper.getResponseElement().getChild("subscription")
				.setStartElementListener(new StartElementListener() {
					@Override
					public void start(Attributes attributes) {
						Subscription subscription = new Subscription();

						// Long.parseLong needs item-id to be present and numeric.
						subscription.setId(Long.parseLong(attributes.getValue("item-id")));
						subscription.setServiceName(service.getName());
						subscription.setCid(attributes.getValue("cid"));
						subscription.setTitle(attributes.getValue("title"));
						subscription.setCountry(attributes.getValue("country"));
						subscription.setLanguage(attributes.getValue("language"));

						result.add(subscription);

					}
				});

		try {
			helper.sendRequest(service);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns [user vote, like votes, hate votes]. A slot stays null if its element is missing,
	 * and the whole result is null when sendRequest throws. The issue date uses a yyyy-MM-dd
	 * format in the default locale.
	 */
	public static Integer[] ArticleSendVote(String cid, Date date, String articleId, int vote) {
		final Integer[] result = new Integer[3];

		HttpRequestHelper helper = new HttpRequestHelper("vote");

		SimpleDateFormat localdf = new SimpleDateFormat("yyyy-MM-dd");
		helper.setRequestBody(String
				.format("<articleid>%s</articleid><vote>%s</vote><cid>%s</cid><issue-date>%s</issue-date>",
						articleId, vote, cid, localdf.format(date)));
		helper.getResponseElement().getChild("user-vote")
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						result[0] = Integer.parseInt(body);
					}
				});

		helper.getResponseElement().getChild("like-it-votes")
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						result[1] = Integer.parseInt(body);
					}
				});

		helper.getResponseElement().getChild("hate-it-votes")
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						result[2] = Integer.parseInt(body);
					}
				});

		try {
			helper.sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}

	/**
	 * Returns the dialog-to-show number, or 0 when the element is absent or not an integer. Only a
	 * successfully parsed value is also recorded through ResourceUrl.DIALOGS. Send failures
	 * propagate.
	 */
	public static int checkFreeTrialDialog() throws Exception {
		HttpRequestHelper helper = new HttpRequestHelper("get-free-trial-dialog");

		final NDWrapper<Integer> status = new NDWrapper<Integer>();
		status.value = 0;
		helper.setRequestBody(String.format("<return-content>0</return-content>"));

		helper.getResponseElement().getChild("dialog-to-show")
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						try {
							status.value = Integer.parseInt(body);
							ResourceUrl.DIALOGS.setLastCheckFreeTrial(status.value);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							status.value = 0;
						}
					}
				});

		helper.sendRequest();

		return status.value;

	}

	/**
	 * Sends the command with no body and no response parsing; failures propagate.
	 */
	public static void activateFreeTrial() throws Exception {
		HttpRequestHelper helper = new HttpRequestHelper("activate-free-trial");
		helper.sendRequest();
	}

	/**
	 * Builds name-to-ResourceUrl entries. The LinkedHashMap keeps the server's service order, and
	 * a repeated name replaces the earlier entry in place.
	 */
	public static Map<String, ResourceUrl> getResourceUrl() throws Exception {
		final Map<String, ResourceUrl> hash = new LinkedHashMap<>();
		final NDWrapper<ResourceUrl> lastService = new NDWrapper<ResourceUrl>();

		HttpRequestHelper helper = new HttpRequestHelper("get-base-urls");

		helper.getResponseElement().getChild("service")
				.setStartElementListener(new StartElementListener() {
					@Override
					public void start(Attributes attributes) {

						String name = attributes.getValue("name");
						String version = attributes.getValue("version");

						lastService.value = new ResourceUrl(name, version);

						hash.put(name, lastService.value);
					}
				});

		// Appends to the service whose start listener fired last, so url elements must be nested
		// inside their service. Empty URLs are skipped.
		helper.getResponseElement().getChild("service").getChild("url")
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						if (!TextUtils.isEmpty(body)) {
							lastService.value.url.add(body);
						}
					}
				});

		helper.sendRequest();

		return hash;

	}

	/**
	 * Works out the page spread for the article's page. A first or last page stands alone, so left
	 * and right both equal its number. Otherwise, page 6 as a left page gives left 6, right 7 and
	 * which-pages 1, while page 7 as a right page gives left 6, right 7 and which-pages 2. Returns
	 * the bookmark-link text, or null if it is missing or empty.
	 */
	public static String createBookmark(Article article) throws Exception {
		int leftPageNumber;
		int rightPageNumber;
		if (article.getPage().isFirstPage() || article.getPage().isLastPage()) {
			rightPageNumber = leftPageNumber = article.getPage().getNumber();
		} else {
			leftPageNumber = article.getPage().isLeftPage() ? article.getPage().getNumber()
					: article.getPage().getNumber() - 1;
			rightPageNumber = leftPageNumber + 1;
		}
		MyLibraryItem myLibraryIssue = article.getIssue().getMyLibraryItem();
		final NDWrapper<String> result = new NDWrapper<>();

		HttpRequestHelper helper = new HttpRequestHelper("create-bookmark");
		helper.setRequestBody(new StringBuilder()
				.append("<cid>").append(myLibraryIssue.getCid()).append("</cid>")
				.append("<current-page-number>").append(article.getPage().getNumber()).append("</current-page-number>")
				.append("<left-page-number>").append(leftPageNumber).append("</left-page-number>")
				.append("<right-page-number>").append(rightPageNumber).append("</right-page-number>")
				.append("<which-pages>").append(article.getPage().isRightPage() ? 2 : 1).append("</which-pages>")
				.append("<article-id>").append(article.getArticleId()).append("</article-id>")
				.append("<issue-date>").append(myLibraryIssue.getIssueDateString("yyyy-MM-dd")).append("</issue-date>")
				.toString());

		helper.getResponseElement().getChild("bookmark-link").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				if (!TextUtils.isEmpty(body)) {
					result.value = body;
				}
			}
		});

		helper.sendRequest();

		return result.value;
	}
}
