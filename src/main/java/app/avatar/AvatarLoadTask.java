/*
 * Loads the picker's avatarUrl into the host's avatar view with Glide, cropped to a circle and
 * cross-faded in. AvatarPicker runs it on the main thread once an upload completes without error.
 */
package app.avatar;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import functional.Action;

import profile.AvatarHost;

public final class AvatarLoadTask implements Action {
    public final AvatarPicker picker;

    public AvatarLoadTask(AvatarPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        AvatarHost host = picker.host;

        // The view is both the Glide lifecycle scope and the target. A null avatarUrl, which is
        // left when the upload gets no success reply, is passed to load as it is.
        RequestBuilder<Drawable> request = Glide.with(host.getAvatarView()).load(picker.avatarUrl)
                .apply(RequestOptions.circleCropTransform());
        request.transition(DrawableTransitionOptions.withCrossFade())
                .into(host.getAvatarView());
    }
}
