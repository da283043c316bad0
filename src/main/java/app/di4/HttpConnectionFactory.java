/*
 * Opens a GET connection to the given URL, wrapped by Firebase Performance for network tracing. It
 * connects the connection and returns it inside a ConnectionResult.
 */
package app.di4;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.connection.ConnectionOpener;

import app.http.ConnectionResult;

public final class HttpConnectionFactory implements ConnectionOpener {
    public static ConnectionResult openConnection(String url) throws IOException {
        // A malformed string throws MalformedURLException, which is an IOException. A non-HTTP
        // scheme fails the cast with a ClassCastException.
        HttpURLConnection connection = (HttpURLConnection) ((FirebasePerfUrlConnection.instrument(new URL(url).openConnection()))) ;
        connection.setRequestMethod("GET");
        connection.connect();
        return new ConnectionResult(connection);
    }
}
