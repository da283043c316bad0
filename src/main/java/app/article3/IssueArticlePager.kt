package app.article3

/**
 * The presenter that pages through the articles of one issue, section by section; the radio
 * player reads it as an issue playlist (ViewMode.ISSUE), unlike the home-feed RadioArticlePager.
 */
abstract class IssueArticlePager : ArticlePresenter()
