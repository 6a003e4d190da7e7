/*
 * Full-screen guide page that broadcasts the CLOSE_GUIDE action through CommonUtils as soon as it
 * is created, then waits for a tap on its guide layout to finish. The back key is swallowed, so
 * that tap is the only exit this screen's own handlers provide.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

import com.gyf.barlibrary.ImmersionBar;

// 引导界面
public class FloatGuideActivity extends BasicActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_guide_helper_1);
        initView();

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
        ImmersionBar.with(this).init();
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
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back without calling super, so back does not close the
            // guide.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
