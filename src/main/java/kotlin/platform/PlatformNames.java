/*
 * Holds one FqName constant built once from a fixed dotted name.
 */
package kotlin.platform;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class PlatformNames {

    public static final FqName PLATFORM_DEPENDENT_NAME = new FqName("kotlin.internal.PlatformDependent");
}
