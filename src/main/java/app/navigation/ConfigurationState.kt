/*
 * UI state carrying the app configuration and a version string.
 */
package app.navigation

import app.factories.AppConfiguration
import app.viewmodel.UiState

internal data class ConfigurationState(val appConfiguration: AppConfiguration, val version: String) : UiState
