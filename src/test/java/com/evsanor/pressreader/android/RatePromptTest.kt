package com.evsanor.pressreader.android

import android.app.AlertDialog
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** MainActivity.onResume asks for a rating (plain dialog when in-app review is off) only a week after install and after a long session, and records when it asked. */
@RunWith(RobolectricTestRunner::class)
class RatePromptTest {
    private val prefs = AppContainer.instance().serviceRegistry.mPrefs
    private val features = AppContainer.instance().appConfiguration.features

    private fun resume(longSession: Boolean): AlertDialog? {
        // installed 8 days ago, in the program's "version|millis" form
        val version = AppContainer.instance().serviceRegistry.deviceInfo.versionName
        prefs.edit().putBoolean("had_long_session", longSession)
            .putString("current_version_installed_time", "$version|${System.currentTimeMillis() - 8 * 86400000L}").apply()
        Service.create("reader", "Reader", null, null, "u1", "code", Service.ActivationTypes.Explicit, "a1")
        features.useInAppReview = false
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
        } finally {
            features.useInAppReview = true
        }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun longSessionShowsRateDialog() {
        val dialog = resume(true)!!
        val context = dialog.context
        assertEquals(context.getString(R.string.rate_us), shadowOf(dialog).title)
        assertTrue(prefs.getLong("current_version_last_time_ask", 0) > 0)
    }

    @Test
    fun noLongSessionNoPrompt() {
        assertNull(resume(false))
        assertEquals(0L, prefs.getLong("current_version_last_time_ask", 0))
    }
}
