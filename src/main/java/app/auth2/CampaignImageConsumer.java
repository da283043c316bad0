package app.auth2;

import com.bumptech.glide.Glide;

import app.campaign.GiftCampaign;
import app.dialogs3.GiftedIssueCampaignFragment;
import app.events.EventBus;
import io.reactivex.functions.Consumer;

/**
 * Loads a gift campaign's cover image into the campaign screen's background once the content
 * server's settings are known (kind 0, the only one used). A relative image id gets the server's
 * base address in front, as the campaign logo does (TaskConsumer kind 0).
 */
public final class CampaignImageConsumer implements Consumer<EventBus> {
    public final int kind;
    public final GiftedIssueCampaignFragment fragment;
    public final GiftCampaign campaign;

    public CampaignImageConsumer(int kind, GiftedIssueCampaignFragment fragment, GiftCampaign campaign) {
        this.kind = kind;
        this.fragment = fragment;
        this.campaign = campaign;
    }

    @Override
    public void accept(EventBus serverInfo) {
        String url = campaign.imageUrl;
        if (!url.startsWith("http")) {
            url = serverInfo.baseUrl + url;
        }
        Glide.with(fragment.imageBackground).load(url).into(fragment.imageBackground);
    }
}
