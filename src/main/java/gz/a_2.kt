/*
 * Visibility named "package": equal to itself, ranked above private and private-to-this, and below
 * every other visibility. It normalizes to protected.
 */
package gz

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object a_2 : Visibility("package", false) {
    override fun getInternalDisplayName(): String {
        return "public/*package*/";
    }

    override fun compareTo(visibility: Visibility): Int? {
        if (this === visibility) return 0;
        // Returning 1 means this visibility is the wider one; -1 means the other is wider.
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
