/*
 * Loads recommended album entities for a tag built from the child profile, and hands the list or a
 * failure to a RecommendView. The tag is computed from the profile on each load, so setProfile
 * should come before loadCardData. The profile field is public so that callers such as
 * CardListPresenter can read it when laying out cards.
 */
package com.jaltalor.platform.home;

import android.text.TextUtils;

import com.jaltalor.platform.api.ApiClient.ApiServices;
import com.jaltalor.platform.model.albumdetail.AlbumEntityListResponse;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class RecommendPresenter {
    private final SubscriptionEnable subscriptions;

    public BabyInfo profile;
    private RecommendView callback;
    private String tag;

    public RecommendPresenter(SubscriptionEnable subscriptions, RecommendView callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void setProfile(BabyInfo profile) {
        this.profile = profile;
    }

    public void loadCardData() {
        // No profile, or an empty age tag, falls back to a fixed default tag with no gender part.
        if (profile == null || TextUtils.isEmpty(profile.getAgeTag())) {
            tag = "3-6岁";
        } else {
            // babySex "1" picks the first gender word. Any other value, null included, picks the
            // second.
            String gender = "1".equals(profile.getBabySex()) ? "男" : "女";
            tag = profile.getAgeTag() + "," + gender;
        }
        // Requests page 1 with up to 50 entities.
        Subscription subscription = ApiServices.getChannelService().getSubjectsByTag(tag, 1, 50)
                .subscribeOnMainUI(new Observer<AlbumEntityListResponse>() {
                    @Override
                    public void onNext(AlbumEntityListResponse response) {
                        // An unsuccessful response takes the same path as a request failure: it is
                        // logged, then showError is called.
                        if (!response.isSuccess()) {
                            onError(null);
                            return;
                        }

                        AlbumEntityListResponse.AlbumEntityPage page = response.getResult().getPage();
                        callback.showCards(page.getList());
                    }


                    @Override
                    public void onError(Throwable e) {
                        Logger.logDebug("ChannelFragment", "recommend loadCardData()", e);
                        callback.showError();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface RecommendView {

        void showError();

        void showCards(List<AlbumEntityResponse.AlbumEntity> list);
    }
}
