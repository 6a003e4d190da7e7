/*
 * Picks the Fragment to show for a page request, giving FlavorManager the first chance in every
 * create method and falling back to a built-in page only when that hook returns null. One lazily
 * created shared instance serves all callers through getInstance. createFragment,
 * createAlbumFragment and createAlbumFragmentWithSource add no logic of their own: they forward to
 * createFragmentWithType or createFragmentWithExtra with their arguments rearranged.
 */
package com.jaltalor.platform.fragmentfactory;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.flavor.FlavorManager;
import com.jaltalor.platform.flavor.album.detail.AlbumDetailFragment2;
import com.jaltalor.platform.ui.album.AudioListFragments;
import com.jaltalor.platform.ui.album2.BoughtAlbumFragment;
import com.jaltalor.platform.ui.listenlist.ListenListDetailFragment2;
import com.jaltalor.platform.ui.search.SearchNoResultFragment;
import com.jaltalor.platform.ui.search.SearchResultBaseFragment;
import com.jaltalor.platform.ui.search.SearchResultFragment;
import com.jaltalor.platform.ui.subject2.SubjectAudioFragment;

/**
 * Fragment工厂
 */
public class FragmentFactory {

    /**
     * Holder idiom: the JVM initialises InstanceHolder, and so creates the single instance, only
     * on the first getInstance call, and class initialisation runs once even under concurrent
     * calls.
     */
    private static class InstanceHolder {
        private static FragmentFactory instance = new FragmentFactory();
    }

    public static FragmentFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a factory.
     */
    private FragmentFactory() {

    }

    /**
     * Passes null for childType and value, so the 100009 branch never matches; unless the flavor
     * supplies a page, the result is an AudioListFragments built from type and title.
     */
    public Fragment createFragment(Activity activity, String type, String title) {
        return createFragmentWithType(activity, type, null, null, title);
    }

    /**
     * 根据不同的数据，创建页面
     *
     * @param parentType 大类型
     * @param childType  小类型
     * @param value      值
     *
     * @return Fragment
     */
    public Fragment createFragmentWithType(Activity activity, String parentType, String childType, String value, String title) {
        //是否有定义当前跳转Fragment
        Fragment current = FlavorManager.getInstance().openAlbumWithSource(activity, parentType, childType, value, title);
        if (current != null) {
            return current;
        }

        // 100009 类型直接打开专辑详情页
        if ("100009".equals(childType)) {
            // Example: childType "100009" with value "42" yields
            // AlbumDetailFragment2.newInstance("42"); equals is called on the literal, so a null
            // childType just falls through.
            return AlbumDetailFragment2.newInstance(value);
        }
        // Any other childType, null included, opens the list keyed by parentType; childType and
        // value are not used on this path.
        return AudioListFragments.newInstance(parentType, title);
    }


    /**
     * The flavor hook receives only sourceId; sourceTag reaches only the ListenListDetailFragment2
     * fallback.
     */
    public Fragment createSearchFragment(Activity activity, String sourceId, String sourceTag) {

        Fragment current = FlavorManager.getInstance().openAlbum(activity, sourceId);
        if (current != null) {
            return current;
        }
        return ListenListDetailFragment2.newInstance(sourceId, sourceTag);
    }

    /**
     * isIntelligent is passed unchanged both to the flavor hook and to the SubjectAudioFragment
     * fallback.
     */
    public Fragment createFragmentWithFlag(Activity activity, String sourceId, String sourceTag, boolean isIntelligent) {
        //是否有定义当前跳转Fragment
        Fragment current = FlavorManager.getInstance().openAlbumWithFlag(activity, sourceId, sourceTag, isIntelligent);
        if (current != null) {
            return current;
        }
        return SubjectAudioFragment.newInstance(sourceId, sourceTag, isIntelligent);
    }

    /**
     * @return SearchResultBaseFragment
     */
    public SearchResultBaseFragment createSearchResultFragment() {
        // A non-null flavor result wins, otherwise a new SearchResultFragment; callers only see
        // the SearchResultBaseFragment type.
        SearchResultBaseFragment config = FlavorManager.getInstance().createSearchFragment();
        if (null != config) return config;
        return new SearchResultFragment();
    }
    /**
     * @return SearchNoResultFragment
     */
    public SearchNoResultFragment createSearchNoResultFragment() {
        // The flavor override comes from createPlayerFragment and must already be a
        // SearchNoResultFragment; null falls back to a plain SearchNoResultFragment.
        SearchNoResultFragment config = FlavorManager.getInstance().createPlayerFragment();
        if (null != config) return config;
        return new SearchNoResultFragment();
    }

    /**
     * A paid album's page, opened with its cover and title.
     */
    public Fragment createAlbumFragment(Activity activity, String albumId, String title, String coverUrl) {
        // Arguments shift position: albumId becomes sourceId, coverUrl becomes sourceTag and title
        // becomes specialTag in createFragmentWithExtra.
        return createFragmentWithExtra(activity, albumId, coverUrl, title);
    }

    /**
     * An album's page by its type, data and source, as {@link #createFragmentWithType} opens it.
     */
    public Fragment createAlbumFragmentWithSource(Activity activity, String albumId, String type, String data, String source) {
        // Maps albumId to parentType, type to childType, data to value and source to title; so
        // type "100009" with the album id as data opens the album detail page.
        return createFragmentWithType(activity, albumId, type, data, source);
    }

    /**
     * @return Fragment
     */
    public Fragment createFragmentWithExtra(Activity activity, String sourceId, String sourceTag, String specialTag) {
        // If the flavor hook gives no page, BoughtAlbumFragment gets the same three strings in the
        // same order.
        Fragment current = FlavorManager.getInstance().openAlbumWithType(activity, sourceId, sourceTag, specialTag);
        if (null != current) return current;

        return BoughtAlbumFragment.newInstance(sourceId, sourceTag, specialTag);
    }
}
