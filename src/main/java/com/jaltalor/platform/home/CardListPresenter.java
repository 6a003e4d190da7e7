/*
 * Builds the recommended card list for a page from the album entities that a RecommendPresenter
 * loads. setProfile passes the child profile on, and setStyle stores the index style and starts
 * the load, so the profile must be set first to shape the request. When entities arrive,
 * buildCards turns each one into spacing, a RecommendCard header and its content groups. It then
 * indexes the whole list with the style's primary weight and hands it to the CardListView. Load
 * errors pass straight through to the view.
 */
package com.jaltalor.platform.home;

import android.text.TextUtils;

import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.dynamicpage.adapter.DynamicPageAdapter;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.model.Sortable;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.card.RecommendCard;
import com.jaltalor.platform.dynamicpage.group.PairGroup;
import com.jaltalor.platform.dynamicpage.group.SingleGroup;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class CardListPresenter {
    private final SettingsManager loginState;
    /**
     * Read by buildCards for indexing, and set by setStyle before it starts the load that leads
     * there.
     */
    private Sortable.Weights style;
    private CardListView view;
    private RecommendPresenter recommendPresenter;

    public CardListPresenter(SubscriptionEnable subscriptions, CardListView view, SettingsManager loginState) {
        this.loginState = loginState;
        // The presenter's callbacks send failures to the view and successful entity lists into
        // buildCards.
        recommendPresenter = new RecommendPresenter(subscriptions, new RecommendPresenter.RecommendView() {
            @Override
            public void showError() {
                view.showError();
            }

            @Override
            public void showCards(List<AlbumEntityResponse.AlbumEntity> list) {
                buildCards(list);
            }
        });
        this.view = view;
    }

    private void addCardItems(List<BaseItem> items, AlbumEntityResponse.AlbumEntity entity) {
        // The entity type chooses which list is grouped: 0 for audios, 1 for albums, 2 for pay
        // albums. Any other type adds no items.
        switch (entity.getType()) {
            case 0:
                // CardLoader is given a row width of 2, and each row it reports becomes one
                // PairGroup of that row's first two entries.
                CardLoader.groupItems(entity.getAudios(), AlbumEntityResponse.AudioItem.class, 2, new CardLoader.RowCallback<AlbumEntityResponse.AudioItem>() {
                    @Override
                    public void onRow(AlbumEntityResponse.AudioItem[] results, int result) {
                        items.add(new PairGroup(results[0], results[1]));
                    }
                });
                return;
            case 1:
                CardLoader.groupItems(entity.getAlbums(), AlbumEntityResponse.AlbumItem.class, 2, new CardLoader.RowCallback<AlbumEntityResponse.AlbumItem>() {
                    @Override
                    public void onRow(AlbumEntityResponse.AlbumItem[] results, int result) {
                        items.add(new PairGroup(results[0], results[1]));
                    }
                });
                return;
            case 2:
                CardLoader.groupItems(entity.getPayAlbums(), AlbumEntityResponse.PayAlbumItem.class, 2, new CardLoader.RowCallback<AlbumEntityResponse.PayAlbumItem>() {
                    @Override
                    public void onRow(AlbumEntityResponse.PayAlbumItem[] results, int result) {
                        items.add(new PairGroup(results[0], results[1]));
                    }
                });
                return;
            default:
                return;
        }
    }

    public void setProfile(BabyInfo profile) {
        recommendPresenter.setProfile(profile);
    }

    public void setStyle(Sortable.Weights style) {
        this.style = style;
        recommendPresenter.loadCardData();
    }

    private void buildCards(List<AlbumEntityResponse.AlbumEntity> cardEntityList) {
        List<BaseItem> itemList = new ArrayList<>();
        // hasTag is true only when there is a profile whose age tag is non-empty, so the later
        // profile checks reduce to hasTag.
        boolean hasTag = recommendPresenter.profile != null
                && !TextUtils.isEmpty(recommendPresenter.profile.getAgeTag());
        // Example: logged in with no profile gives showProfile true and showAgeIndicator false.
        // Logged in with an age tag gives the reverse, and logged out gives both false.
        boolean showProfile = !(recommendPresenter.profile != null && hasTag) && loginState.isLoggedIn();
        boolean showAgeIndicator = recommendPresenter.profile != null && hasTag && loginState.isLoggedIn();
        // Without an age tag, cards use the same fixed default tag that RecommendPresenter sends.
        String defaultTag = hasTag ? recommendPresenter.profile.getAgeTag() : "3-6岁";
        // only the first card shown gets the child profile flag
        boolean showChildProfile = true;
        for (AlbumEntityResponse.AlbumEntity from : cardEntityList) {
            // grouped styles without any content are skipped
            if ((from.getStyleId() == 1 || from.getStyleId() == 2 || from.getStyleId() == 3)
                    && ((from.getType() == 0 && DensityUtils.isEmpty(from.getAudios()))
                    || (from.getType() == 1 && DensityUtils.isEmpty(from.getAlbums()))
                    || (from.getType() == 2 && DensityUtils.isEmpty(from.getPayAlbums())))) {
                continue;
            }

            // Every entity that is not skipped gets spacing, even one whose style is outside 1 to
            // 4 and so adds nothing else.
            itemList.add(new SpacingItem(30));
            switch (from.getStyleId()) {
                case 1:
                case 2:
                case 3:
                    // The third argument is true for the grouped styles 1 to 3 and false for style
                    // 4.
                    itemList.add(new RecommendCard(from, defaultTag, true, showProfile, showAgeIndicator, showChildProfile));
                    addCardItems(itemList, from);
                    break;
                case 4:
                    itemList.add(new RecommendCard(from, defaultTag, false, showProfile, showAgeIndicator, showChildProfile));
                    addSingleGroup(itemList, from);
                    break;
            }
            // Cleared after the first kept entity, including one whose style adds no card.
            showChildProfile = false;
        }

        // style has to be set by this point; buildCards is reached only through the load that
        // setStyle starts.
        DynamicPageAdapter.setIndexes(itemList, style.getPrimary());
        view.showCards(itemList);
    }

    private void addSingleGroup(List<BaseItem> items, AlbumEntityResponse.AlbumEntity entity) {
        items.add(new SingleGroup(entity));
    }

    public interface CardListView {
        void showCards(List<BaseItem> items);

        void showError();
    }
}
