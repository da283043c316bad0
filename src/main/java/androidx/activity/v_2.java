package androidx.activity;

/** The activity module of the radio graph di.component.ComponentGraph (app.di.CommentFactory and modules.ActivityModuleFactory build from it); it holds no state. */
public final class v_2 {
}
