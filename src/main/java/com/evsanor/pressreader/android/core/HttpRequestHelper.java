/*
 * Posts XML requests to one selectable endpoint and reads the XML reply. The server table and
 * current URL are static: they are set in a static block, where the debug server replaces the
 * default in debug mode, and changed through setCurrentServer. Each request is a POST that wraps a
 * typed request element, and optionally authentication data, in client information from
 * getRequestTemplate. The instance API parses with SAX listeners that callers extend through
 * getResponseElement, while the static sendRequest overloads return a DOM Document. A non-zero
 * error code in the reply becomes a ResponseException unless the instance path retries or
 * re-authorizes.
 */
package com.evsanor.pressreader.android.core;

import android.os.Bundle;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.evsanor.pressreader.android.GApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;

public class HttpRequestHelper {
	
	private static final String TAG = "HttpRequestHelper";
	
	/**
	 * Both timeouts are in milliseconds, 30 seconds each.
	 */
	private static final int CONNECTION_CONNECT_TIMEOUT = 30 * 1000;
	private static final int CONNECTION_READ_TIMEOUT = 30 * 1000;
	
	/**
	 * Maps a server display name to its endpoint URL; getServers exposes the keys.
	 */
	private static HashMap<String, String> sServerList = new HashMap<String, String>();
	private static String sServiceUrl;
	static {
		sServerList.put("Productive", "https://secure.delivery-site.example/epaper/services/deliveryqueue.ashx");
		sServerList.put("test/dev-a", "http://www.reader-site.example/test/dev-a/services/deliveryqueue.ashx");
		sServerList.put("test/21", "https://www.reader-site.example/test/build21/services/DeliveryQueue.ashx");
		sServerList.put("test/dev-b", "http://www.reader-site.example/test/dev-b/services/deliveryqueue.ashx");
		
		// The default is set first, so an unknown debug server name is ignored and the default
		// stays in place.
		setCurrentServer("Productive");
		// The static block reads user settings through GApp.sInstance, so that instance must exist
		// before this class is first loaded.
		if (GApp.sInstance.getUserSettings().isDebugMode()) {
			setCurrentServer(GApp.sInstance.getUserSettings().getDebugServerName());
		}
	}
	
	/**
	 * One command element from a reply: Name comes from its name attribute and Data from the text
	 * of its data child.
	 */
	public static class NDCommand {
		enum Type {
			Alert
		}
		
		public Type Name;
		public String Data;
	}

	/**
	 * Carries the server's error code and message; getMessage returns the server message because
	 * nothing is passed to the superclass.
	 */
	public static class ResponseException extends Exception {

		public ResponseException(int responseErrorCode,
				String responseErrorMessage) {
			mResponseErrorCode = responseErrorCode;
			mResponseErrorMessage = responseErrorMessage;
		}

		private static final long serialVersionUID = -8076145540163767885L;
		
		private int mResponseErrorCode;
		private String mResponseErrorMessage;
		
		public int getResponseErrorCode() {
			return mResponseErrorCode;
		}
		
		@Override
		public String getMessage() {
			return mResponseErrorMessage;
		}
		
	}
	
	public static class InvalidResponseException extends Exception {
		private static final long serialVersionUID = 9043270468169466092L;
	}

	private String mRequestBody = "";
	private boolean mAppendAuthInfo = true;
	
	private String mRequestType;
	
	private RootElement mRootElement;
	private Element mResponseElement;
	
	private boolean mIsSecureConnection;

	/**
	 * Shared by all instances: commands from every SAX parse are appended here, and this class
	 * never removes them.
	 */
	private static List<NDCommand> mCommands;
	
	// The returned template still holds two %s placeholders: request type and request body.
	private static String getRequestTemplate() {
		// May be null, in which case default-service-name is left empty.
		Service defaultService = Service.getActive();
		
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");
		{
			sb.append("<nd version='1.0'>");
			{
				sb.append("<client-info>");
				// Seven %s placeholders, filled in order by the format call at the end of this
				// method.
				sb.append("<software>PRAndroid</software><version>%s</version><client-type>PC</client-type><client-subtype>Tablet</client-subtype><system-manufacturer>%s</system-manufacturer><system-model>%s</system-model><installkey1>%s</installkey1><client-locale-language>%s</client-locale-language><client-locale-country>%s</client-locale-country><client-locale-variant>%s</client-locale-variant>");
				sb.append(
						String.format("<application-id>%s</application-id>", GApp.sInstance.getPackageName()));
				sb.append(
						String.format("<default-service-name>%s</default-service-name>", defaultService == null ? "" : XmlHelper.XmlEncode(defaultService.getName())));
				
				sb.append("</client-info>");
				
				// The doubled percent signs survive the first format as %s, leaving <request
				// id='0' type='%s'>%s</request> for the caller to fill with type and body.
				sb.append("<request id='0' type='%%s'>%%s</request>");
			}
			sb.append("</nd>");
		}
		
		return String.format(sb.toString(),
				GeneralInfo.getAppVersion(),
				XmlHelper.XmlEncode(GeneralInfo.getSystemManufacturer()),
				XmlHelper.XmlEncode(GeneralInfo.getSystemModel()),
				XmlHelper.XmlEncode(GeneralInfo.getAffiliation()),
				XmlHelper.XmlEncode(Locale.getDefault().getLanguage()),
				XmlHelper.XmlEncode(Locale.getDefault().getCountry()),
				XmlHelper.XmlEncode(Locale.getDefault().getVariant()));
	}
	
	static {
		mCommands = new LinkedList<NDCommand>();
	}
	
	/**
	 * A null or empty request type throws NullPointerException. The listeners are wired here
	 * because the parse only runs inside sendRequest.
	 */
	public HttpRequestHelper(String requestType) {
		if (TextUtils.isEmpty(requestType)) {
			throw new NullPointerException();
		}
		
		mRequestType = requestType;
		
		mRootElement = new RootElement("nd");
		
		Element element = mRootElement.getChild("command");
		
		// A mutable holder lets the anonymous listeners share the command being parsed; the data
		// listener writes into the most recently started command.
		final NDWrapper<NDCommand> cmdHolder = new NDWrapper<NDCommand>();
		
		element.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				cmdHolder.value = new NDCommand();
				// valueOf throws IllegalArgumentException for a name outside the Type enum, which
				// ends the parse with that exception.
				cmdHolder.value.Name = NDCommand.Type.valueOf(attributes.getValue("name"));
				mCommands.add(cmdHolder.value);
			}
		});
		
		element.getChild("data").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				cmdHolder.value.Data = body;
			}
		});
		
		mResponseElement = mRootElement.getChild("response");
		
		mResponseElement.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// Reset at the start of each response so a helper sent again does not keep the
				// previous error.
				mResponseErrorCode = 0;
				mResponseErrorMessage = null;
			}
		});
		
		mResponseElement.getChild("error-code").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Non-numeric text throws NumberFormatException out of the parse.
				mResponseErrorCode = Integer.parseInt(body);
			}
		});
		
		mResponseElement.getChild("error-message").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mResponseErrorMessage = body;
			}
		});
		
		// The scheme is read from the URL current at construction time.
		mIsSecureConnection = sServiceUrl.startsWith("https");
	}
	
	/**
	 * Unknown names are ignored and the current server stays selected.
	 */
	public static void setCurrentServer(String name) {
		String url = sServerList.get(name);
		if (url != null) {
			sServiceUrl = url;
		}
	}
	
	public static void restoreProductiveServer() {
		setCurrentServer("Productive");
	}
	
	/**
	 * Order follows HashMap iteration, not insertion order.
	 */
	public static String[] getServers() {
		String[] servers = new String[sServerList.size()];
		int i = 0;
		for (String key: sServerList.keySet()) {
			servers[i++] = key;
		}
		
		return servers;
	}
	
	public HttpRequestHelper setRequestBody(String body) {
		mRequestBody = body;
		return this;
	}
	
	/**
	 * The auth block becomes the whole body, with the extra parameters inside authentication.
	 * Turning appending off stops getRequestBody from adding a second block. An active service is
	 * required because buildAuthInfo dereferences it.
	 */
	public HttpRequestHelper setExtendedAuthRequestBody(String xmlAuthParams) {
		mAppendAuthInfo = false;
		mRequestBody = buildAuthInfo(Service.getActive(), xmlAuthParams);
		return this;
	}
	
	public HttpRequestHelper setRequestBody(Bundle params) {
		StringBuilder sb = new StringBuilder();
		for (String key: params.keySet()) {
			// Each key becomes an element and only the value is escaped; %s renders a null value
			// as "null". For example, key issue with value 42 gives <issue>42</issue>.
			sb.append(String.format("<%1$s>%2$s</%1$s>", key, XmlHelper.XmlEncode(String.format("%s", params.get(key)))));
		}
		
		mRequestBody = sb.toString();
		
		return this;
	}
	
	public HttpRequestHelper setAppendAuthInfo(boolean appendAuthInfo) {
		mAppendAuthInfo = appendAuthInfo;
		return this;
	}

	/**
	 * Callers attach listeners to children of this element before sending, as ImagesUrl does.
	 */
	public Element getResponseElement() {
		return mResponseElement;
	}
	
	public static List<NDCommand> getCommands() {
		return mCommands;
	}

	/**
	 * Written by the response listeners during parsing; 0 means success.
	 */
	private int mResponseErrorCode;
	private String mResponseErrorMessage;
	
	public void sendRequest() throws Exception {
		sendRequest(Service.getActive());
	}
	
	public void sendRequest(Service defaultService) throws Exception {
		URL obj = null;
		
		OutputStreamWriter outputStreamWriter = null;
		InputStream inputStream = null;
		HttpURLConnection httpConnection = null;	
		try {
			obj = new URL(sServiceUrl);
			
			if (mIsSecureConnection) {
				httpConnection = (HttpsURLConnection) obj.openConnection();
			}
			else {
				httpConnection = (HttpURLConnection) obj.openConnection();
			}
			
			httpConnection.setUseCaches(false);
			httpConnection.setInstanceFollowRedirects(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			httpConnection.setDoOutput(true);
			
			httpConnection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			httpConnection.setReadTimeout(CONNECTION_READ_TIMEOUT);
			
			outputStreamWriter = new OutputStreamWriter(httpConnection.getOutputStream(), "UTF-8");
			// The template is rebuilt for each request, so client information reflects the current
			// locale and active service.
			final String request = String.format(getRequestTemplate(), mRequestType, getRequestBody(defaultService));
			
			outputStreamWriter.write(request);
			// Closing the writer completes the body before getInputStream reads the reply.
			outputStreamWriter.close();
			outputStreamWriter = null;
			
			inputStream = httpConnection.getInputStream();

			if (GApp.sInstance.getAppConfiguration().isDebugMode()) {
				// In debug mode the whole reply is buffered for logging, and its lines are joined
				// without line breaks before parsing.
				BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream));
				
				StringBuilder sb = new StringBuilder();
				String str = null;
				while ((str = buf.readLine()) != null) {
					sb.append(str);
				}
				
				String responseStr = sb.toString();
				
				Log.d("XML REQUEST - " + mRequestType, request);
				
				Log.d("XML RESPONSE - " + mRequestType, responseStr);
				
				Xml.parse(responseStr, mRootElement.getContentHandler());
			}
			else {
			
				Xml.parse(inputStream, Xml.Encoding.UTF_8, mRootElement.getContentHandler());
			}
			
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					
				}
			}
			
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		
		// Checked only after the connection is released in the finally block.
		if (mResponseErrorCode != 0) {
			Log.e(TAG, mResponseErrorMessage + " (" + mResponseErrorCode + ") on " + mRequestType);
			if (mResponseErrorCode == 203) {
				Log.e(TAG, "activation-number rejected");
			}
			if (mResponseErrorCode == 206) {
				Log.e(TAG, "device-id = " + GeneralInfo.getDeviceId());
			}
			// resetDeviceId returns an attempt count; on the fifth attempt local data is cleared
			// and the device is re-authorized before the request is sent again with the same
			// service.
			if (mResponseErrorCode == 204) {
				Log.e(TAG, "trying new device-id, current = " + GeneralInfo.getDeviceId());
				int attemps = GeneralInfo.resetDeviceId(GApp.sInstance);
				if (attemps == 5) {
					DataStorageHelper.clearAll();
					DeviceAuthorizationManager.authorize();
				}
				
				sendRequest(defaultService);
				
				
			} 
			else if (mResponseErrorCode == 203 && "Unable to find activation".equals(mResponseErrorMessage)) {
				fixActivation(defaultService);
			}
			else {
				throw new ResponseException(mResponseErrorCode, mResponseErrorMessage);
			}
		}
	}
	
	/**
	 * An implicitly activated service is deleted before re-authorizing; the method synchronizes on
	 * this helper instance.
	 */
	private synchronized void fixActivation(Service service) throws Exception {
		if (service.isImplicitlyActivated()) {
			service.delete();
		}
		
		DeviceAuthorizationManager.authorize();
	}

	/**
	 * The service and user names are escaped; the activation and client numbers and xmlAuthParams
	 * are inserted as given.
	 */
	private String buildAuthInfo(Service defaultService, String xmlAuthParams) {
		StringBuilder sb = new StringBuilder();
		sb.append("<service-name>").append(XmlHelper.XmlEncode(defaultService.getName())).append("</service-name>");
		sb.append("<authentication>");
		sb.append("<user-name>").append(XmlHelper.XmlEncode(defaultService.getUserName())).append("</user-name>");
		sb.append("<activation-number>").append(defaultService.getActivationNumber()).append("</activation-number>");
		sb.append("<client-number>").append(GeneralInfo.getClientNumber()).append("</client-number>");
		if (xmlAuthParams != null) {
			sb.append(xmlAuthParams);
		}
		sb.append("</authentication>");

		return sb.toString();
	}

	private String getRequestBody(Service defaultService) {
		// The body goes out unchanged when appending is off or there is no active service.
		// Otherwise the auth block comes first, followed by the body.
		if (!mAppendAuthInfo) {
			return mRequestBody;
		}
		
		if (defaultService == null) {
			return mRequestBody;
		}
		else {
			StringBuilder sb = new StringBuilder();
			
			sb.append(buildAuthInfo(defaultService, ""));
			
			sb.append(mRequestBody);
			
			return sb.toString();
		}
	}
	
	/**
	 * Shares the POST flow of the instance method but parses into a DOM Document. IOException is
	 * rethrown; any other failure is printed and null is returned, which skips checkForErrors.
	 */
	public static Document sendRequest(String requestType, String requestBody) throws IOException, ResponseException {
		URL obj = null;
		
		OutputStreamWriter outputStreamWriter = null;
		InputStream inputStream = null;
		HttpURLConnection httpConnection = null;
		
		Document doc = null;

		try {
			obj = new URL(sServiceUrl);
			
			if (sServiceUrl.startsWith("https")) {
				httpConnection = (HttpsURLConnection) obj.openConnection();
			}
			else {
				httpConnection = (HttpURLConnection) obj.openConnection();
			}
			
			httpConnection.setInstanceFollowRedirects(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			httpConnection.setDoOutput(true);
			
			httpConnection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			httpConnection.setReadTimeout(CONNECTION_READ_TIMEOUT);
			
			outputStreamWriter = new OutputStreamWriter(httpConnection.getOutputStream(), "UTF-8");
			final String request = String.format(getRequestTemplate(), requestType, requestBody);
					
			outputStreamWriter.write(request);
			outputStreamWriter.close();
			outputStreamWriter = null;
			
			inputStream = httpConnection.getInputStream();

			if (GApp.sInstance.getAppConfiguration().isDebugMode()) {
				BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream));
				
				StringBuilder sb = new StringBuilder();
				String str = null;
				while ((str = buf.readLine()) != null) {
					sb.append(str);
				}
				
				String responseStr = sb.toString();
				
				Log.d("XML REQUEST - " + requestType, request);
				
				Log.d("XML RESPONSE - " + requestType, responseStr);
				
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(responseStr)));
			}
			else {
				
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				doc = factory.newDocumentBuilder().parse(inputStream);
			}
		} 
		catch (IOException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			// The writer is null after a successful close, so it is only closed here when writing
			// failed part-way.
			if (outputStreamWriter != null) {
				try {
					outputStreamWriter.close();
				} catch (IOException e) {
					
				}
			}
			
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					
				}
			}
			
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		
		checkForErrors(doc);
		
		return doc;
	}
	
	/**
	 * Builds the same auth layout as buildAuthInfo without extra parameters and appends
	 * requestBody after it; with a null service the body is returned unchanged.
	 */
	private static String formatDefaultRequestBody(Service defaultService, String requestBody) {
		if (defaultService!= null) {
			return String.format("<service-name>%s</service-name>" + 
					"<authentication>" + 
					 "<user-name>%s</user-name>" + 
					 "<activation-number>%s</activation-number>" + 
					 "<client-number>%s</client-number>" + 
					 "</authentication>" + 
					 "%s", XmlHelper.XmlEncode(defaultService.getName()), XmlHelper.XmlEncode(defaultService.getUserName()), defaultService.getActivationNumber(), GeneralInfo.getClientNumber(), requestBody);
		} else {
			return requestBody;
		}
	}
	
	/**
	 * Sends only the auth block, or an empty body when no service is active.
	 */
	public static Document sendRequest(String requestType) throws IOException, ResponseException {
		Service defaultService = Service.getActive();
		
		return sendRequest(requestType, formatDefaultRequestBody(defaultService, ""));
	}
	
	/**
	 * The flag chooses whether the active service's auth block is prepended to requestBody.
	 */
	public static Document sendRequest(String requestType, String requestBody, boolean authenticationInfoRequired) throws IOException, ResponseException {
		if (authenticationInfoRequired) {
			Service defaultService = Service.getActive();
			
			return sendRequest(requestType, formatDefaultRequestBody(defaultService, requestBody));
		}
		else {
			return sendRequest(requestType, requestBody);
		}
	}
	
	/**
	 * Downloads an XML document and feeds it to the given handler.
	 * @param uri address of the XML document
	 * @throws Exception 
	 */
	public static void getContent(String uri, ContentHandler handler) throws Exception {
		// Despite the throws clause, every exception inside the try is printed and not rethrown,
		// so the method returns normally when the download or parse fails.
		URL obj = null;

		InputStream inputStream = null;
		HttpURLConnection httpConnection = null;
		
		try {
			obj = new URL(uri);
			
			// A plain cast covers https too, since HttpsURLConnection extends HttpURLConnection.
			httpConnection = (HttpURLConnection) obj.openConnection();
			
			httpConnection.setInstanceFollowRedirects(true);
			httpConnection.setRequestMethod("GET");
			
			httpConnection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			httpConnection.setReadTimeout(CONNECTION_READ_TIMEOUT);
			
			inputStream = httpConnection.getInputStream();

			if (GApp.sInstance.getAppConfiguration().isDebugMode()) {
				BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream));
				
				StringBuilder sb = new StringBuilder();
				String str = null;
				while ((str = buf.readLine()) != null) {
					sb.append(str);
				}
				
				String responseStr = sb.toString();
				
				Log.d("XML RESPONSE - " + uri, responseStr);
				
				Xml.parse(responseStr, handler);
			}
			else {
			
				Xml.parse(inputStream, Xml.Encoding.UTF_8, handler);
			}
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					
				}
			}
			
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	}
	

	/**
	 * A missing error-code defaults to "0" and returns. For example, error-code 206 with
	 * error-message x throws ResponseException(206, "x"). If reading the values throws, the
	 * exception is printed and the method returns normally.
	 */
	private static void checkForErrors(Document doc) throws ResponseException {
		int errorCode;
		String errorMessage;
		try {
			errorCode = Integer.parseInt(XmlHelper.getElementValue(doc, "error-code" , "0"));
			
			errorMessage = XmlHelper.getElementValue(doc, "error-message", "");
			
			if (errorCode == 0) {
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		throw new ResponseException(errorCode, errorMessage);
	}
	
}
