package modules

/** A JavaScript module of the reading engine that the reader's web view loads; [fileName] is its asset. */
enum class ModuleType(val fileName: String) {
    Publication("publication.js"),
    Navigator("navigator.js")
}
