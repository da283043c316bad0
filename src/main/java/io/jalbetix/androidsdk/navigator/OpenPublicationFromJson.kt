/*
 * Builds the JS navigator through the proxy, stores it on navigator, configures it, hooks up event
 * handlers and then asks it to open the publication. Only a failure to create the JS navigator is
 * turned into an error callback. A failure while setting style sheet paths is just logged. An
 * exception from any later call leaves this suspend function without calling callback. All steps
 * run one after another on the same jsNavigator, and the open call comes last.
 */
package io.jalbetix.androidsdk.navigator

import android.util.Log
import io.jalbetix.androidsdk.publication.Locator
import logging.ErrorLogger
import logging.NavigatorFunction
import app.cynerio.RelayProxy as Proxy

/**
 * Creates the JS navigator, registers its listeners and opens the publication,
 * reporting the outcome through [callback] (null on success).
 */
@Suppress("NAME_SHADOWING", "BooleanLiteralArgument", "BooleanMethodIsAlwaysInverted", "BooleanLiteralArgument", "TooGenericExceptionCaught", "TooGenericExceptionCaught", "TooGenericExceptionCaught")
suspend fun openPublicationFromJson(
    navigator: Navigator,
    js: Proxy,
    callback: (Exception?) -> Unit,
    json: String,
    locator: Locator?,
    viewSettings: ViewSettings?
) {
    // The result is cast to Proxy, so a call that returns something else throws ClassCastException
    // and takes the same error path as a failed call.
    val jsNavigator = try {
        js.invoker(objectName = "navigator", functionName = "createNavigatorForNative")
            .callFunction(
                args = arrayOf(
                    "body"
                )
            ) as Proxy
    } catch (error: Exception) {
        // The error is logged twice, once through ErrorLogger and once as the description message
        // in logcat, before the caller hears of it.
        ErrorLogger.log(NavigatorFunction.createNavigatorForNative, error)
        val navError = NavigatorError.errorDescription(error)
        Log.e("Navigator", navError.message.toString())
        // The return is needed because there is no JS navigator to configure after this point.
        callback(error)
        return
    }
    // This is stored before any further setup, so other navigator functions, such as
    // pageLinkToLocation, call into this same JS object.
    navigator.jsNavigator = jsNavigator
    // Custom style sheets are optional: a failure here is logged and setup goes on.
    try {
        jsNavigator.invoker(functionName = "setCustomStyleSheetPaths")
            .callFunction(
                args = arrayOf(
                    navigator.customStyleSheetPaths
                )
            )
    } catch (error: Exception) {
        ErrorLogger.log(NavigatorFunction.setCustomStyleSheetPaths, error)
    }
    // These base calls have no try block, so an exception here ends the function without a
    // callback.
    jsNavigator.invoker(functionName = "setContentModuleBase")
        .callFunction(
            args = arrayOf(
                "https://loader.reader.example/Runtime/WebView/node_modules/@reader/content/dist"
            )
        )
    jsNavigator.invoker(functionName = "setCssBase")
        .callFunction(
            args = arrayOf(
                "https://loader.reader.example/Runtime/WebView/readium-css"
            )
        )
    // Each handler wraps navigator and is assigned as a property value on the JS object instead of
    // being called. All handlers are in place before openPublicationFromJSON runs.
    val onLocationChanged = LocationChangedHandler(navigator)
    jsNavigator.invoker(functionName = "onLocationChanged")
        .setValue(onLocationChanged)
    val onSelectionChanging = SelectionChangingHandler(navigator)
    jsNavigator.invoker(functionName = "onSelectionChanging")
        .setValue(onSelectionChanging)
    val onViewportTapped = ViewportTappedHandler(navigator)
    jsNavigator.invoker(functionName = "onViewportTapped")
        .setValue(onViewportTapped)
    val onHighlightSelected = HighlightSelectedHandler(navigator)
    jsNavigator.invoker(functionName = "onHighlightSelected")
        .setValue(onHighlightSelected)
    val onSelectionChanged = SelectionChangedHandler(navigator)
    jsNavigator.invoker(functionName = "onSelectionChanged")
        .setValue(onSelectionChanged)
    val onPinch = PinchHandler(navigator)
    jsNavigator.invoker(functionName = "onPinch")
        .setValue(onPinch)
    val onExternalLinkClicked = ExternalLinkClickedHandler(navigator)
    jsNavigator.invoker(functionName = "onExternalLinkClicked")
        .setValue(onExternalLinkClicked)
    val onContentIsLoading = ContentIsLoadingHandler(navigator)
    jsNavigator.invoker(functionName = "onContentIsLoading")
        .setValue(onContentIsLoading)
    val onPageLabelInfoChanged = PageLabelInfoChangedHandler(navigator)
    jsNavigator.invoker(functionName = "onPageLabelInfoChanged")
        .setValue(onPageLabelInfoChanged)
    val onViewportResizeStart = ViewportResizeStartHandler(navigator)
    jsNavigator.invoker(functionName = "onViewportResizeStart")
        .setValue(onViewportResizeStart)
    val onViewportResized = ViewportResizedHandler(navigator)
    jsNavigator.invoker(functionName = "onViewportResized")
        .setValue(onViewportResized)
    val onViewportResizeStartImmediate = ViewportResizeStartImmediateHandler(navigator)
    jsNavigator.invoker(functionName = "onViewportResizeStartImmediate")
        .setValue(onViewportResizeStartImmediate)
    // Locator and view settings are serialized into one JSON string with the navigator's Moshi
    // adapter, and that string is the third argument of the open call.
    val openPublicationOptions = OpenPublicationOptions(locator, viewSettings)
    val adapter = navigator.moshi
        .adapter(OpenPublicationOptions::class.java)
    val stringOpenPublicationOptions = adapter.toJson(openPublicationOptions)
    val stringBaseURL = ""
    val arrayOfAny = arrayOf<Any>(
        json,
        stringBaseURL,
        stringOpenPublicationOptions
    )
    // The argument order is publication JSON, base URL, options JSON.
    jsNavigator.invoker(functionName = "openPublicationFromJSON")
        .callFunction(args = arrayOfAny)
    // Success is reported as soon as the open call returns without throwing.
    callback(null)
}
