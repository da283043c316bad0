package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadServiceHelper {

	public interface OnDownloadProgressListener{
		void onDownloadProgress(long downloadId, int progress);
	}
	
	public interface OnDownloadCompleteListener{
		void onDownloadCopmlete(long downloadId);
	}
	
	/** Messenger for communicating with service. */
    private Messenger mService = null;
    /** Flag indicating whether we have called bind on the service. */
    private boolean mIsBound = false;

	private OnDownloadProgressListener mOnDownloadProgressListener;
	
	public void setOnDownloadProgressListener(OnDownloadProgressListener listener){
		mOnDownloadProgressListener = listener;
	}
	
	public void removeOnDownloadProgressListener(){
		mOnDownloadProgressListener = null;
	}

	private OnDownloadCompleteListener mOnDownloadCompleteListener;
	
	public void setOnDownloadCompleteListener(OnDownloadCompleteListener listener){
		mOnDownloadCompleteListener = listener;
	}
	
	public void removeOnDownloadCompleteListener(){
		mOnDownloadCompleteListener = null;
	}
	
	/**
     * Handler of incoming messages from service.
     */
    private class IncomingHandler extends Handler {
        /**
         * This Handler uses the Looper of the thread that constructs the helper, so listeners run
         * on that thread.
         */
        @Override
        public void handleMessage(Message msg) {
            // Codes sent to the service are 1 register, 2 unregister, 3 start, 4 stop and 7
            // periodic checking. Codes received are 5 and 6.
            switch (msg.what) {
                // download progress
                case 5:
                    if(mOnDownloadProgressListener != null){
                    	// arg1 carries the download id as an int widened to long. arg2 carries the
                    	// progress.
                    	mOnDownloadProgressListener.onDownloadProgress(msg.arg1, msg.arg2);
                    }
                    break;
                // download complete
                case 6:
                	if(mOnDownloadCompleteListener != null){
                		mOnDownloadCompleteListener.onDownloadCopmlete(msg.arg1);
                	}
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
	
	/**
     * Target we publish for clients to send messages to IncomingHandler.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());

	/** Activity where we want to use download service */
	private Activity mActivity;

	public DownloadServiceHelper(Activity activity){
		mActivity = activity;
	}
	
    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = initServiceConntection();

	private ServiceConnection initServiceConntection() {
		return new ServiceConnection() {
	        public void onServiceConnected(ComponentName className, IBinder service) {
	            // This is called when the connection with the service has been
	            // established, giving us the service object we can use to
	            // interact with the service.
	            mService = new Messenger(service);
	            try {
	                // register this client with the service
	                Message msg = Message.obtain(null, 1);
	                // replyTo lets the service send progress (what 5) and completion (what 6) back
	                // to IncomingHandler.
	                msg.replyTo = mMessenger;
	                mService.send(msg);
	            } catch (RemoteException e) {
	                // In this case the service has crashed before we could even do anything with it
	            	e.printStackTrace();
	            }
	        }

	        public void onServiceDisconnected(ComponentName className) {
	            // This is called when the connection with the service has been
	            // unexpectedly disconnected -- that is, its process crashed.
	            mService = null;
	        }
	    };
	}
    
    /**
     * Call this method to establish connection with Download service
     */
    public void bindService(){
    	// Only a true result lets unbindService unregister and unbind.
    	mIsBound = mActivity.bindService(new Intent(mActivity, 
                DownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
    	Log.i("DownloadServiceHelper", String.format("%s", mIsBound));
    }
    
    /**
     * Call this method to disconnect from Download service
     */
    public void unbindService(){
    	// If we have received the service, and hence registered with it, then now is the time to unregister.
        if (mIsBound) {
            // mService is null before connection or after the service process dies. Unregistering
            // is skipped then, but the binding is still released.
            if (mService != null) {
                try {
                    // unregister this client from the service
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                	e.printStackTrace();
                }
            }
            // Detach our existing connection.
            mActivity.unbindService(mConnection);
            // This makes a second unbindService call do nothing.
            mIsBound = false;
        }
    }
	
    /**
     * Use this method to start downloading
     */
	public void startDownloading() {
		// -1 is sent as the id when no issue is given.
		startDownloading(-1);
	}

	/**
	 * Use this method to start downloading of issue
	 * @param id
	 */
	public void startDownloading(final long id) {
		// If background service process is terminated - schedule action and move on
		if(mService == null){
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
			    @Override
			    public void run() 
			    {
			      startDownloading(id);
			    }
			};
			// While the service is not connected, this retries every 1000 ms, each time on a new
			// Timer thread, until onServiceConnected sets mService.
			timer.schedule(task, 1000);
		}
		else{
			try {
				// start downloading
				mService.send(Message.obtain(null, 3, (int)id, 0));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * If the service is not connected, the stop request is dropped without a retry.
	 */
	public void stopDownloading(long id) {
		if(mService != null){
			try {
				// stop downloading
				mService.send(Message.obtain(null, 4, (int)id, 0));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Start or stop periodic checking of downloading service
	 */
	public void startStopPeriodicChecking(){
		// If background service process is terminated - schedule action and move on
		if(mService == null){
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
			    @Override
			    public void run() 
			    {
			      startStopPeriodicChecking();
			    }
			};
			// The retry delay here is 7 ms, not the 1000 ms used by startDownloading.
			timer.schedule(task, 7);
		}
		else{
			try {
				// start/stop periodic checking
				mService.send(Message.obtain(null, 7));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
    
}
