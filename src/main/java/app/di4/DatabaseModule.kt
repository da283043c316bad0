package app.di4

/** The object graph's database module; the factories that take it build their objects from their providers. */
class DatabaseModule
