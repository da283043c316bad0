/*
 * Turns incoming Firebase push messages into a single app notification and keeps the push token
 * stored. Each message is first offered to the registered handlers in the shared listeners list.
 * If none claims it, the data map is read for sync flags, title and text, an optional command
 * link, the channel, styles, images and action buttons, and the notification is then posted. A new
 * token is saved to the service registry and its preferences, then forwarded to the same handlers.
 */
package com.evsanor.pressreader.android.push

import com.bumptech.glide.request.RequestOptions
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.ixnotor.IxnoTorScheduler
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import app.push.PushMessageHandler
import imaging.ImageTransformation
import logging.Logger
import app.analytics2.BrazeAnalyticsTracker.SharedPrefsHelper

class GcmListener : FirebaseMessagingService() {

    /**
     * Handlers run in list order, and the first one that returns true ends processing, so no
     * notification is shown. The Glide get() calls below block this thread until each image loads
     * or fails.
     */
    override fun onMessageReceived(message: RemoteMessage) {
		Logger.tag("GcmListener")
		Logger.d("bundle: " + message.data)
        listeners.forEach {
            val messageHandled = it.handleMessage(message)
            if (messageHandled) return
        }
        val bundle = message.data
        if (bundle.isEmpty()) return

        val container = AppContainer.instance

        // "content-available" schedules a sync and still goes on to build a notification.
        // "do-get-messages-only" schedules a sync and stops. When both are "1", only the first
        // branch runs.
        if (bundle["content-available"] == "1") {
            IxnoTorScheduler.scheduleSync(this)
        }
        else if (bundle["do-get-messages-only"] == "1") {
            IxnoTorScheduler.scheduleSync(this)
            return
        }

        val title = bundle["content_title"]
		val text = bundle["content_text"]
		val description = bundle["description"]
		// Both title and text are required, so a message with only a description is dropped.
		if (title.isNullOrEmpty() || text.isNullOrEmpty()) return
        var url: Uri? = null
        val command = bundle["command"]
        // If parsing throws, the error is logged, url stays null and the notification is still
        // shown without a link.
        if (!command.isNullOrEmpty())
            try {
                url = Uri.parse(command)
            }
            catch (th: Throwable) {
                Logger.tag("GcmListener")
                Logger.e(th)
            }
        if (container!!.appInfo.settings.enabled && url != null) {
            val uriBuilder = url.buildUpon()
            uriBuilder.scheme(applicationContext.resources.getString(R.string.scheme))
            uriBuilder.authority(applicationContext.packageName)
            url = uriBuilder.build()
        }
        var channelId = bundle["channel_id"]
        // Fall back to the default channel for missing or unknown ids
        if (channelId == null
			|| (channelId != "com.evsanor.pressreader.android.channel"
			&& channelId != "com.evsanor.pressreader.android.channel_breaking_news"
			&& channelId != "com.evsanor.pressreader.android.channel_download")
		) {
            channelId = "com.evsanor.pressreader.android.channel"
        }
		val builder = container.alertUtils.buildNotification(this, url, null, title, text, channelId)
		// setStyle keeps only the last style set, so a successfully loaded image below replaces
		// this big-text style.
		if (!description.isNullOrEmpty()) {
			val style = NotificationCompat.BigTextStyle()
			style.bigText(description)
			builder.setStyle(style)
		}
		val largeIcon = bundle["icon"]
        if (!largeIcon.isNullOrEmpty()) {
            try {
                // 64 dp in pixels, for example 128×128 at density 2.0. Any load failure is logged
                // and the notification has no large icon.
                val size = (64.0f * baseContext.resources.displayMetrics.density).toInt()
                val futureTarget = Glide.with(this.baseContext).asBitmap().load(largeIcon).submit(size, size)
                builder.setLargeIcon(futureTarget.get())
            }
            catch (th: Throwable) {
                Logger.e(th)
            }

        }
		val image = bundle["image"]
		// The picture summary prefers the description and falls back to the text.
		val summaryText = description ?: text
		if (!image.isNullOrEmpty()) {
			try {
                // 450 dp wide and half as tall, for example 1350×675 at density 3.0.
                val size = (450.0f * baseContext.resources.displayMetrics.density).toInt()
				val futureTarget = Glide.with(this.baseContext)
					.asBitmap()
					.load(image)
					.apply(RequestOptions().transform(ImageTransformation()))
					.submit(size, size / 2)
				val bitmap = futureTarget.get()
				val style = NotificationCompat.BigPictureStyle()
				style.bigPicture(bitmap)
				style.setSummaryText(summaryText)
				builder.setStyle(style)
			} catch (th: Throwable) {
				Logger.e(th)
			}
		}

		// Expects a JSON array of objects with "command" and "content_title". Any other JSON is
		// ignored. A malformed element stops the loop, but actions already added are kept.
		val actions = bundle["actions"]
		if (!actions.isNullOrEmpty()) {
			try {
				val json = JsonParser.parseString(actions)
				if (json.isJsonArray) {
					for (jsonActionElement in json.asJsonArray) {
						val jsonAction = jsonActionElement.asJsonObject
						val intent = container.profileProvider.createIntent()
						intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
						intent.data = Uri.parse(jsonAction["command"].asString)
						intent.action = Intent.ACTION_VIEW
						// All buttons share the request code derived from the actions string, and
						// each intent carries its own command URI as data.
						val pendingIntent = PendingIntent.getActivity(baseContext, actions.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
						builder.mActions.add(NotificationCompat.Action(0, jsonAction["content_title"].asString, pendingIntent))
					}
				}
			} catch (th: Throwable) {
				Logger.e(th)
			}
		}

        val notificationManager = baseContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id makes each new notification replace the previous one posted here.
        notificationManager.notify(11031982, builder.build())
    }

    /**
     * If the container does not exist yet, the token is not stored, but the handlers are still
     * notified.
     */
    override fun onNewToken(token: String) {
        AppContainer.instance?.serviceRegistry?.let {
            it.pushId = token
            SharedPrefsHelper.putString(it.mPrefs, "push_id", token)
        }
        listeners.forEach {
            it.onNewToken(token)
        }
    }

    companion object {
        /**
         * Process-wide and mutable. Registration order decides which handler gets the first chance
         * at a message.
         */
        val listeners: ArrayList<PushMessageHandler> = ArrayList()
    }
}
