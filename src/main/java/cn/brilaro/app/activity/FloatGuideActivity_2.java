/*
 * Second guide page. Like the first, it broadcasts CLOSE_GUIDE once created, ignores the back key
 * and finishes when its guide layout is tapped. It also finishes itself whenever it stops, so it
 * does not stay in the task once hidden.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

import com.gyf.barlibrary.ImmersionBar;

// 引导界面
public class FloatGuideActivity_2 extends BasicActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_guide_helper_2);
        initView();

        // 关闭前一个引导界面
        sendCloseGuideBroadcast();
    }

    /**
     * 发送关闭引导界面的广播
     */
    public void sendCloseGuideBroadcast() {
        CommonUtils.customSendBroadcast(this, "CLOSE_GUIDE");
    }

    @Override
    public void initImmersionBar() {
        // Dark status bar text is requested only where the library reports support for it;
        // otherwise the bar is set up with its defaults.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            //字体、图标颜色改变为黑色
            ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        } else {
            ImmersionBar.with(this).init();
        }
    }

    public void initView() {
        findViewById(R.id.layout_guide_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_guide_view:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Because it finishes in onStop, the page is removed as soon as it is covered or the app
        // goes to the background.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
