package common;

/** The user's notifications an article view hands to its host (getUserNotification); it holds no state of its own. */
public class UserNotifications {
}
