package cn.brilaro.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import cn.brilaro.app.DMCApplication;

/**
 * 微信支付回调页面：支付结果以广播 WECHAT_PAY_SUCCESS / WECHAT_PAY_FAILURE 发出。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMCApplication.getIWXAPI(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        DMCApplication.getIWXAPI(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent(resp.errCode == BaseResp.ErrCode.ERR_OK ? "WECHAT_PAY_SUCCESS" : "WECHAT_PAY_FAILURE"));
        finish();
    }
}
