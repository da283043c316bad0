/*
 * Talks to DownloadService over Messengers: it binds on first use, sends start and stop requests
 * as messages 3 and 4 with the row id in arg1, and receives message 5 on the main looper.
 * serviceMessenger is set and cleared by DownloadServiceConnection, so requests are sent only
 * while connected. While unconnected, startDownload binds if needed and retries itself a second
 * later, while stopDownload drops the request. On message 5, when a listener is set, each held
 * library holder showing the reported row is refreshed.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.evsanor.pressreader.android.core.downloading.DownloadService;
import app.library.MyLibraryItem;
import app.library2.LibraryItemHolder;
import logging.Logger;
import app.book.DownloadSessionManager;
import app.book.ItemWrapper;
import app.book.RefreshLibraryItemRunnable;
import app.remote.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public final class DownloadServiceClient implements DownloadController {

    public final Context context;
    /**
     * Handed to the service as replyTo on connection, so its replies arrive on the main thread.
     */
    public final Messenger replyMessenger = new Messenger(new IncomingHandler(Looper.getMainLooper()));
    public final DownloadServiceConnection connection = new DownloadServiceConnection(this);

    public Messenger serviceMessenger;
    /**
     * Volatile because startDownload also runs on Timer threads, which read and write it.
     */
    public volatile boolean bound;
    public ClientListener listener;



    public DownloadServiceClient(Context context) {
        this.context = context;
    }


    @Override
    public void startDownload(final long rowId) {
        Messenger messenger = serviceMessenger;
        if (messenger == null) {
            // Binding is attempted again on each retry until bindService returns true.
            if (!bound) {
                bound = context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
            }
            // retry once the service connection is established
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    startDownload(rowId);
                }
            }, 1000);
            return;
        }
        try {
            // arg1 is an int, so only the low 32 bits of rowId are sent.
            messenger.send(Message.obtain(null, 3, (int) rowId, 0));
        } catch (RemoteException e) {
            Logger.log(e);
        }
    }

    @Override
    public void stopDownload(final long rowId) {
        Messenger messenger = serviceMessenger;
        // A stop request while unconnected is discarded, with no retry.
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(Message.obtain(null, 4, (int) rowId, 0));
        } catch (RemoteException e) {
            Logger.log(e);
        }
    }

    public final class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    ClientListener currentListener = listener;
                    if (currentListener != null) {
                        // The id comes back as an int in arg1 and is widened to long for the
                        // comparison below.
                        long rowId = msg.arg1;
                        // The listener must be a ConnectionCallbacks, since its holders are read
                        // directly.
                        DownloadSessionManager.ConnectionCallbacks progressListener = (DownloadSessionManager.ConnectionCallbacks) currentListener;
                        // refresh every shown library item that belongs to the reported download
                        for (int i = 0; i < progressListener.holders.size(); i++) {
                            DownloadSessionManager.ConnectionCallbacks.ViewHolder wrapper = progressListener.holders.valueAt(i);
                            LibraryItemHolder holder = wrapper.viewRef.get();
                            ItemWrapper myLibraryGroupItem;
                            // Holders whose view is gone or that show no item are skipped.
                            if (holder != null) {
                                myLibraryGroupItem = holder.getMyLibraryGroupItem();
                            } else {
                                myLibraryGroupItem = null;
                            }
                            if (myLibraryGroupItem != null) {
                                MyLibraryItem item = myLibraryGroupItem.item;
                                if (item != null && item.rowId == rowId) {
                                    // The refresh is posted rather than run inline, so it happens
                                    // after this message is handled.
                                    CommonUtils.initMainHandler();
                                    CommonUtils.mainHandler.post(new RefreshLibraryItemRunnable(wrapper, rowId));
                                }
                            }
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public interface ClientListener {
    }



}
