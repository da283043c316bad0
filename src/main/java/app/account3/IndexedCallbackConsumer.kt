package app.account3

import app.adapters.RxConsumer

/** Receives a Single's error (or value) and hands it to a Kotlin function. */
typealias IndexedCallbackConsumer<T> = RxConsumer<T>
