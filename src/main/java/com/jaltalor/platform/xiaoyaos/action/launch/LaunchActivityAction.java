/*
 * Launches the Activity class held in the static targetActivity field when an NLU intent is
 * handled, then reports start, success, a fixed spoken reply and completion through the callback.
 * While targetActivity is null, execute returns false and leaves the callback untouched; otherwise
 * setContext must already have run so the stored ActionContext supplies the Android Context.
 */
package com.jaltalor.platform.xiaoyaos.action.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltalor.platform.api.response.nlu.NluModels.NluIntent;
import com.jaltalor.platform.api.response.nlu.NluModels.NluResult;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction.ActionContext;

/**
 * description: 打开Activity
 */

public class LaunchActivityAction implements NluAction {
    public static Class<? extends Activity> targetActivity;
    private ActionContext context;

    @Override
    public void setContext(ActionContext context) {
        this.context = context;
    }

    @Override
    public boolean execute(NluIntent nluIntent, NluResult nluResult, NluCallback callback) {
        if (targetActivity == null) return false;
        callback.onActionStart();
        Context actionContext = this.context.context;
        actionContext.startActivity(new Intent(actionContext, targetActivity));
        callback.onActionSuccess();
        callback.onSpeech("主页", 2);
        callback.onCompleted();
        return true;
    }
}
