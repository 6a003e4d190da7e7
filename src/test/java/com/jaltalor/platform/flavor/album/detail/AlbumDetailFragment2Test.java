/*
 * Opens AlbumDetailFragment2 through JumpProxyActivity, feeds it album pages through a presenter's
 * page observer, and checks that the content area is visible after each page.
 */
package com.jaltalor.platform.flavor.album.detail;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.jaltalor.platform.R;
import com.jaltalor.platform.api.model.response.albumlist.AlbumListResponse;
import com.jaltalor.platform.presenter.album.AlbumAudioPresenter;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The station album page, fed page by page as its presenter hands the pages over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumDetailFragment2Test {

    /**
     * Builds a response for page currentPage of 2, with one track whose id is the page number; the
     * album id 7 and the totalCount are fixed.
     */
    private static AlbumListResponse page(int currentPage) {
        return new Gson().fromJson("{\"code\": 10000, \"data\": {\"list\": {"
                + "\"album\": {\"id\": 7, \"name\": \"恐龙故事\", \"announcerName\": \"小李\"},"
                + "\"pageInfo\": {\"currentPage\": " + currentPage + ", \"totalPage\": 2, \"totalCount\": 2,"
                + "\"tracks\": [{\"id\": " + currentPage + ", \"title\": \"第" + currentPage + "集\"}]}}}}",
                AlbumListResponse.class);
    }

    @Test
    public void eachPageShowsTheListInsteadOfTheLoader() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setApplication(app);
        Intent intent = new Intent(app, JumpProxyActivity.class)
                .putExtra("fragmentClass", AlbumDetailFragment2.class.getName())
                .putExtra("id", "7");
        JumpProxyActivity activity = Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
        // The proxy activity hosts the fragment named in the extras as its only fragment, which is
        // read at index 0.
        AlbumDetailFragment2 fragment = (AlbumDetailFragment2) activity.getSupportFragmentManager().getFragments().get(0);
        View content = fragment.getView().findViewById(R.id.layout_loading_space);
        // The fragment is passed as both arguments of the presenter, so the pages the presenter
        // receives go back to this fragment.
        AlbumAudioPresenter presenter = new AlbumAudioPresenter(fragment, fragment);

        // Page 1 shows the list, and page 2 then adds to it without bringing the loader back.
        presenter.morePageObserver().onNext(page(1));
        assertEquals(View.VISIBLE, content.getVisibility());

        presenter.morePageObserver().onNext(page(2));
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
