package book

import app.access.TaskExecutor
import app.library.LibraryItemDownloader
import app.library.MyLibraryItem

/**
 * The downloader DownloadManager keeps per book, keyed by the book's CID. It downloads through
 * the library item downloader and is cancelled as a whole with cancelAll().
 */
class BookItemDownloader(item: MyLibraryItem, executor: TaskExecutor) : LibraryItemDownloader(item, executor)
