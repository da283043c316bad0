package social

/** Whether the signed-in user follows an article's author, as the author's social profile reports it. */
class FollowState(@JvmField var isFollowing: Boolean = false)
