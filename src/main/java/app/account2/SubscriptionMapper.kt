package app.account2

/** Mapper handed to the subscription repository (built by SubscriptionMapperProvider); the list is mapped in the repository. */
class SubscriptionMapper
