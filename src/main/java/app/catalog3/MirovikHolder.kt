package app.catalog3

import app.dralalia.MirovikManager

/**
 * Keeps the controller so listeners read its status at call time.
 */
class MirovikHolder(val mirovikController: MirovikManager)
