package comments

/**
 * Client for the article comments service, built by app.remote.ServiceFactory (index 1) from the
 * service manager; callers use no members of it yet.
 */
class CommentsClient
