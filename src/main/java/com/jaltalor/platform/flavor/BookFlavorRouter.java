/*
 * Declares a hook that builds a picture fragment from album categories and a page config, with its
 * implementation loaded by class name.
 */
package com.jaltalor.platform.flavor;

import android.support.v4.app.Fragment;

import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.reflect.ReflectUtil;

import java.util.ArrayList;

public interface BookFlavorRouter {
    Fragment createPictureFragment(ArrayList<AlbumCategory> categorys, JaltalorMusicFragment.PageConfig config);

    class RouterHolder {
        /**
         * Created by reflection when RouterHolder is first initialized; the cast throws if the
         * named class does not implement this interface.
         */
        public static BookFlavorRouter router =
                (BookFlavorRouter) ReflectUtil.createInstance("com.jaltalor.platform.flavor.book.picture.BookExtraFlavorRouter");
    }
}
