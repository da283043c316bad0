package common;

/** The signed-in user's state the article view reads: a restricted account may not vote or comment. */
public interface UserState {
    boolean isRestricted();
}
