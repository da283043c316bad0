/*
 * Restarts the download service's downloads, passing the current network state, whenever the
 * storage state changes.
 */
package app.download;

import app.access.NetworkUtils;
import app.access.StorageUtils;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

public final class DownloadServiceCallback implements StorageUtils.StorageListener {
        public final DownloadService service;


        public DownloadServiceCallback(DownloadService service) {
            this.service = service;
        }

        @Override
        public void onStorageStateChanged() {
            int networkState = DownloadService.DEFAULT_ID;
            DownloadService service = this.service;
            // The network state is read when the callback fires, so each storage change sees
            // current connectivity.
            service.startDownloads(NetworkUtils.checkNetworkState());
        }
    }
