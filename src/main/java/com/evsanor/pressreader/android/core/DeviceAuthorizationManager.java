/*
 * Registers this device or a user account with the server, removes registrations, and turns the
 * server's XML replies into stored Service records. An explicit sign-in can first ask
 * universal-register which services the credentials allow, and then registers one of them.
 * Implicit registration sends generated device credentials to register-device. Both paths require
 * a service name, activation number and service URL in the reply before they create and activate a
 * Service. Deauthorizing deletes local catalogs, sends an unregister request and deletes the
 * record, then falls back to implicit registration when nothing remains active.
 */
package com.evsanor.pressreader.android.core;

import android.os.Bundle;
import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.catalog.BundleCatalog;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.samsung.SSOAccount;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class DeviceAuthorizationManager {
	/**
	 * Client name sent for implicit device registration; it is inserted into the XML without
	 * encoding.
	 */
	private static final String CLIENT_NAME = "My Phone";
	
    private DeviceAuthorizationManager() {};
    /**
     * Builds two sibling elements, an authentication element followed by client-name, which
     * callers wrap with other elements. User name, password and client name are XML-encoded; the
     * client number is not.
     */
    private static String createAuthenticationBlock(String userName, String password, String clientName) {
    	StringBuilder requestBody = new StringBuilder("<authentication>" +
    			"<user-name>" + XmlHelper.XmlEncode(userName) + "</user-name>" +
    			"<user-password>" + XmlHelper.XmlEncode(password) + "</user-password>" +
    			"<client-number>" + GeneralInfo.getClientNumber() + "</client-number>");

    	Bundle bundle = null;
    	// SSO fields are added only when SSO is enabled and an account instance exists; otherwise
    	// the block holds just the three standard children.
    	if (SSOAccount.isEnabled() && SSOAccount.sInstance != null) {
    		bundle = SSOAccount.sInstance.createBundle();
    	}
    	
    	if (bundle != null) {
    		// Each bundle key becomes an element name unchanged, and its value is converted with
    		// %s and encoded, so a null value becomes the text "null": a key token with null gives
    		// <token>null</token>.
    		for (String key : bundle.keySet()) {
        		requestBody.append(String.format("<%1$s>%2$s</%1$s>", key, XmlHelper.XmlEncode(String.format("%s", bundle.get(key)))));
        	}
    	}
    	
    	requestBody.append("</authentication>" +
    			"<client-name>" + XmlHelper.XmlEncode(clientName) + "</client-name>");
    	
    	return requestBody.toString();
    }
    
    /**
     * Asks the server which services the credentials may use by sending the authentication block
     * without any service name.
     */
    public static List<String> getAvailableServices(String userName, String password, String clientName)
    		throws IOException, HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException {
    	StringBuilder requestBody = new StringBuilder(createAuthenticationBlock(userName, password, clientName));
    	requestBody.append("<resend-issues>0</resend-issues>");
    	
		Element root = XmlHelper.getElement(HttpRequestHelper.sendRequest("universal-register", requestBody.toString()), "response");

    	List<String> services = null;

		// A missing or empty response element throws InvalidResponseException, while a response
		// with no service-name children returns null rather than an empty list.
		if (root != null && root.hasChildNodes()) {
			services = XmlHelper.getChildrensValues(root, "service-name");
			if (services == null || services.size() == 0) {
				services = null;
			}
		} else {
			throw new HttpRequestHelper.InvalidResponseException();
		}

		return services;
    }
    
    /**
     * Registers the named service for the user unless a stored service of that name is already
     * explicitly activated; in that case the stored service is returned without a request.
     */
    public static Service authorize(String serviceName, String userName, String password, String clientName)
    		throws IOException, HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException {
    	Service result = Service.get(serviceName);
    	if (result == null || !result.isExplicitlyActivated()) {
    		String requestBody = "<service-name>" + XmlHelper.XmlEncode(serviceName) + "</service-name>" +
    			createAuthenticationBlock(userName, password, clientName) +
    			"<resend-issues>0</resend-issues>";

    		Element root = XmlHelper.getElement(HttpRequestHelper.sendRequest("universal-register", requestBody), "response");
    		
    		String activationNumber = null;
    		String serviceUrl = null;
    		String applicationUrl = null;
    		String activationId = null;

    		if (root != null && root.hasChildNodes()) {
    			HashMap<String, String> values = XmlHelper.getElementsMap(root);
    			// The reply counts only if its service-name matches the requested one, ignoring
    			// case; otherwise all values stay null and the check below throws.
    			if (serviceName.equalsIgnoreCase(values.get("service-name"))) {
    				activationNumber = values.get("activation-number");
    				activationId = values.get("activation-id");
    				serviceUrl = values.get("service-url");
    				applicationUrl = values.get("baseapplication-url");
    			}
    		}
    		
    		// Activation number and service URL are required; activation id and base application
    		// URL may be null and are passed to Service.create as they are.
    		if (activationNumber == null || serviceUrl == null) {
    			throw new HttpRequestHelper.InvalidResponseException();
    		}

    		result = Service.create(serviceName, clientName, serviceUrl, applicationUrl,
    				userName, activationNumber, Service.ActivationTypes.Explicit, activationId);
    		// The newly created service becomes the active one.
    		if (result != null) {
    			result.setActive();
    		}
    	}
    	return result;
    }
    
    /**
     * Returns the stored implicit service if one exists, without contacting the server or changing
     * which service is active; otherwise it registers the device with generated credentials.
     */
    public static Service authorize() throws IOException, HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException {
    	Service result = Service.getImplicitService();
    	if (result == null) {

    		HttpRequestHelper helper = new HttpRequestHelper("register-device");
    		
    		// Mutable holders let the anonymous listeners below, which may only capture final
    		// locals, store the text of each response child when that child ends.
    		final NDWrapper<String> serviceName = new NDWrapper<String>();
    		final NDWrapper<String> activationNumber = new NDWrapper<String>();
    		final NDWrapper<String> activationId = new NDWrapper<String>();
    		final NDWrapper<String> serviceUrl = new NDWrapper<String>();
    		final NDWrapper<String> applicationUrl = new NDWrapper<String>();
    		
    		helper.getResponseElement().getChild("service-name").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					serviceName.value = body;
				}
			});
    		helper.getResponseElement().getChild("activation-number").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					activationNumber.value = body;
				}
			});
    		helper.getResponseElement().getChild("activation-id").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					activationId.value = body;
				}
			});
    		helper.getResponseElement().getChild("service-url").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					serviceUrl.value = body;
				}
			});
    		helper.getResponseElement().getChild("baseapplication-url").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					applicationUrl.value = body;
				}
			});
			// retry with a reset device id while the server reports error 206
			for(int k = 0; k < 5;){
				// The body is rebuilt on each pass because the device id and password come from
				// GeneralInfo and can change after a reset.
				String requestBody = "<service-name>" + XmlHelper.XmlEncode(GeneralInfo.getServiceName()) + "</service-name><authentication><user-name>" + XmlHelper.XmlEncode(GeneralInfo.getDeviceUserName()) + "</user-name><user-password>" + XmlHelper.XmlEncode(GeneralInfo.createDevicePassword()) + "</user-password><client-number>" + GeneralInfo.getClientNumber() + "</client-number><device-id>" + XmlHelper.XmlEncode(GeneralInfo.getDeviceId()) + "</device-id></authentication><client-name>" + CLIENT_NAME + "</client-name><resend-issues>0</resend-issues>";
				helper.setRequestBody(requestBody);
				try{
					helper.sendRequest();
					break;
            	} catch (HttpRequestHelper.ResponseException re) {
    				if (re.getResponseErrorCode() == 206){
    					// The loop counter takes the value returned by resetDeviceId, so retries
    					// stop once that value reaches 5; any other response error or exception is
    					// printed and the loop ends.
    					k = GeneralInfo.resetDeviceId(GApp.sInstance);
    					continue;
    				} else re.printStackTrace();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
				// Reached only after a failure other than 206; the null checks below then turn the
				// missing values into InvalidResponseException.
				break;
			 }  
    		// Also rejects a reply whose service-name differs, ignoring case, from the configured
    		// service name.
    		if(serviceName.value == null || !serviceName.value.equalsIgnoreCase(GeneralInfo.getServiceName()) || activationNumber.value == null || serviceUrl.value == null){
    			throw new HttpRequestHelper.InvalidResponseException();
    		} else {
	    		result = Service.create(GeneralInfo.getServiceName(), CLIENT_NAME,
	    				serviceUrl.value, applicationUrl.value, GeneralInfo.getDeviceUserName(), activationNumber.value,
	    				Service.ActivationTypes.Implicit, activationId.value);
	    		if (result != null){
	    			result.setActive();
	    		}
	    		return result;
    		}
    	}
    	return result;
    }
    
    /**
     * Unregisters the active service if there is one, then registers the device implicitly when no
     * service is active afterwards.
     */
    public static void deauthorize() throws IOException, HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException {
    	Service s = Service.getActive();
    	if (s != null) {
    		deauthorize(s);
    	}
    	if (Service.getActive() == null) {
    		authorize();
    	}
	}
    
    /**
     * Local catalogs are deleted before the request, so if unregister throws, the catalogs are
     * gone but the Service record remains. The bundle catalog is deleted only for the smart
     * edition.
     */
    public static void deauthorize(Service service) throws IOException, HttpRequestHelper.ResponseException {
    	Catalog.getCatalog(service).delete();
		if (GApp.sInstance.getAppConfiguration().isSmartEdition()) {
			BundleCatalog.get(service).delete();
		}
    	
    	// The activation number identifies the registration to remove; no password is sent.
    	String requestBody = "<service-name>" + XmlHelper.XmlEncode(service.getName()) + "</service-name>" +
                "<authentication><user-name>" + XmlHelper.XmlEncode(service.getUserName()) + "</user-name>" +
                "<client-number>" + GeneralInfo.getClientNumber() + "</client-number>" +
                "<activation-number>" + service.getActivationNumber() + "</activation-number>" +
                "</authentication><client-name>" + XmlHelper.XmlEncode(service.getClientName()) + "</client-name>";
    		
    	HttpRequestHelper.sendRequest("unregister", requestBody);
    	
    	service.delete();
    }
    
    /**
     * An implicit device registration does not count; only an active service that was explicitly
     * activated does.
     */
    public static boolean isAuthorized() {
    	Service service = Service.getActive();
    	return service != null && service.isExplicitlyActivated();
    }
}
