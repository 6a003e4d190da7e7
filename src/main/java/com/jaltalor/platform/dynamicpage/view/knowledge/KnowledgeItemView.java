/*
 * Shows one audio row of a knowledge card: a title that starts playback and a link that opens
 * details. The title is drawn selected and bold only when the card's shared PlayingTagSource
 * returns a value equal to this track's id. inflateLayout recomputes that look, both from bind and
 * from KnowledgeCardView.refreshPlayingItems. Clicks go through dispatchClick: the title sends its
 * row position, and the link sends parameters built from the track's more-link fields.
 */
package com.jaltalor.platform.dynamicpage.view.knowledge;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.recommend.KnowledgeCard;
import com.jaltalor.platform.dynamicpage.DynamicPageParams;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.DensityUtils;

public class KnowledgeItemView extends BaseDynamicView implements ItemBinder<KnowledgeCard.KnowledgeCardAudio> {
    /**
     * Set by the parent card after bind and shared by every row of that card. While it is null,
     * the row always looks not playing.
     */
    private KnowledgeCardView.PlayingTagSource playingItem;

    private int position;
    private KnowledgeCard.KnowledgeCardAudio track;
    private TextView titleView;

    public KnowledgeItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_know_item;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        findViewById(R.id.tv_go_detail).setOnClickListener(this);
    }

    @Override
    public void bind(int position, KnowledgeCard.KnowledgeCardAudio data) {
        // The position is kept so a title click can report which playlist index to play.
        this.position = position;
        track = data;
        titleView.setText(data.getTitle());
        // In KnowledgeCardView.bind this runs before setPlayingItem, so the row starts in the
        // normal style until the next refresh.
        inflateLayout();
    }

    public void inflateLayout() {
        // Any missing piece (no source, no tag, no track) or a differing id gives the normal
        // style. For example, a tag of "42" with a track id of "42" gives the bold, selected
        // style.
        if (playingItem == null || playingItem.getPlayingTag() == null || track == null || !playingItem.getPlayingTag().equals(track.getId())) {
            titleView.setSelected(false);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            titleView.setSelected(true);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the row position is sent. The parent maps it to a playlist index.
        if (v == titleView)
            dispatchClick(v, new ItemEntry(position, null, null));
        else if (v.getId() == R.id.tv_go_detail) {
            // The more-link type is converted first, so the ItemEntry and the built params share
            // the same numeric link type.
            int linkType = DensityUtils.toLinkType(track.getMoreLinkType());
            ItemEntry itemEntry = new ItemEntry(linkType, track.getMoreLinkValue(), "");
            dispatchClick(v, DynamicPageParams.buildParams(itemEntry, "", linkType, track.getMoreLinkValue(), track.getMoreLinkSupplierId(), track.getMoreLinkOriginId(), 0));
        }
    }

    public void setPlayingItem(KnowledgeCardView.PlayingTagSource playingItem) {
        this.playingItem = playingItem;
    }
}
