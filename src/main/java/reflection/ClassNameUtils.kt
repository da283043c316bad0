package reflection

/**
 * JVM type descriptors of classes, as used in method signatures.
 */
object ClassNameUtils {
    /**
     * int -> "I", String -> "Ljava/lang/String;", int[] -> "[I".
     */
    @JvmStatic
    fun descriptor(type: Class<*>): String = when {
        type.isArray -> "[" + descriptor(type.componentType!!)
        type == java.lang.Integer.TYPE -> "I"
        type == java.lang.Long.TYPE -> "J"
        type == java.lang.Boolean.TYPE -> "Z"
        type == java.lang.Byte.TYPE -> "B"
        type == java.lang.Character.TYPE -> "C"
        type == java.lang.Short.TYPE -> "S"
        type == java.lang.Float.TYPE -> "F"
        type == java.lang.Double.TYPE -> "D"
        type == java.lang.Void.TYPE -> "V"
        else -> "L" + type.name.replace('.', '/') + ";"
    }
}
