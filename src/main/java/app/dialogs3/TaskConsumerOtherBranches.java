package app.dialogs3;

import java.util.List;

import app.dialogs2.FeedDialog;
import app.feed2.FeedAdapter;

/**
 * Kind 5 of TaskConsumer, moved out unchanged: it fills another version's feed dialog
 * (app.dialogs2.FeedDialog, absent from this version), and nothing constructs TaskConsumer with
 * kind 5. Left pending.
 */
final class TaskConsumerOtherBranches {
    static void accept(final int kind, final Object target, final Object obj) {
        switch (kind) {
            case 5:
                FeedDialog feedDialog = (FeedDialog) target;
                FeedAdapter adapter = feedDialog.adapter;
                adapter.setItems(FeedDialog.toItems((List) obj));
                adapter.notifyDataSetChanged();
                feedDialog.refresh();
                return;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
