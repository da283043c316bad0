/*
 * Links the bound service to DownloadServiceClient: on connect it stores the service Messenger on
 * the owner and registers the owner's reply Messenger by sending message 1.
 */
package app.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import logging.Logger;

public final class DownloadServiceConnection implements ServiceConnection {
        public final DownloadServiceClient owner;

        public DownloadServiceConnection(DownloadServiceClient owner) {
            this.owner = owner;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadServiceClient owner = this.owner;
            Messenger messager;
            owner.serviceMessenger = messager = new Messenger(service);
            try {
                Message message = Message.obtain(null, 1);
                // replyTo gives the service the client's Messenger to answer on.
                message.replyTo = owner.replyMessenger;
                owner.serviceMessenger.send(message);
            } catch (RemoteException e) {
                Logger.log(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing it sends later startDownload calls back to the retry path; bound stays
            // true, so no rebind is attempted.
            owner.serviceMessenger = null;
        }
    }
