package app.remote;

import android.sax.StartElementListener;

import app.access.ErrorCallback;

import org.xml.sax.Attributes;

/**
 * Start of a command element in a service response: a new command of the named type becomes the
 * current one (its data element fills it in) and joins the pending commands.
 */
public final class CommandStartListener implements StartElementListener {
    public final ErrorCallback<HttpRequestHelper.Command> current;

    public CommandStartListener(ErrorCallback<HttpRequestHelper.Command> current) {
        this.current = current;
    }

    @Override
    public void start(Attributes attributes) {
        final HttpRequestHelper.Command command = new HttpRequestHelper.Command();
        command.parseType(attributes.getValue("name"));
        current.value = command;
        synchronized (HttpRequestHelper.pendingCommands) {
            HttpRequestHelper.pendingCommands.add(command);
        }
    }
}
