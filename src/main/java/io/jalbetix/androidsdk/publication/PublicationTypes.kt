package io.jalbetix.androidsdk.publication

/**
 * The manifest formats a publication can be made from; the book reader opens Readium web
 * publication manifests.
 */
enum class PublicationTypes {
    Readium
}
