/*
 * Holds configuration as a string-to-string map, empty by default.
 */
package app.config

data class AppConfig(
        val config: Map<String, String> = mapOf()
)
