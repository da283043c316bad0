package com.evsanor.pressreader.android.core.dalravan.domain.exception

/** The co-branding (hotspot) data was asked for while the hotspot feature is off. */
class HotSpotNotEnabledException : Exception("Hotspot is not enabled")
