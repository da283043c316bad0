package io.jalbetix.androidsdk.navigator

/** A hot zone given by its geometry, together with its callback. */
class MiroVik(val geometry: MiroVikGeometry, val callback: () -> Unit)
