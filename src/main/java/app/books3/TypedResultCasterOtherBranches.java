package app.books3;

import reactive.CompletionSignal;
import theme.ThemeConfig;

/**
 * Kinds 1 and 15 of TypedResultCaster, moved out unchanged: they cast to another version's types
 * (reactive.CompletionSignal, theme.ThemeConfig.Options.Variant, absent from this version), and
 * nothing constructs TypedResultCaster with kind 1 or 15. Left pending.
 */
final class TypedResultCasterOtherBranches {
    static Object apply(final int caseIndex, final Object obj) {
        switch (caseIndex) {
            case 1:
                return (CompletionSignal) obj;

            case 15:
                return (ThemeConfig.Options.Variant) obj;

            default:
                throw new IllegalArgumentException("kind " + caseIndex);
        }
    }
}
