package app.api

/**
 * The module the ApiClient is provided from: ServiceProviderFactory takes it and creates the
 * client through the Retrofit service factory. It is the app component's network module.
 */
typealias ApiModule = app.component.NetworkModule
