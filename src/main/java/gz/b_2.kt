/*
 * Visibility named "protected_and_package": equal to itself, wider than private and
 * private-to-this, and narrower than the remaining visibilities. It normalizes to protected.
 */
package gz

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object b_2 : Visibility("protected_and_package", true) {
    override fun getInternalDisplayName(): String {
        return "protected/*protected and package*/";
    }

    override fun compareTo(visibility: Visibility): Int? {
        if (this == visibility) return 0;
        // Internal gives null, so the two are unordered rather than ranked.
        if (visibility === Visibilities.Internal.INSTANCE) return null;
        if (visibility !== Visibilities.Private.INSTANCE && visibility !== Visibilities.PrivateToThis.INSTANCE) {
            return -1;
        } else {
            return 1;
        }
    }

    override fun normalize(): Visibility {
        return Visibilities.Protected.INSTANCE;
    }
}
