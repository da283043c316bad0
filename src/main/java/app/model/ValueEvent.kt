package app.model

/** An event carrying one new value for its receiver. */
class ValueEvent<T>(val value: T)
