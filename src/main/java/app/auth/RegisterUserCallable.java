/*
 * Performs a registered-user sign-up when called. It first deauthorizes the given service if there
 * is one. Then, holding the authorization manager's lock, it either returns an existing
 * registered-user service of the same name, or builds a universal-register XML request and parses
 * the response into a RegisteredUser Service. The one constructor sets the four social fields to
 * null.
 */
package app.auth;

import app.remote.HttpRequestHelper;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class RegisterUserCallable implements Callable
{
    public final DeviceAuthorizer manager;
    public final Service service;
    public final String serviceName;
    public final String email;
    public final String password;
    public final String deviceId;
    public final String socialIdentifier;
    public final String signature;
    public final String signatureTimestamp;
    public final String socialData;

    public RegisterUserCallable(DeviceAuthorizer deviceAuthorizer, Service service, String serviceName, String email, String password, String deviceId)
    {
        this.manager = deviceAuthorizer;
        this.service = service;
        this.serviceName = serviceName;
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.socialIdentifier = null;
        this.signature = null;
        this.signatureTimestamp = null;
        this.socialData = null;
    }

    @Override
    public final Object call()
    {
        DeviceAuthorizer deviceAuthorizer = this.manager;
        Service service = this.service;
        String serviceName = this.serviceName;
        String email = this.email;
        String password = this.password;
        String deviceId = this.deviceId;
        String socialIdentifier = this.socialIdentifier;
        String signature = this.signature;
        String signatureTimestamp = this.signatureTimestamp;
        String socialData = this.socialData;
        // Deauthorization runs before the lock is taken and before the registry lookup.
        if (service != null)
        {
            deviceAuthorizer.authorizationManager.deauthorize(service, false);
        }
        AuthorizationManager authorizationManager = deviceAuthorizer.authorizationManager;
        String accountEmail = deviceAuthorizer.getEmail();
        Object lock = authorizationManager.getLock();
        // The registry lookup and the request both happen while holding the manager's lock object,
        // so callers synchronizing on that same object see the check and the registration as one
        // step.
        synchronized (lock)
        {
            // An already registered service is reused instead of registering again
            Service registeredService = authorizationManager.getServiceRegistry().getService(serviceName);
            // A service that exists but is not a registered user does not end the call early;
            // registration goes ahead.
            if (registeredService != null && registeredService.isRegisteredUser())
            {
                return registeredService;
            }
            // Optional social elements are concatenated in a fixed order, each only when its value
            // is non-null; for example, an identifier alone gives
            // "<social-identifier>id</social-identifier>".
            String socialXml = "";
            if (socialIdentifier != null)
            {
                socialXml = "<social-identifier>" + socialIdentifier + "</social-identifier>";
            }
            if (signature != null)
            {
                socialXml = socialXml + "<signature>" + signature + "</signature>";
            }
            if (signatureTimestamp != null)
            {
                socialXml = socialXml + "<signature-timestamp>" + signatureTimestamp + "</signature-timestamp>";
            }
            if (socialData != null)
            {
                socialXml = socialXml + "<social-data>" + socialData + "</social-data>";
            }
            // Only '&' in the service name is replaced, e.g. "A&B" becomes "A&amp;B"; the other
            // values are inserted as given.
            String registerXml = "<service-name>" + serviceName.replace("&", "&amp;") + "</service-name>" + authorizationManager.buildLoginRequest(email, password, deviceId, socialXml) + "<resend-issues>0</resend-issues>";
            // The advertising id and then the vendor id are appended after resend-issues, both
            // taken from the manager's account info.
            String advertisingXml = registerXml + "<advertising-id>" + authorizationManager.getAccountInfo().getAdvertisingId() + "</advertising-id>";
            String requestXml = advertisingXml + "<vendor-id>" + authorizationManager.getAccountInfo().getVendorId() + "</vendor-id>";
            // The request goes to "universal-register" with service validation off and the XML as
            // extra payload; parseService builds a RegisteredUser Service for the account email
            // and device id.
            HttpRequestHelper httpRequestHelper = new HttpRequestHelper("universal-register", false);
            httpRequestHelper.validateService = false;
            httpRequestHelper.extraPayload = requestXml;
            return authorizationManager.parseService(accountEmail, deviceId, httpRequestHelper, Service.AccountType.RegisteredUser);
        }
    }
}
