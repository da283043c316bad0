/*
 * String-to-string map type for extra home feed request parameters.
 */
package app.homefeed;

import java.util.HashMap;

public final class HomeFeedParams extends HashMap<String, String>
{
}
