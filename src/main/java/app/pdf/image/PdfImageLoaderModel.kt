/*
 * A Glide model that pairs an Article2 with an ArticleImageLoader for PageSliceFetcher.
 */
package app.pdf.image

import app.pdf.ArticleImageLoader
import app.reader2.Article2

class PdfImageLoaderModel(
    val pdfDocumentController: ArticleImageLoader,
    val image: Article2
)
