package app.adapters.errors

import app.adapters.RxConsumer

/** Receives the error of a failed Single. */
typealias ErrorConsumer = RxConsumer<Throwable>
