package app.feed.cards

/**
 * ParallaxSectionHolder.resetState's first-commit body, moved out unchanged: it resets the
 * publicationAdapter of a NavigationItems holder, a holder of another version (no
 * ParallaxSectionHolder of this version is a NavigationItems or carries a publicationAdapter).
 * Kept out of the build (README, left-out list).
 */
fun ParallaxSectionHolder<*>.resetStateOtherBranches() {
        if (this is NavigationItems) {
            this.publicationAdapter = PublicationAdapter
        }
}
