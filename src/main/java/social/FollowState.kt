package social

/** Whether the signed-in user follows an article's author, as the author's social profile reports it. */
class FollowState(@JvmField var isFollowing: Boolean = false) {
    /** The profile is the signed-in user's own (no follow button); the reply read here does not say, so false. */
    @JvmField var isOwnProfile: Boolean = false
    /** The profile is hidden from others; the reply read here does not say, so false. */
    @JvmField var isHidden: Boolean = false
}
