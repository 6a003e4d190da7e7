/*
 * Defines the contract for a voice-intent handler: a caller may hand it an ActionContext through
 * setContext and then calls execute with the parsed intent, its result and a callback. The
 * returned flag tells the caller whether this handler took the request.
 */
package com.jaltalor.platform.xiaoyaos.nlu;

import android.content.Context;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public interface NluAction {

    /**
     * Bundles the subscription handle and the Android context that a stateful action keeps between
     * setContext and execute.
     */
    class ActionContext {
        public final SubscriptionEnable subscriptionEnable;
        public final Context context;

        public ActionContext(SubscriptionEnable subscriptionEnable, Context context) {
            this.subscriptionEnable = subscriptionEnable;
            this.context = context;
        }
    }

    /**
     * 设置意图动作执行所需上下文
     *
     * @param actionContext
     */
    void setContext(ActionContext actionContext);

    /**
     * 意图动作
     *
     * @param intent   具体意图（具体语义表达所对应的意图）
     * @param result   搜索结果（意图表达所对应的结果）
     * @param callback 回调
     * @return 动作是否已被处理
     */
    boolean execute(NluModels.NluIntent intent,
                    NluModels.NluResult result,
                    NluCallback callback);
}
