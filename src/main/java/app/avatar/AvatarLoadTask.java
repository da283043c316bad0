package app.avatar;

import a9.h_2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;

import functional.Action;

import profile.AvatarHost;

import r8.m_2;

/**
 * Loads picker.avatarUrl into the host's avatar view through Glide with the applied request
 * options and a transition; AvatarPicker delivers it on the main thread.
 */
public final class AvatarLoadTask implements Action {
    public final AvatarPicker picker;

    public AvatarLoadTask(AvatarPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        AvatarHost host = picker.host;

        RequestBuilder<Drawable> request = Glide.with(host.getAvatarView()).load(picker.avatarUrl)
                .apply(new h_2().F(m_2.b, new r8.l_2()));
        TransitionOptions transitionOptions = new GenericTransitionOptions<>();
        transitionOptions.transitionFactory = new c9.f_2<>();
        request.transition(transitionOptions)
                .into(host.getAvatarView());
    }
}
