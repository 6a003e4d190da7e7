package com.jaltalor.platform.ui.listenlist;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.jaltalor.platform.R;
import com.jaltalor.platform.model.search.ColumnData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The listen list page: its header from the column, its albums page by page. */
@RunWith(RobolectricTestRunner.class)
public class ListenListDetailFragmentTest {

    /** Once the header data has arrived the page's content shows, not the loading view. */
    @Test
    public void headerDataEndsTheLoading() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ListenListDetailFragment fragment = ListenListDetailFragment.newInstance("1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.showListenList(new Gson().fromJson("{\"id\":1,\"title\":\"睡前故事\",\"intro\":\"每晚一个\"}",
                ColumnData.ColumnItem.class));

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_loading_space).getVisibility());
    }
}
