/*
 * Receives results that the WeChat SDK sends to the app: the intent goes to handleIntent, which
 * calls back onReq or onResp, and the activity finishes in either case.
 */
package cn.brilaro.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import cn.brilaro.app.DMCApplication;

/**
 * 微信回调页面：微信授权（登录、绑定）的结果以广播 WX_AUTH_SUCCESS(code) / WX_AUTH_FAILURE(msg) 发出。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMCApplication.getIWXAPI(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent when an existing instance is reused.
        setIntent(intent);
        DMCApplication.getIWXAPI(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent intent = new Intent();
            // setPackage limits the broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                intent.setAction("WX_AUTH_SUCCESS");
                intent.putExtra("code", ((SendAuth.Resp) resp).code);
            } else {
                intent.setAction("WX_AUTH_FAILURE");
                intent.putExtra("msg", resp.errStr);
            }
            sendBroadcast(intent);
        }
        // Responses of other types close the page without any broadcast.
        finish();
    }
}
