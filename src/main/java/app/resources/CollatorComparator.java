package app.resources;

import java.io.Serializable;
import java.text.Collator;

import kotlin.jvm.functions.Function2;

/**
 * Orders translation languages by display name with the given collator (LocaleSorter hands it to
 * ServiceOrderComparator, which calls it); both arguments must be TranslationLanguages.Language.
 */
public final class CollatorComparator implements Function2<Object, Object, Object>, Serializable {
    public final transient Collator collator;

    public CollatorComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return collator.compare(((TranslationLanguages.Language) first).getDisplayName(),
                ((TranslationLanguages.Language) second).getDisplayName());
    }
}
