/*
 * Speaks the result entity's text only when the entity is typed PlainText and has non-empty text,
 * then completes the callback; any other result returns false and is left for another action.
 */
package com.jaltalor.platform.xiaoyaos.nlu;

import android.text.TextUtils;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;

/**
 * 结果实体为纯文本时直接播报该文本
 */

public class PlainTextNluAction implements NluAction {

    @Override
    public void setContext(ActionContext actionContext) {

    }

    @Override
    public boolean execute(NluModels.NluIntent intent, NluModels.NluResult result, NluCallback callback) {

        NluModels.NluEntity entity = result.getEntity();

        if (null != entity
                && !TextUtils.isEmpty(entity.getText())
                && "PlainText".equals(entity.getType())) {
            callback.onSpeech(entity.getText(), 1);
            callback.onCompleted();
            return true;
        }

        // Nothing is sent to the callback on this path, so speech and completion remain the
        // caller's to handle.
        return false;
    }

}
