package util

/** Fills the "{name}" placeholders of offer texts. */
object TemplateUtils {
    /** Replaces every key of [args] found in [template] with its value; a null value becomes "". */
    @JvmStatic
    fun replacePlaceholders(template: String, args: Map<String, String?>): String = template.replacePlaceholders(args)
}
