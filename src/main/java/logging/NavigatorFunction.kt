package logging

/** Navigator set-up calls whose failures are logged, named as the JavaScript functions. */
enum class NavigatorFunction {
    createNavigatorForNative,
    pageLinkToLocation,
    setCustomStyleSheetPaths
}
