package app.di;

import android.content.ComponentName;
import android.content.Context;

import com.evsanor.pressreader.android.radio.v2.service.RadioService;

import mediabrowser.MediaBrowserHolder;

import javax.inject.Provider;

/**
 * A factory of the radio graph di.component.ComponentGraph. Kind 1 (the only one the graph passes)
 * builds the media browser connection to this app's RadioService from the context provider.
 */
public final class CommentFactory implements dagger.internal.Factory {
    public final Object module;
    public final Provider<?> contextProvider;
    public final int kind;

    public CommentFactory(Object module, Provider<?> contextProvider, int kind) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 1) {
            Context context = (Context) contextProvider.get();
            return new MediaBrowserHolder(context, new ComponentName(context, RadioService.class));
        }
        throw new IllegalStateException("unknown kind " + kind);
    }
}
