package utils;

import java.util.List;

import channels.Channel;

/** Whether the user's subscribed cids reach the article through a channel. */
public final class ChannelAccess {
    private ChannelAccess() {
    }

    /** True when a channel's cid is among the subscribed cids (any channel when includeAll is set). */
    public static boolean hasAccess(List<?> channels, List<String> subscribedCids, boolean includeAll) {
        if (subscribedCids == null || channels == null) return false;
        for (Object item : channels) {
            if (!(item instanceof Channel)) continue;
            if (includeAll || subscribedCids.contains(((Channel) item).cid)) return true;
        }
        return false;
    }
}
