package com.evsanor.pressreader.android.radio.v2.service

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The radio media service starts a media session and offers the browse tree root "/". */
@RunWith(RobolectricTestRunner::class)
class RadioServiceTest {
    @Test
    fun serviceOpensSessionAndRoot() {
        val service = Robolectric.buildService(RadioService::class.java).create().get()
        assertNotNull(service.sessionToken)
        assertEquals("/", service.onGetRoot("com.google.android.projection.gearhead", 1, null).rootId)
    }
}
