package app.fallback;

import java.util.ArrayList;

import io.reactivex.functions.Function;

/**
 * The value a failed request falls back to, chosen by kind. Kind 1: an empty list, so a section
 * that failed to load shows no rows.
 */
public final class ErrorFallback implements Function<Throwable, Object> {
    public final int kind;

    public ErrorFallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Throwable error) {
        switch (kind) {
            case 1:
            default:
                return new ArrayList<>();
        }
    }
}
