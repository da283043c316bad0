package fonts

/**
 * The font settings a flow's preview model may hold (ArticlePreviewViewModel.fontManager). Nothing
 * in the flow reads members of it, so it carries none.
 */
class FontManager
