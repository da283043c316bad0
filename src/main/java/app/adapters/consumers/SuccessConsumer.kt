package app.adapters.consumers

import app.adapters.RxConsumer

/** Receives the value of a successful Single. */
typealias SuccessConsumer<T> = RxConsumer<T>
