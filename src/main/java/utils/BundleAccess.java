package utils;

import java.util.List;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

/** Whether the user's subscribed cids reach the article through a bundle. */
public final class BundleAccess {
    private BundleAccess() {
    }

    /**
     * True when a bundle's id is among the subscribed cids (allIncluded bundles count when
     * includeAll is set). channels is the other access list the caller holds; bundles decide here.
     */
    public static boolean hasAccess(List<?> channels, List<String> subscribedCids, boolean includeAll, List<Bundle> bundles) {
        if (subscribedCids == null || bundles == null) return false;
        for (Bundle bundle : bundles) {
            if (bundle == null) continue;
            if (includeAll && bundle.getAllIncluded()) return true;
            if (subscribedCids.contains(String.valueOf(bundle.getBundleId()))) return true;
        }
        return false;
    }
}
