package app.api

/**
 * The module the ApiClient is provided from: ServiceProviderFactory takes it and creates the
 * client through the Retrofit service factory. It holds no state.
 */
class ApiModule
