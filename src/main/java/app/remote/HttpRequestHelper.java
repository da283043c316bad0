/*
 * Sends XML requests to a remote service over HTTP and parses each reply into error fields,
 * account-device data and server commands, with plain GET helpers for fetching XML or downloading
 * files. An instance is made for one request type and either a DOM tree or a SAX element tree.
 * sendRequest resolves the URL, posts the client-info envelope with the request type and service
 * XML filled in, then feeds the reply to the chosen parser and turns error codes into events or
 * exceptions. Parsed commands go into the static pendingCommands list, which every instance shares
 * and which is always locked on itself; a ReloadCatalog command is consumed after each request.
 * Server selection state is also static and shared, and connection failures can switch servers and
 * retry.
 */
package app.remote;

import android.net.TrafficStats;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.xml.sax.ContentHandler;

import app.access.ErrorCallback;
import app.access.NetworkUtils;
import app.access.ServiceReachabilityManager;
import app.access.ServiceReachabilityTask;
import app.actions2.FlagHolder;
import catalog.CatalogManager;
import catalog.Language;
import app.di4.AppContainer;
import xml.XmlNode;
import servers.ServerResolver;
import app.library.TextElementHandlerA;
import app.library.TextElementHandlerB;
import logging.Logger;
import app.reader.toolbar.ServiceActivatedEvent;
import app.reader.toolbar.ServiceChangedEvent;
import app.reader2.TextListener;
import app.reader2.XmlElementListener;
import app.rx.SubjectHolder;
import app.server.AlternateServerResolver;
import display.DisplayUtils;
import utils.FileUtils;
import app.xml.AttributeListener;

public final class HttpRequestHelper {
    /**
     * Maps server keys to URLs; currentServerKey selects the entry handed to serverResolver. It
     * starts empty and is filled outside this class.
     */
    public static final HashMap<String, String> serverUrls;
    public static final ServerResolver serverResolver;
    /**
     * Key into serverUrls; if it is absent, get yields null and that null is what resolveUrl
     * receives.
     */
    public static String currentServerKey;
    /**
     * Raw list of Command objects appended by parseResponseCommands and drained by
     * handleReloadCatalog; every access here synchronizes on the list itself.
     */
    public static final LinkedList pendingCommands;
    /**
     * The constructor unboxes this, so it has to be non-null before the first instance is built.
     */
    public static Boolean isInstantApp;
    /**
     * saxRoot and responseElement are used only when useDomParser is false; domRoot and
     * responseNode only when it is true.
     */
    public RootElement saxRoot;
    public Element responseElement;
    public XmlNode domRoot;
    public XmlNode responseNode;

    public final boolean useDomParser;
    public final String requestType;

    /**
     * Zero means success. It is filled from the reply's error-code element, by
     * parseResponseCommands on the DOM path or by a listener given this instance on the SAX path.
     */
    public int errorCode;
    public String errorMessage;

    /**
     * When true, disabled services are rejected before sending, authentication XML is included,
     * and a clean reply re-enables a disabled service and schedules a reachability check.
     */
    public boolean validateService = true;
    /**
     * Appended after the service XML, inside the request element, whether or not a service part
     * was built.
     */
    public String extraPayload = "";
    public boolean includeClientInfo = true;
    /**
     * accountDevices and deviceLimitMessage travel into DeviceLimitException when the error code
     * is 201 or 202.
     */
    public final ArrayList<AccountDevice> accountDevices = new ArrayList<>();
    public String deviceLimitMessage = null;

    static {
        // Chosen once at class load from FlagHolder.flag and final afterwards, so the resolver
        // kind is fixed for the life of the process.
        serverResolver = FlagHolder.flag.get() ? new AlternateServerResolver() : new ProxyHostResolver();
        serverUrls = new HashMap<>();
        pendingCommands = new LinkedList();
    }

    /**
     * GETs the URL and parses the body into the handler. Any exception while reading or parsing is
     * logged and swallowed, so a caller sees the same outcome for a failed fetch as for an empty
     * document.
     */
    public static void parseRemoteXml(final String url, final ContentHandler handler)
            throws MalformedURLException, ProtocolException {
        final HttpURLConnection connection = openConnection2(url);

        InputStream in = null;
        try {
            in = connection.getInputStream();
            // Debug mode buffers the whole body so it can be logged before parsing; otherwise the
            // stream goes straight to the parser as UTF-8.
            if((AppContainer.instance().getAppSettings().isDebugMode())){
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder text = new StringBuilder();
                String str;
                // readLine drops line terminators, so the logged and parsed text has its lines
                // joined with nothing between them.
                while ((str = reader.readLine()) != null) {
                    text.append(str);
                }
                str = text.toString();
                Logger.printer.tag("HttpRequestHelper");
                Logger.printer.debug(url + "->\n" + str);
                Xml.parse(str, handler);
            }
            else {
                Xml.parse(in, Xml.Encoding.UTF_8, handler);
            }
        } catch (Exception e) {
            Logger.printer.tag("HttpRequestHelper");
            Logger.printer.exception(e, "getContent failed from " + url);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            // Runs even when getInputStream threw, so the connection is released on every path.
            connection.disconnect();
        }
    }

    /**
     * Builds an instrumented GET connection with 30-second connect and read timeouts and redirects
     * followed. It does not connect; the first call such as getResponseCode or getInputStream
     * does. Checked exceptions from URL parsing or openConnection leave through sneakyThrow
     * unwrapped.
     */
    public static HttpURLConnection openConnection2(final String url)
            throws MalformedURLException, ProtocolException {
        try {
            final URL apiUrl = new URL(url);
            final HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(apiUrl.openConnection());
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            return conn;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Copies the body to the file only on status 200 and then stamps service.expiry with the
     * current time. Any other status or any exception leaves success false.
     */
    public static boolean downloadFile(final Service service, final File file, final String url) {
        boolean success = false;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            connection = openConnection2(url);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                FileUtils.copyToFile(in, file.getAbsolutePath());
                if (service != null) {
                    service.expiry = System.currentTimeMillis();
                }
                success = true;
            }
        } catch (Throwable ex) {
            success = false;
            Logger.printer.tag("HttpRequestHelper");
            Logger.printer.exception(ex, "downloadContent failed from " + url);
        } finally {
            // Deleting on failure means no partial file stays behind; a non-200 reply also removes
            // a file that already existed at that path.
            if (!success) {
                file.delete();
            }
            FileUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return success;
    }

    /**
     * Copies under the lock so callers can iterate while other threads keep adding commands.
     */
    public static ArrayList copyPendingCommands() {
        synchronized (pendingCommands) {
            return new ArrayList<>(pendingCommands);
        }
    }

    public final void sendRequestDefault(final Service service, final String alternateUrl) {
        this.sendRequest(30000, 30000, service, alternateUrl);
    }

    /**
     * Posts one request and handles its reply; the first timeout is for connecting and the second
     * for reading. The outer catch rethrows everything, checked ones included, without wrapping,
     * so callers see the original type, for example the IOException for no network.
     */
    public final void sendRequest(int reconnectTimeout, int reconnectAndReadTimeout, Service service, String alternateUrl) {
        try {
            // Tags this thread's traffic with 1 in TrafficStats accounting.
            TrafficStats.setThreadStatsTag(1);
            String url;
            HttpURLConnection connection = null;

            if (!NetworkUtils.checkNetworkState()) {
                throw new IOException("No network connection");
            }

            if (this.validateService && service != null && !service.getEnabled()) {
                throw new IllegalArgumentException("Service is not valid");
            }

            // A non-empty alternateUrl always wins; otherwise resolveServiceUrl may block while
            // the resolver is still running.
            if (TextUtils.isEmpty(alternateUrl)) {
                url = resolveServiceUrl(service);
            } else {
                url = alternateUrl;
            }
            final URL requestUrl;
            InputStream in = null;
            try {
                requestUrl = new URL(url);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                connection.setDoOutput(true);
                connection.setConnectTimeout(reconnectTimeout);
                connection.setReadTimeout(reconnectAndReadTimeout);
                String userAgent = "";
                if (AppContainer.instance().getAppSettings() != null) {
                    userAgent = AppContainer.instance().getAppSettings().getDeviceInfo().getUserAgent();
                }
                connection.setRequestProperty("User-Agent", userAgent);
                String request;
                // Closing the writer flushes the body before getInputStream sends the request and
                // reads the reply.
                try (OutputStream out = connection.getOutputStream();
                     OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8")) {
                    // The client-info XML is used as a format string: the first %s gets the
                    // request type and the second the service XML plus extraPayload, e.g. type
                    // get-titles gives <request id='0' type='get-titles'>...</request>.
                    request = String.format(buildClientInfoXml(), this.requestType, buildServiceXml(service));
                    writer.write(request);
                }
                Logger.printer.tag("HttpRequestHelper");
                Logger.printer.debug(requestType + "@" + url + " [RQ]: " + request);
                long startTimeMillis = System.currentTimeMillis();
                in = connection.getInputStream();
                // Outside debug mode, get-titles replies stream straight into the parser without
                // buffering; every other type, and any type in debug mode, is read into a string
                // first so it can be logged with timing and the wc header.
                if("get-titles".equals(this.requestType) && !AppContainer.instance().getAppSettings().isDebugMode()){
                    if (this.useDomParser) {
                        this.domRoot.parse(new InputStreamReader(in));
                        // The DOM tree only holds the reply, so commands and error fields must be
                        // pulled out here; on the SAX path the listeners set them during parsing.
                        parseResponseCommands();
                    } else {
                        final ContentHandler handler = this.saxRoot.getContentHandler();
                        Xml.parse(in, Xml.Encoding.UTF_8, handler);
                    }
                }
                else {
                    String responseStr;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                        StringBuilder text = new StringBuilder();
                        String str;
                        while ((str = reader.readLine()) != null) {
                            text.append(str);
                        }
                        responseStr = text.toString();
                    }
                    Logger.printer.tag("HttpRequestHelper");
                    Logger.printer.info(requestType + "@" + url + " (wc:"+ connection.getHeaderFields().get("wc") +"), " + (System.currentTimeMillis() - startTimeMillis) + "ms, [RS]: " + responseStr);
                    if (this.useDomParser) {
                        this.domRoot.parse(responseStr);
                        parseResponseCommands();
                    } else {
                        final ContentHandler handler = this.saxRoot.getContentHandler();
                        Xml.parse(responseStr, handler);
                    }
                }
                // Any parsed reply marks the service enabled, even one carrying an error code.
                // Only a disabled service with error code 0 under validation also resets the
                // change time and submits a reachability task.
                if (service != null) {
                    service.expiry = System.currentTimeMillis();
                    if (this.errorCode == 0 && !service.getEnabled() && this.validateService) {
                        service.setEnabled(true);
                        ServiceReachabilityManager manager = AppContainer.instance().getDataStorageNotifier();
                        manager.setLastChangeTime(0L);
                        if (AppContainer.instance() != null) {
                            manager.getWorkQueue().submit(new ServiceReachabilityTask(manager, true));
                        }
                    } else {
                        service.setEnabled(true);
                    }
                }

            } catch (final SocketTimeoutException | SSLException | ConnectException ex) {
                Logger.logException(ex);
                if (TextUtils.isEmpty(alternateUrl) && isServerReady()) {
                    Logger.printer.tag("HttpRequestHelper");
                    Logger.printer.warn("Switching server to " + serverResolver.resolveUrl(serverUrls.get(currentServerKey)) +
                            ", Reason: " + ex.getMessage());
                    sendRequest(reconnectTimeout, reconnectAndReadTimeout, service, alternateUrl);
                } else {
                    throw ex;
                }
            } catch (final FileNotFoundException notFound) {
                Logger.printer.tag("HttpRequestHelper");
                Logger.printer.error(requestType + "@" + url +
                        " (wc:"+ connection.getHeaderFields().get("wc") +"), [RS]: " + connection.getResponseCode() +
                        "\n" + FileUtils.readText(connection.getErrorStream()).toString());
                throw notFound;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException ex) {
                        Logger.logException(ex);
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Unauthorized services with codes 203, 204 or 206 post ServiceChangedEvent, process a
            // pending reload and return without throwing. Otherwise 204 posts
            // ServiceActivatedEvent and carries on; for example 202 on an authorized service
            // throws DeviceLimitException and 500 throws ResponseException.
            if (this.errorCode != 0) {
                Logger.printer.tag("HttpRequestHelper");
                Logger.printer.error(this.errorMessage + " (" + this.errorCode + ") on " + requestType);
                if (service != null && !service.isAuthorized()) {
                    if (this.errorCode == 203 || this.errorCode == 204 || this.errorCode == 206) {
                        SubjectHolder.INSTANCE.post(new ServiceChangedEvent(service));
                        handleReloadCatalog(service);
                        return;
                    }
                }

                if (this.errorCode == 204) {
                    if (service != null) {
                        SubjectHolder.INSTANCE.post(new ServiceActivatedEvent(service));
                    }
                } else if (this.errorCode == 201 || this.errorCode == 202) {
                    throw new DeviceLimitException(this.errorCode, this.errorMessage, this.accountDevices, this.deviceLimitMessage);
                } else {
                    throw new ResponseException(this.errorCode, this.errorMessage);
                }
            }

            // Runs only when no exception was thrown, consuming at most one ReloadCatalog command.
            handleReloadCatalog(service);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns, for example,
     * <service-name>N</service-name><authentication>...<client-number>123</client-number></authentication>,
     * followed by extraPayload. When validation is off or the service is null, only extraPayload
     * is returned.
     */
    public final String buildServiceXml(final Service service) {
        String serviceXml;
        if (this.validateService && service != null) {
            final Locale en = Locale.US;
            final String serviceName = htmlEncode(service.getName());
            final String userName = htmlEncode(service.getUserName());
            // The activation number goes in as it is, unlike the HTML-encoded name fields.
            final String actKey = service.getActivationNumber();
            final int clientNumber = AppContainer.instance().getAppSettings().getDeviceInfo().getDeviceIdHashCode();
            serviceXml = new StringBuilder()
                    .append("<service-name>")
                    .append(serviceName)
                    .append("</service-name>")
                    .append("<authentication><user-name>").append(userName)
                    .append("</user-name>")
                    .append("<activation-number>").append(actKey)
                    .append("</activation-number>")
                    .append("<client-number>").append(clientNumber)
                    .append("</client-number>")
                    .append("</authentication>")
                    .toString();
        } else {
            serviceXml = "";
        }
        return serviceXml + this.extraPayload;
    }

    /**
     * Returns the whole envelope, which still holds the two %s placeholders of the request element
     * for sendRequest to fill. With includeClientInfo off, the envelope is just the nd element
     * around the request.
     */
    public final String buildClientInfoXml() {
        final String defaultServiceName = AppContainer.instance().getAppSettings().getDeviceInfo().getServiceName();
        final String requestXmlTemplate = "<request id='0' type='%s'>%s</request>";
        String requestXml;
        if (this.includeClientInfo) {
            final String version = htmlEncode(AppContainer.instance().getAppSettings().getDeviceInfo().getVersionName());
            // version and appVersion read the same value, so both elements carry the same text.
            final String appVersion = htmlEncode(AppContainer.instance().getAppSettings().getDeviceInfo().getVersionName());
            // Only the subtype tells tablet from phone; the client-type element is always PC.
            final String clientType = DisplayUtils.isTablet() ? "AndroidTablet" : "AndroidPhone";
            final String clientSubType = htmlEncode(clientType);
            final String manufacturer = htmlEncode(AppContainer.instance().getAppSettings().getDeviceInfo().getManufacturer());
            final String model = htmlEncode(AppContainer.instance().getAppSettings().getDeviceInfo().getModel());
            final String platform = htmlEncode(android.os.Build.VERSION.RELEASE);
            final String installKey = htmlEncode(AppContainer.instance().getAppSettings().getDeviceInfo().getAffiliationName());
            final String lang = htmlEncode(Language.normalizeLanguageCode(Locale.getDefault().getLanguage()));
            final String country = htmlEncode(Locale.getDefault().getCountry());
            final String variant = htmlEncode(Locale.getDefault().getVariant());
            final String appId = htmlEncode(AppContainer.instance().appContext.getPackageName());
            final String serviceName = htmlEncode(defaultServiceName);
            final String deviceTokenXmlPart = htmlEncode(AppContainer.instance().getAppSettings().getPushId());

            requestXml = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><client-info><software>PRAndroid</software><version>"
                    + version
                    + "</version><app-version>" + appVersion + "</app-version><client-type>"
                    + "PC" + "</client-type>"
                    + "<client-subtype>" + clientSubType + "</client-subtype>"
                    + "<system-manufacturer>" + manufacturer + "</system-manufacturer><system-model>"
                    + model + "</system-model>"
                    + "<system-platform>" + platform + "</system-platform>"
                    + "<installkey1>" + installKey + "</installkey1>"
                    + "<client-locale-language>" + lang + "</client-locale-language>"
                    + "<client-locale-country>" + country + "</client-locale-country>"
                    + "<client-locale-variant>" + variant + "</client-locale-variant>"
                    + "<application-id>" + appId + "</application-id>"
                    + "<default-service-name>" + serviceName + "</default-service-name>"
                    + "<device-token>" + deviceTokenXmlPart + "</device-token>" + "</client-info>"
                    + requestXmlTemplate
                    + "</nd>";
        } else {
            requestXml = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'>" +
                    requestXmlTemplate +
                    "</nd>";
        }
        return requestXml;
    }

    /**
     * Walks only the top-level children of domRoot. A command needs at least one child, since its
     * data is the first child's text and get(0) throws on none. A non-numeric error-code makes
     * parseInt throw NumberFormatException, which leaves sendRequest.
     */
    public final void parseResponseCommands() {
        final ArrayList<XmlNode> children = this.domRoot.children;
        for (XmlNode node : children) {
            if (node.name.equals("command")) {
                final Command command = new Command();
                final String commandName = node.getAttribute("name");
                command.parseType(commandName);
                command.data = node.children.get(0).text;
                synchronized (pendingCommands) {
                    pendingCommands.add(command);
                }
            } else if (node.name.equals("response")) {
                this.responseNode = node;
                if (this.responseNode.childMap.containsKey("error-code")) {
                    XmlNode error = this.responseNode.getChild("error-code");
                    this.errorCode = Integer.parseInt(error.text);
                }
                if (this.responseNode.childMap.containsKey("error-message")) {
                    this.errorMessage = this.responseNode.getChild("error-message").text;
                }
            }
        }
    }

    /**
     * Null or empty input comes back unchanged; anything else has its HTML special characters
     * escaped.
     */
    public static String htmlEncode(final String data) {
        if (!TextUtils.isEmpty(data)) {
            return TextUtils.htmlEncode(data);
        }
        return data;
    }

    /**
     * Iterates a snapshot so removal cannot disturb the loop. Only the first ReloadCatalog command
     * is removed and acted on per call; any others stay queued for later requests.
     */
    public static void handleReloadCatalog(final Service service) {
        for (Command command : (ArrayList<Command>) copyPendingCommands()) {
            if (Command.CommandType.ReloadCatalog.equals(command.type)) {
                synchronized (pendingCommands) {
                    pendingCommands.remove(command);
                }
                CatalogManager.obtainCatalog(service, false).refreshIfStale(true);
                break;
            }
        }
    }

    /**
     * A service's own URL always wins. Otherwise it waits on the resolver's monitor while it is
     * running, waking at least every 60 seconds; interruptions are logged and the loop continues,
     * then the current key's URL is resolved.
     */
    public static String resolveServiceUrl(final Service service) {
        if(service != null && !TextUtils.isEmpty(service.getUrl())) {
            return service.getUrl();
        }
        synchronized (serverResolver) {
            while(serverResolver.isRunning()) {
                try {
                    serverResolver.wait(60000);
                } catch (final InterruptedException ex) {
                    Logger.logException(ex);
                }
            }
        }
        return serverResolver.resolveUrl(serverUrls.get(currentServerKey));
    }

    /**
     * Order follows HashMap iteration, which is unspecified, and the map is read without any lock.
     */
    public static String[] getServerNames() {
        final String[] serverNames = new String[serverUrls.size()];
        int ix = 0;
        for (final String name : serverUrls.keySet()) {
            serverNames[ix++] = name;
        }
        return serverNames;
    }

    /**
     * Static synchronized, so timeouts on several threads switch servers one at a time under the
     * class lock.
     */
    public static synchronized boolean isServerReady() {
        return serverResolver.switchServer();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * An empty or null requestType ends in throw null, which raises NullPointerException. The DOM
     * mode starts with an empty XmlNode. The SAX mode builds a listener tree rooted at nd whose
     * response listeners all receive this instance.
     */
    public HttpRequestHelper(final String requestType, final boolean useDomParser) {
        if (isInstantApp) {
            throw new RuntimeException("Not supported for instant apps");
        }

        if (!TextUtils.isEmpty(requestType)) {
            this.requestType = requestType;
            this.useDomParser = useDomParser;
            if (useDomParser) {
                this.domRoot = new XmlNode();
            } else {
                this.saxRoot = new RootElement("nd");
                Element commandElement = this.saxRoot.getChild("command");
                // The same holder goes to both the command start listener and the data text
                // listener, linking each command to its data text.
                ErrorCallback commandHolder = new ErrorCallback<>();
                commandElement.setStartElementListener(new CommandStartListener(commandHolder));
                commandElement.getChild("data").setEndTextElementListener(new TextElementHandlerA(commandHolder, 1));
                this.responseElement = this.saxRoot.getChild("response");
                this.responseElement.setStartElementListener(new XmlElementListener(2, this));
                this.responseElement.getChild("error-code").setEndTextElementListener(new TextListener(3, this));
                this.responseElement.getChild("error-message").setEndTextElementListener(new TextElementHandlerB(1, this));
                this.responseElement.getChild("user-activations").getChild("activation")
                        .setStartElementListener(new AttributeListener(1, this));
                this.responseElement.getChild("user-activations").getChild("user-name")
                        .setTextElementListener(new UserNameListener(this));
            }
        } else {
            throw null;
        }
    }

    /**
     * Defaults to Action; parseType matches names case-insensitively, so reload_catalog and
     * RELOADCATALOG both give ReloadCatalog. An empty or unknown name such as Popup keeps Action.
     */
    public static final class Command {
        public CommandType type;
        public String data;

        public Command() {
            this.type = CommandType.Action;
        }

        public final void parseType(final String commandName) {
            if (!TextUtils.isEmpty(commandName)) {
                if ("Alert".equalsIgnoreCase(commandName)) {
                    this.type = CommandType.Alert;
                } else if ("Action".equalsIgnoreCase(commandName)) {
                    this.type = CommandType.Action;
                } else if ("reload_catalog".equalsIgnoreCase(commandName) ||
                        "ReloadCatalog".equalsIgnoreCase(commandName)) {
                    this.type = CommandType.ReloadCatalog;
                }
            }
        }

        public enum CommandType {
            Alert,
            ReloadCatalog,
            Action
        }
    }
}
