package app.auth;

import app.reader.toolbar.ArticleChangedEvent;
import functional.ValueConsumer;

/**
 * DispatchingAction's accept kind 4, moved out unchanged: it hands the event to a copy of a
 * lifecycle library internal (androidx.lifecycle.a0_2) that nothing of the app passes. Kept out
 * of the build (README, left-out list).
 */
public final class DispatchingActionLibraryBranches implements ValueConsumer
{
    public final int kind;
    public final Object target;

    public DispatchingActionLibraryBranches(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object obj)
    {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 4: {
                ((androidx.lifecycle.a0_2) target).l((ArticleChangedEvent) obj);
                return;
            }
        }
    }
}
