/*
 * Mutable holder for whether a profile is being followed.
 */
package profile;

public final class ProfileFlags {
    public boolean isFollowing;
}
