/*
 * Forwards each "BeaconMessage" from the bridge to a process-wide BeaconPool. The pool runs a
 * BeaconTask with the message and the player's bridge on the pool's own executor.
 */
package app.ads.playback;

import beacon.BeaconPool;
import beacon.BeaconTask;
import spotx.messaging.Message2;
import spotx.messaging.MessageBus;
import spotx.messaging.MessageBusWebView;

public final class BeaconHandler implements MessageBus.MessageListener {
    public final AdPlayer player;

    public BeaconHandler(AdPlayer player) {
        this.player = player;
    }

    @Override
    public void onMessage(final Message2 message) {
        // The executor hop makes the pool lookup happen in order with other player work.
        this.player.executor.execute(new Runnable() {
            @Override
            public void run() {
                // lazily create the shared beacon pool
                BeaconPool pool;
                // The shared pool is created on first use under the class lock, so every player
                // shares one instance.
                synchronized (BeaconPool.class) {
                    if (BeaconPool.instance == null) {
                        synchronized (BeaconPool.class) {
                            if (BeaconPool.instance == null) {
                                BeaconPool.instance = new BeaconPool();
                            }
                        }
                    }
                    pool = BeaconPool.instance;
                }
                MessageBusWebView bridge = player.bridge;
                BeaconTask task = new BeaconTask();
                task.message = message;
                task.bridge = bridge;
                // Submitting to the pool's executor runs beacon work off the player's thread.
                pool.executor.submit(task);
            }
        });
    }
}
