package app.access

/**
 * The access rules AppContainer holds for the current service.
 */
class AccessRules
