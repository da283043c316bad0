package remote;

import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile;
import com.google.gson.JsonElement;

/**
 * Maps an analytics-profile response. Mode 0 parses the single profile object of an issue's
 * profile request.
 */
public final class ProfileResponseMapper implements io.reactivex.functions.Function {
    public final int mode;

    public ProfileResponseMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object value) {
        return CustomProfile.CustomProfileParser.parse((JsonElement) value);
    }
}
