package app.color;

import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import io.reactivex.functions.Function3;

/**
 * One class serves two call sites; kind picks the branch and target must be that branch's type.
 * Kind 4 (AccountRequests.fetchProfile): combines the account profile, its notification settings
 * and the social profile answers into the user's info. Kind 6 (PageSliderController.loadSections):
 * opens the archive the page slider reads its thumbnails from: the small pages, else its pages.
 */
public final class MapRefreshAction implements Function3<Object, Object, Object, UserInfo>, Callable<Object> {
    public final int kind;
    public final Object target;

    public MapRefreshAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public UserInfo apply(Object profile, Object notificationSettings, Object socialProfile) {
        return new UserInfo(((JsonElement) profile).getAsJsonObject(),
                ((JsonElement) notificationSettings).getAsJsonObject(),
                ((JsonElement) socialProfile).getAsJsonObject());
    }

    @Override
    public Object call() throws Exception {
        PageSliderController controller = (PageSliderController) target;
        File small = controller.document.getSmallPagesDir();
        return new ZipFile(small.length() > 0 ? small : controller.document.getPagesDir());
    }
}
