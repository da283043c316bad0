/*
 * Map holding the profile's id under socialProfileId, used as extra request parameters.
 */
package app.homefeed;

import java.util.HashMap;

public final class SocialProfileParams extends HashMap<String, String>
{

    public SocialProfileParams(SocialProfileFeedSource socialProfileFeedSource)
    {
        put("socialProfileId", socialProfileFeedSource.profile.profileId);
    }
}
