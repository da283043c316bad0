/*
 * Background task that passes a service and a list of ids to IssueMetadataUtils.deleteMessages.
 * Any Throwable is logged and not rethrown, so the task always returns normally.
 */
package app.library;

import app.access.TaskExecutor;
import logging.Logger;
import app.remote.IssueMetadataUtils;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;

public final class ServiceSyncTask extends TaskExecutor.TaskRunnable {
    public final List<Long> items;
    public final Service service;

    public ServiceSyncTask(Service service2, ArrayList<Long> items2) {
        this.service = service2;
        this.items = items2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            IssueMetadataUtils.deleteMessages(this.service, this.items);
        } catch (Throwable te) {
            Logger.log(te);
        }
    }
}
