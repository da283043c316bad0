package io.jalbetix.androidsdk.publication

/**
 * A manifest string that is either one plain value ([NonLocalized]) or a map from language tag to
 * text ([Localized]); [LocalizedStringAdapter] reads and writes both forms.
 */
sealed class LocalizedString
