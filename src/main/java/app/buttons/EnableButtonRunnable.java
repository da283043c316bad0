package app.buttons;

import com.evsanor.pressreader.android.hc.R;

import app.dialogs3.GiftedIssueCampaignFragment;

/**
 * Enables the campaign's open button once the countdown has run out: fully opaque, with its
 * open label back.
 */
public final class EnableButtonRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public EnableButtonRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) target;
        fragment.openButton.setEnabled(true);
        fragment.openButton.setAlpha(1f);
        fragment.openButton.setText(R.string.menu_issue_open);
    }
}
