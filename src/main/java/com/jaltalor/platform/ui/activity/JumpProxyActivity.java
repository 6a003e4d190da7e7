/*
 * createFragment builds the page from the start intent, preferring a fragmentClass name over a
 * JumpParam. onCreate places that page in a plain container, or finishes the activity when no page
 * can be made. startJumpProxy is the shortcut for a JumpParam that carries only a type. On
 * recreation the page is not built again, because the fragment manager restores it.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;
import com.jaltalor.platform.ui.album.AlbumCategoryFragment;
import com.jaltalor.platform.ui.album.AlbumClassifyFragment;
import com.jaltalor.platform.ui.album.SubscribedAlbumListFragment;
import com.jaltalor.platform.ui.album2.AlbumListFragment;
import com.jaltalor.platform.ui.channel.JumpChannelFragment;
import com.jaltalor.platform.ui.listenlist.ListenListDetailFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.subject2.AllSubjectCategoryFragment;
import com.jaltalor.platform.ui.subject2.RecentPlayFragment;
import com.jaltalor.platform.ui.subject2.SubjectAlbumDetailFragment;
import com.jaltalor.platform.ui.subject2.SubjectAlbumListFragment;
import com.jaltalor.platform.ui.subject2.SubjectLoadingFragment;
import com.jaltalor.platform.ui.vipbuy.VipBuyFragment;
import com.jaltalor.platform.util.Logger;

/**
 * Shows one platform page in its own activity, for hosts that can't stack the pages in their own
 * fragment stack. The page comes either from a {@link JumpParam} (extra "jumpProxy"; its type
 * picks the page the way {@code MusicChannelFragment.FragmentRouterDispatcher} opens it) or from
 * a fragment class name (extra "fragmentClass", the other extras become its arguments).
 */
public class JumpProxyActivity extends AppCompatActivity {

    /**
     * A framework id needs no generating and is the same for every instance; the container is the
     * activity's only view.
     */
    private static final int CONTAINER_ID = android.R.id.primary;

    public static void startJumpProxy(Activity activity, int jumpType) {
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        // Only the type is filled in, so this suits types whose branch reads no other field, such
        // as 3, 4, 5 or 23.
        intent.putExtra("jumpProxy", new JumpParam(jumpType));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = createFragment(getIntent());
        // An unknown type, a missing extra or a class that fails to load all end here with a
        // logged warning and a closed activity instead of an empty screen.
        if (fragment == null) {
            Logger.logWarnAll("JumpProxyActivity", "no page for", getIntent().getExtras());
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commit();
    }

    Fragment createFragment(Intent intent) {
        String fragmentClass = intent.getStringExtra("fragmentClass");
        if (fragmentClass != null) {
            try {
                // The class needs a public no-argument constructor and must be a support Fragment;
                // any failure, including a ClassCastException, is caught below and yields null.
                Fragment fragment = (Fragment) Class.forName(fragmentClass).newInstance();
                // The extras are copied, so removing the class name leaves the intent unchanged;
                // the page gets every other extra as its arguments.
                Bundle args = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
                args.remove("fragmentClass");
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                Logger.logWarnAll("JumpProxyActivity", "fragmentClass", fragmentClass, e);
                return null;
            }
        }
        JumpParam param = (JumpParam) intent.getSerializableExtra("jumpProxy");
        // An intent with neither extra yields null, which onCreate treats as no page.
        return param == null ? null : createFragment(param);
    }

    private Fragment createFragment(JumpParam p) {
        FragmentFactory factory = FragmentFactory.getInstance();
        // Types 14, 15 and 22, and anything above 24, have no branch and fall to default, giving
        // null.
        switch (p.type) {
            // When both albumId and title are null the factory gets null; albumTitle falls back to
            // extra in the same way.
            case 1:
                // An album: the id is the album id, or the title of a channel item.
                return factory.createFragment(this, p.albumId != null ? p.albumId : p.title,
                        p.albumTitle != null ? p.albumTitle : p.extra);
            case 2:
                return AlbumClassifyFragment.newInstance(p.title, p.subtitle);
            case 3:
                return new SubscribedAlbumListFragment();
            case 4:
                return new AlbumListFragment();
            case 5:
                return new RecentPlayFragment();
            case 6:
                // category id, subject id and title travel in title, extra and subtitle.
                return SubjectLoadingFragment.newInstance(p.title, p.extra, p.subtitle);
            case 7:
                // Uses the same id fallback as type 1, with subtitle as the second value and the
                // flag false.
                return factory.createFragmentWithFlag(this, p.albumId != null ? p.albumId : p.title, p.subtitle, false);
            case 8:
                return SubjectAlbumDetailFragment.newInstance(p.title, p.subtitle, false);
            case 9:
                return SubjectAlbumListFragment.newInstance(p.title, p.subtitle, false);
            case 10:
                return com.jaltalor.platform.ui.subject2.AlbumClassifyFragment.newInstance(p.title, p.subtitle);
            case 11:
                return SubjectLoadingFragment.newInstance(p.title, p.subtitle);
            case 12:
                // Types 12 and 13 take their number from intExtra rather than from a string field.
                return AllSubjectCategoryFragment.newInstance(p.intExtra);
            case 13:
                return SearchFragment.newInstance(p.intExtra, null, p.title);
            // 16 and 18 open the same page: type 1's fallbacks plus subtitle.
            case 16:
            case 18:
                return factory.createFragmentWithExtra(this, p.albumId != null ? p.albumId : p.title,
                        p.albumTitle != null ? p.albumTitle : p.extra, p.subtitle);
            case 17:
                // Types 17 and 19, like 2 and 10, pick same-named fragments from different
                // packages; the imports decide which one 17 and 2 mean.
                return AlbumCategoryFragment.newInstance(p.title, p.subtitle);
            case 19:
                return com.jaltalor.platform.ui.album2.AlbumCategoryFragment.newInstance(p.title, p.subtitle);
            case 20:
                return ListenListDetailFragment.newInstance(p.title);
            case 21:
                return factory.createSearchFragment(this, p.albumId != null ? p.albumId : p.title, p.subtitle);
            case 23:
                return new VipBuyFragment();
            case 24:
                return JumpChannelFragment.newInstance(p.title, p.subtitle);
            default:
                return null;
        }
    }
}
