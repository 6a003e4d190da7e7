/*
 * Reuses the parent's intent handling, but turns every response, of any type, into a single
 * broadcast with no extras before closing.
 */
package cn.brilaro.app.wxapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付回调页面：支付结果以广播 WECHAT_PAY_SUCCESS / WECHAT_PAY_FAILURE 发出。
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent(resp.errCode == BaseResp.ErrCode.ERR_OK ? "WECHAT_PAY_SUCCESS" : "WECHAT_PAY_FAILURE"));
        finish();
    }
}
