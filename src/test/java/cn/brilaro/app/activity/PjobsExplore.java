package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.brilaro.app.fragment.XmlyFreeAlbumFragment;
import com.jaltalor.platform.sdk.AlbumCore;
import stubs.server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class PjobsExplore {
    @ClassRule
    public static StandInRule servers = new StandInRule();

    static void dump(String what, View root) {
        List<String> texts = new ArrayList<>();
        StartApp.collectTexts(root, texts);
        System.out.println("== " + what + " " + texts + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void radio() throws Exception {
        ChannelActivity a = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        a.loadFragment(8);
        for (int i = 0; i < 5; i++) Members.idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        dump("radio", root);
        lists(root);
    }

    public void album() throws Exception {
        ChannelActivity a = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        a.loadFragment(XmlyFreeAlbumFragment.generateBundle(new AlbumCore("9001", 4097), 6), 16);
        for (int i = 0; i < 5; i++) Members.idle();
        dump("album", a.getWindow().getDecorView());
        System.out.println("calls " + servers.server().calls());
    }

    static void lists(View v) {
        if (v instanceof android.widget.AdapterView) {
            android.widget.Adapter ad = ((android.widget.AdapterView) v).getAdapter();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; ad != null && i < ad.getCount(); i++) { Object o = ad.getItem(i); sb.append(o instanceof cn.brilaro.app.pojo.SongInfo ? ((cn.brilaro.app.pojo.SongInfo) o).getTitle() : String.valueOf(o)).append("|"); }
            System.out.println("list " + v.getResources().getResourceEntryName(v.getId()) + " shown=" + v.isShown() + " h=" + v.getHeight() + " " + sb);
        }
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) lists(((android.view.ViewGroup) v).getChildAt(i));
    }

    public void platform() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.jaltalor.platform.util.AppContextProvider.setApplication(app);
        com.jaltalor.platform.player.audio.core.local.PlayerService ps = Robolectric.buildService(com.jaltalor.platform.player.audio.core.local.PlayerService.class).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.jaltalor.platform.player.audio.core.local.PlayerService.class), ps.onBind(new Intent()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageProxyActivity.class);
        intent.putExtra("fragment_position", 14);
        PageProxyActivity a = Robolectric.buildActivity(PageProxyActivity.class, intent).setup().get();
        for (int i = 0; i < 5; i++) Members.idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        dump("platform", root);
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) { System.out.println("frag " + f); for (android.support.v4.app.Fragment g : f.getChildFragmentManager().getFragments()) { System.out.println("  child " + g); for (android.support.v4.app.Fragment h : g.getChildFragmentManager().getFragments()) System.out.println("    child " + h);} }
        System.out.println("calls " + servers.server().calls());
    }

    public void xmlyX() throws Exception {
        ChannelActivity a = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        a.loadFragment(6);
        for (int i = 0; i < 5; i++) Members.idle();
        dump("xmly", a.getWindow().getDecorView());
        System.out.println("calls " + servers.server().calls());
    }
}
