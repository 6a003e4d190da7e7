/*
 * Implements NluAction with no behaviour: setContext ignores its argument and execute returns
 * false without touching the callback, so a caller sees the intent as not handled by this action.
 */
package com.jaltalor.platform.xiaoyaos.action.launch;

import com.jaltalor.platform.api.response.nlu.NluModels.NluIntent;
import com.jaltalor.platform.api.response.nlu.NluModels.NluResult;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction.ActionContext;

/**
 * 空动作
 */

public class NoopAction implements NluAction {
    @Override
    public void setContext(ActionContext context) {

    }

    @Override
    public boolean execute(NluIntent nluIntent, NluResult nluResult, NluCallback callback) {
        return false;
    }
}
