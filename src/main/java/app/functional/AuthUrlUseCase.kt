package app.functional

/** The account view model's sign-in-URL use case (its URL is built by AccessTokenUrlBuilder). */
class AuthUrlUseCase
