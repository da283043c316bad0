/*
 * Creates one of four objects on each get(), chosen by kind: 0 gives a DeviceInfoProvider from a
 * Context, 1 a ConnectivityChecker from an AppConfiguration, 2 a CommentLoader from a
 * ServiceManager, and any other value a SettingsViewModel from AppPreferences.
 */
package app.factories;

import android.content.Context;

import app.articlecomments.CommentLoader;
import app.preferences.AppPreferences;
import app.remote.ConnectivityChecker;
import app.settings.SettingsViewModel;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;


public final class ModuleFactory implements Provider {
    public final Provider provider;
    public final int kind;

    public ModuleFactory(Provider provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }

    /**
     * Shortcut for kind 1, the ConnectivityChecker case.
     */
    public static ModuleFactory of(Provider provider) {
        return new ModuleFactory(provider, 1);
    }

    @Override
    public Object get() {
        // The single provider must yield the type this kind casts to; a mismatch fails with
        // ClassCastException at get() time, not at construction.
        switch (kind) {
            case 1: {
                return new ConnectivityChecker((AppConfiguration) provider.get());
            }

            case 2: {
                return new CommentLoader((ServiceManager) provider.get());
            }

            default: {
                return new SettingsViewModel((AppPreferences) provider.get());
            }

            case 0:
                return new DeviceInfoProvider((Context) provider.get());
        }
    }
}
