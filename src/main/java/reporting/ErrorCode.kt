package reporting

/** The reading engine's navigator operations whose failures are reported, named as the JavaScript calls. */
enum class ErrorCode {
    addHighlight,
    addHighlightList,
    blobPathForSpineHref,
    blobPathForSpineIndex,
    blobsArray,
    enableScreenTransitionAnimation,
    getCurrentLocation,
    getViewSettings,
    goToLocationWithAbsolutePosition,
    goToLocationWithLocatorJSON,
    loadPublication,
    nextScreen,
    previousScreen,
    removeReflowHighlightAndRefreshID,
    setHighlightingOnReflow,
    setScreenTransitionAnimation
}
