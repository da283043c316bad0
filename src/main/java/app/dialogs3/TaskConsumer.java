/*
 * Routes success values to their owners by kind. The kinds fix a relative campaign logo URL and
 * load it, dismiss a popup dialog, decide which download tasks a library item still needs and
 * start them, publish an article vote update, post a text-size event, and show a network-error
 * toast. Kind 2 holds most of the logic: under the downloader's pending-task list monitor it
 * checks the item's state flag bits and content, queues each needed task at most once, removes
 * unneeded ones, persists newly reached bits, and finally starts everything pending.
 */
package app.dialogs3;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.hc.R;

import ep.odyssey.PdfDocument;

import app.library.LibraryItemDownloader;
import app.library.MyLibraryItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.access.NetworkUtils;
import app.di4.AppContainer;
import article.vote.TextSizes;
import events.ArticleVoteUpdated;
import app.avatar.AvatarPicker;
import app.events.EventBus;
import app.garsanor.MirovikPopupPresenter;
import app.rx.SubjectHolder;

/**
 * Dispatches by kind, like ResultConsumer. Each kind needs a matching target type and value type,
 * and any kind above 5 shows the network-error toast. Kind 5 (another version's feed dialog) is in
 * TaskConsumerOtherBranches.
 */
public final class TaskConsumer implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Object target;

    public TaskConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) this.target;
                    EventBus serverInfo = (EventBus) obj;
                    // Relative logo paths get the server base URL prepended, so base "B" with logo
                    // "/logo.png" becomes "B/logo.png". Values starting with "http" are left
                    // alone. The campaign field itself is rewritten, so a repeat call sees the
                    // full URL.
                    if (!fragment.campaign.logoUrl.startsWith("http")) {
                        fragment.campaign.logoUrl = serverInfo.baseUrl + fragment.campaign.logoUrl;
                    }
                    Glide.with(fragment.customLogo).load(fragment.campaign.logoUrl).into(fragment.customLogo);
                    return;
                }
            case 1:
                ((MirovikPopupPresenter) this.target).dialog.dismiss();
                return;
            case 2:
                {
                    LibraryItemDownloader downloader = (LibraryItemDownloader) this.target;
                    Boolean result = (Boolean) obj;
                    // A false result leaves the item untouched.
                    if (result) {
                        // Thumbnail and cover load only while bit 4 of the flags is clear.
                        if ((downloader.getFlags() & 4) == 0) {
                            downloader.loadThumbnail();
                            downloader.loadCover();
                        }
                        MyLibraryItem item = downloader.item;
                        // Downloading proceeds unless the item is paused. When the item is not
                        // forced, it also stops if the registry limits data to Wi-Fi and Wi-Fi is
                        // down. forceDownload overrides the Wi-Fi rule but not the pause.
                        if (!item.isDownloadPaused && (item.forceDownload || !(AppContainer.instance().getServiceRegistry().isDataAccessWifi() && !NetworkUtils.isWifiConnected()))) {
                            // Every add and remove below happens while holding the pending-task
                            // list's monitor, so other code locking the same list never sees a
                            // half-updated set.
                            synchronized (downloader.getPendingTasks()) {
                                // With bit 8 clear on a complete item, an empty main file task is
                                // dropped, an empty zip holding one LOG entry is written as the
                                // layout file if it is absent, and bit 8 is saved. If the task
                                // still has items, it is queued once.
                                if ((downloader.getFlags() & 8) == 0 && downloader.item.complete) {
                                    if (downloader.mainFileTask.items.isEmpty()) {
                                        downloader.removeTask(downloader.mainFileTask);
                                        File file = downloader.item.getLayoutDir();
                                        if (!file.exists()) {
                                            try {
                                                // An IOException here is only logged, and bit 8 is
                                                // still set and saved afterwards.
                                                ZipOutputStream stream = new ZipOutputStream(new FileOutputStream(file));
                                                stream.putNextEntry(new ZipEntry("LOG"));
                                                stream.closeEntry();
                                                stream.flush();
                                                stream.close();
                                            } catch (IOException e) {
                                                logging.Logger.e(e);
                                            }
                                        }
                                        // Flags are reread and ORed, so earlier bits stay set; for
                                        // example, flags 0x4 become 0xC.
                                        downloader.item.stateFlags.set(downloader.getFlags() | 8);
                                        downloader.item.save();
                                    } else if (!downloader.getPendingTasks().contains(downloader.mainFileTask)) {
                                        downloader.getPendingTasks().add(downloader.mainFileTask);
                                    }
                                } else {
                                    // With bit 8 already set or the item incomplete, the main task
                                    // is dropped, bit 0x400 is saved, and the progress value is
                                    // refreshed from the current state.
                                    downloader.removeTask(downloader.mainFileTask);
                                    downloader.item.stateFlags.set(downloader.getFlags() | 0x400);
                                    downloader.item.save();
                                    downloader.item.setProgressValue(downloader.getState(), false);
                                }
                                // The index task follows the same pattern with bit 0x200: it is
                                // queued while it has items, or else dropped and the bit saved. It
                                // is dropped without saving when the bit is set or the item is
                                // incomplete.
                                if ((downloader.getFlags() & 0x200) == 0 && downloader.item.complete) {
                                    if (!downloader.getIndexTask().items.isEmpty()) {
                                        if (!downloader.getPendingTasks().contains(downloader.getIndexTask())) {
                                            downloader.getPendingTasks().add(downloader.getIndexTask());
                                        }
                                    } else {
                                        downloader.removeTask(downloader.getIndexTask());
                                        downloader.item.stateFlags.set(downloader.getFlags() | 0x200);
                                        downloader.item.save();
                                    }
                                } else {
                                    downloader.removeTask(downloader.getIndexTask());
                                }
                                // Word-index and pages tasks use a shorter rule: each is queued
                                // once while its bit (0x800 or 0x10) is clear and items remain,
                                // and removed otherwise. No bit is saved for either.
                                if ((downloader.getFlags() & 0x800) == 0 && !downloader.getWordIndexTask().items.isEmpty()) {
                                    if (!downloader.getPendingTasks().contains(downloader.getWordIndexTask())) {
                                        downloader.getPendingTasks().add(downloader.getWordIndexTask());
                                    }
                                } else {
                                    downloader.removeTask(downloader.getWordIndexTask());
                                }
                                if ((downloader.getFlags() & 0x10) == 0 && !downloader.getPagesTask().items.isEmpty()) {
                                    if (!downloader.getPendingTasks().contains(downloader.getPagesTask())) {
                                        downloader.getPendingTasks().add(downloader.getPagesTask());
                                    }
                                } else {
                                    downloader.removeTask(downloader.getPagesTask());
                                }
                                // PDF support picks the content task: expunges under bit 0x80 when
                                // supported, text under bit 0x20 when not. The other task is left
                                // untouched.
                                if (PdfDocument.isPDFSupported()) {
                                    if ((downloader.getFlags() & 0x80) == 0 && !downloader.expungesTask.items.isEmpty()) {
                                        if (!downloader.getPendingTasks().contains(downloader.expungesTask)) {
                                            downloader.getPendingTasks().add(downloader.expungesTask);
                                        }
                                    } else {
                                        downloader.removeTask(downloader.expungesTask);
                                    }
                                } else if ((downloader.getFlags() & 0x20) == 0 && !downloader.textTask.items.isEmpty()) {
                                    if (!downloader.getPendingTasks().contains(downloader.textTask)) {
                                        downloader.getPendingTasks().add(downloader.textTask);
                                    }
                                } else {
                                    downloader.removeTask(downloader.textTask);
                                }
                                // Starts every task now in the pending list, including any queued
                                // earlier. The contains checks above keep each task listed once.
                                for (LibraryItemDownloader.DownloadTask task : (ArrayList<LibraryItemDownloader.DownloadTask>) downloader.getPendingTasks()) {
                                    task.start();
                                }
                            }
                        }
                    }
                    return;
                }
            case 3:
                // The target is the article key and the value is the vote array, published
                // together as one event.
                SubjectHolder.instance.publish(new ArticleVoteUpdated((String) this.target, (int[]) obj));
                return;
            case 4:
                ((MutableLiveData) this.target).postValue((TextSizes.TextScaleEvent) obj);
                return;
            default:
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(((AvatarPicker) this.target).context, R.string.error_network_error, 0).show();
                return;
        }
    }
}
