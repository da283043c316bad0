package app.di4;

/** The settings injector's component contract (SettingsInjector); nothing calls through it. */
public interface SettingsContract {
}
