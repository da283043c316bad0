package coroutine.intrinsics

/**
 * The shared holder the app wiring hands to the session manager, the book decryptor and the
 * catalog providers. None of them reads anything from it yet, so it carries no state.
 */
class ContentKeyHolder
