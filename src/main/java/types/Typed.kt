package types

/**
 * A value that names its kind with a string, as the catalog API spells it (e.g. "countries").
 */
interface Typed {
    val type: String
}
