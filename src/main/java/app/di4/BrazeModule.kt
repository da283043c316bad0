package app.di4

/**
 * The module the Braze instance is provided from: ExternalServiceProviderFactory takes it and
 * builds the SDK instance itself. It holds no state.
 */
class BrazeModule
