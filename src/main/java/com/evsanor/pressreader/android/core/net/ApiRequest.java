/*
 * Collects the parts of a request in public fields, then getUrl joins them into one address. Every
 * verb method ends in call, which wraps executeSync in a Single, so nothing is sent until the
 * Single is subscribed. executeSync opens an HttpURLConnection, adds the bearer token and body,
 * and reads the answer. A status outside 2xx is turned by errorOf into a JsonException carrying
 * the server's error code and message.
 */
package com.evsanor.pressreader.android.core.net;

import android.net.Uri;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.evsanor.pressreader.android.core.net.exception.JsonException;

import app.remote.HttpRequestHelper;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * One call of the service's JSON web API: a path under the service's server address, query
 * parameters, an optional JSON body. The verbs return a Single that runs the call when subscribed
 * and yields the parsed JSON response; an HTTP error status fails it with a JsonException.
 */
public class ApiRequest {
    /**
     * Used for both the connect and the read timeout, so a call can wait up to 30 seconds in each
     * phase.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    public final Service service;
    public final String path;
    /** Query parameters; a request with a full Uri keeps its own query here too. */
    public final Uri.Builder uriBuilder;
    /**
     * Insertion order is kept, so query parameters appear in the address in the order they were
     * added.
     */
    public final Map<String, String> params = new LinkedHashMap<>();
    public String baseUrl;
    public String body;
    public String contentType = "application/json; charset=utf-8";
    /** Sent as the "query" parameter when set. */
    public Object query;
    /** Sent as the "objectId" parameter when set. */
    public String objectId;
    public boolean authenticated = true;
    public boolean useAbsoluteUrl;
    public boolean useCache;
    public boolean useProxy;

    public ApiRequest(Service service, String path) {
        this(service, null, path);
    }

    public ApiRequest(Service service, String baseUrl, String path) {
        this.service = service;
        this.baseUrl = baseUrl;
        // A null path becomes empty, so the address is then the base address alone.
        this.path = path == null ? "" : path;
        this.uriBuilder = new Uri.Builder();
    }

    /** A request for a complete address, sent as it is. */
    public ApiRequest(Service service, Uri uri) {
        this.service = service;
        this.path = uri.toString();
        this.useAbsoluteUrl = true;
        this.uriBuilder = uri.buildUpon();
    }

    public ApiRequest addParam(String name, Object value) {
        // Null values are dropped rather than sent as "null"; others are turned into text with
        // String.valueOf, so 5 becomes "5".
        if (value != null) {
            params.put(name, String.valueOf(value));
        }
        return this;
    }

    public ApiRequest addParameter(String name, Object value) {
        return addParam(name, value);
    }

    public String getPostData() {
        return body;
    }

    public void setPostData(String postData) {
        body = postData;
    }

    public Uri getUrl() {
        Uri.Builder builder;
        if (useAbsoluteUrl) {
            // A fresh builder from the built Uri, so the appends below leave uriBuilder unchanged
            // and getUrl can be called again with the same result.
            builder = uriBuilder.build().buildUpon();
        } else {
            // An explicit baseUrl wins; otherwise the service's server address is used.
            String base = TextUtils.isEmpty(baseUrl) ? HttpRequestHelper.resolveServiceUrl(service) : baseUrl;
            if (base == null) {
                base = "";
            }
            if (!base.isEmpty() && !base.endsWith("/")) {
                base += "/";
            }
            builder = Uri.parse(base + path).buildUpon();
            // Parameters put on uriBuilder come first, then params, then query and objectId.
            builder.encodedQuery(uriBuilder.build().getEncodedQuery());
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        if (query != null) {
            builder.appendQueryParameter("query", String.valueOf(query));
        }
        if (objectId != null) {
            builder.appendQueryParameter("objectId", objectId);
        }
        return builder.build();
    }

    public Single<JsonElement> get() {
        return call("GET");
    }

    public Single<JsonElement> post() {
        return call("POST");
    }

    public Single<JsonElement> put() {
        return call("PUT");
    }

    public Single<JsonElement> delete() {
        return call("DELETE");
    }

    public Single<JsonElement> request() {
        return get();
    }

    /** GET, the usual way to read a resource. */
    public Single<JsonElement> fetch() {
        return get();
    }

    /** DELETE of the addressed item; the answer's details are returned. */
    public Single<JsonElement> fetchDetails() {
        return delete();
    }

    /** POST when a body was set, GET otherwise. */
    public Single<JsonElement> send() {
        // Any non-null body, even an empty one, makes the call a POST.
        return call(body != null ? "POST" : "GET");
    }

    public Single<JsonElement> execute() {
        return send();
    }

    public Single<JsonElement> build() {
        return send();
    }

    public Single<JsonElement> buildRequest() {
        return send();
    }

    public Single<JsonElement> toSingle() {
        return send();
    }

    public Single<JsonElement> toSingleGet() {
        return get();
    }

    public Single<JsonElement> toSingleAuthorized() {
        authenticated = true;
        return send();
    }

    /** send() on the IO scheduler. */
    public Single<JsonElement> executeAsync() {
        return send().subscribeOn(Schedulers.io());
    }

    public Single<JsonObject> getAsObject() {
        return get().map(JsonElement::getAsJsonObject);
    }

    private Single<JsonElement> call(String method) {
        // Each subscription runs a new HTTP call on the subscriber's thread; a thrown IOException
        // or JsonException fails the Single.
        return Single.fromCallable(() -> executeSync(method));
    }

    /** Runs the call on the calling thread. */
    public JsonElement executeSync(String method) throws IOException, JsonException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getUrl().toString()).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(useCache);
            connection.setRequestProperty("Accept", "application/json");
            // The bearer header is sent only when authentication is on, a service is set and its
            // access code is not empty.
            if (authenticated && service != null && !TextUtils.isEmpty(service.getAccessCode())) {
                connection.setRequestProperty("Authorization", "Bearer " + service.getAccessCode());
            }
            // A body is never written on GET, even when one is set.
            if (body != null && !"GET".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200..299, including redirects left unfollowed, fails with the
            // text of the error stream.
            if (code < 200 || code >= 300) {
                throw errorOf(code, readText(connection.getErrorStream()));
            }
            String text = readText(connection.getInputStream());
            // An empty or blank answer gives JsonNull instead of a parse error.
            return text.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
        } finally {
            // Runs on success and on every failure, so the connection is released either way.
            connection.disconnect();
        }
    }

    private static String readText(InputStream stream) throws IOException {
        // getErrorStream can return null when the server sent no body; that is read as empty text.
        if (stream == null) {
            return "";
        }
        try (InputStream in = stream) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // The answer is decoded as UTF-8 whatever charset the server names.
            return buffer.toString("UTF-8");
        }
    }

    /**
     * The server's error answer: the HTTP status with the error code and message of a JSON body
     * ({"ErrorCode": ..., "Message": ...}, any case), or the body text as the message.
     */
    static JsonException errorOf(int code, String body) {
        String errorCode = null;
        String message = body == null || body.trim().isEmpty() ? null : body.trim();
        try {
            JsonElement json = message == null ? null : JsonParser.parseString(message);
            if (json != null && json.isJsonObject()) {
                // For a JSON object only the known fields can set the message:
                // {"ErrorCode":"E12","Message":"Bad"} gives code E12 and message Bad, while
                // {"foo":1} gives a null message.
                message = null;
                for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                    // Nested objects and arrays are skipped, so getAsString is only called on
                    // plain values.
                    if (!field.getValue().isJsonPrimitive()) {
                        continue;
                    }
                    // Locale.US keeps lower-casing independent of the device language, so
                    // "ErrorCode" always matches "errorcode"; a later field of the same kind
                    // overwrites an earlier one.
                    String name = field.getKey().toLowerCase(Locale.US);
                    if (name.equals("errorcode") || name.equals("code") || name.equals("error")) {
                        errorCode = field.getValue().getAsString();
                    } else if (name.equals("message") || name.equals("errormessage") || name.equals("error_description")) {
                        message = field.getValue().getAsString();
                    }
                }
            }
        } catch (RuntimeException notJson) {
            // the body is plain text: it stays the message
        }
        // Plain text that does not parse to a JSON object, such as "Service Unavailable", stays
        // the message.
        return new JsonException(code, errorCode, message);
    }
}
