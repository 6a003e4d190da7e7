/*
 * Sends recognized text to the cloud query, then routes the first returned intent to the action
 * classes registered for its name. The constructor fills a map from intent name to an ordered
 * array of action classes. Dispatch cancels any query in flight and sends the new one with a
 * lazily built config. On a result it creates fresh action instances and tries them in order until
 * one reports that it handled the intent. The host implementation is set as a static class before
 * first use and is instantiated by reflection on demand. One shared instance is exposed through
 * several holder classes and method aliases.
 */
package com.jaltalor.platform.xiaoyaos;

import android.content.Context;
import android.util.Log;

import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.nlu.NluAction;
import com.jaltalor.platform.xiaoyaos.nlu.PlainTextNluAction;
import com.jaltalor.platform.xiaoyaos.nlu.SubscribeAlbumAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.FastForwardAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.NextAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.PlayAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.PlayModeAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.PreviousAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.RewindAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.SeekToAction;
import com.jaltalor.platform.xiaoyaos.nlu.action.StopAction;
import com.jaltalor.platform.xiaoyaos.action.launch.LaunchActivityAction;
import com.jaltalor.platform.xiaoyaos.action.launch.NoopAction;
import com.jaltalor.platform.xiaoyaos.action.media.AlbumPlayAction;
import com.jaltalor.platform.xiaoyaos.action.media.PlayRadioAction;
import com.jaltalor.platform.xiaoyaos.action.volume.SetVolumeAction;
import com.jaltalor.platform.xiaoyaos.action.volume.VolumeDownFullAction;
import com.jaltalor.platform.xiaoyaos.action.volume.VolumeDownStepAction;
import com.jaltalor.platform.xiaoyaos.action.volume.VolumeUpFullAction;
import com.jaltalor.platform.xiaoyaos.action.volume.VolumeUpStepAction;
import com.jaltalor.reflect.ReflectUtil;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nlu意图语句分发器
 */
public class NluStarter {
    private Subscription subscription;
    //订阅控制
    private SubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();
    /**
     * Maps an intent name to action classes, which are tried in array order. Names registered in
     * the same call share one array.
     */
    private Map<String, Class<?>[]> handlerClasses = new HashMap<>();
    /**
     * Static, so the class registered once applies to every NluStarter, while each instance caches
     * the holder it creates.
     */
    private static Class<? extends AlbumSubscriptionManager> nluHolderClass;
    private AlbumSubscriptionManager nluHolder;
    private NluRequest requestBuilder;
    private NluRequest.NluConfig config;

    /**
     * 构造函数
     */
    public NluStarter() {
        this.requestBuilder = new NluRequest();
        registerHandlers();
    }

    private NluRequest.NluConfig getConfig() {
        // Built once from the holder's key, secret and serial number, so later changes in the
        // holder are not picked up.
        if (config == null) {
            config = new NluRequest.NluConfig(getNluHolder().getAppKey(), getNluHolder().getAppSecret(), getNluHolder().getSerialNumber());
        }
        return config;
    }

    //注册意图句子响应处理类
    private void registerHandlers() {
        // These intents try AlbumPlayAction first and fall back to PlainTextNluAction when it does
        // not handle them.
        registerHandler("play", "play_random", "change", "select", "play_children_song", "play_children_song_without_slot", "dislike_playing", AlbumPlayAction.class, PlainTextNluAction.class);

        registerHandler("stop", "pause", StopAction.class);
        registerHandler("play_radio", PlayRadioAction.class);
        registerHandler("resume", PlayAction.class);
        registerHandler("previous", PreviousAction.class);
        registerHandler("next", NextAction.class);
        registerHandler("fast_forward", FastForwardAction.class);
        registerHandler("fast_backward", RewindAction.class);
        registerHandler("fast_to", SeekToAction.class);
        registerHandler("single_other", PlainTextNluAction.class);
        //点红心/收藏专辑
        registerHandler("subscribe", "collect", "delete_subscription", "delete_collection", SubscribeAlbumAction.class);
        //播放模式
        registerHandler("set_play_mode", "set_play_order", PlayModeAction.class);
        registerHandler("up_volume", VolumeUpStepAction.class);
        registerHandler("down_volume", VolumeDownStepAction.class);
        registerHandler("mute", VolumeDownFullAction.class);
        registerHandler("unmute", VolumeUpFullAction.class);
        //音量调整
        registerHandler("set_volume", SetVolumeAction.class);
        registerHandler("return", NoopAction.class);
        //返回首页
        registerHandler("return_home", LaunchActivityAction.class);
    }

    /**
     * 获取 NluHolder 实例对象
     * @return NluHolder 实例对象
     */
    public AlbumSubscriptionManager getNluHolder() {
        // Creation is tried again on each call until it succeeds. A null result is only logged,
        // and the null goes back to the caller.
        if (nluHolder == null && nluHolderClass != null) {
            nluHolder = ReflectUtil.createClassInstance(nluHolderClass);
        }
        if (nluHolder == null) {
            Log.w("NluDispatcher", "startNlu() xiaoyaOSHolder is Null.");
        }
        return nluHolder;
    }

    /**
     * 进入NLU
     * @param activity 当前Activity
     * @param query 识别出的文本内容
     * @param callback 异步任务结束后处理
     */
    public void dispatch(final Context activity, String query, final NluCallback callback) {
        // Unsubscribes the previous query before starting a new one, so at most one subscription
        // is held at a time.
        cancel();
        subscription = requestBuilder.sendQuery(getConfig(), query, new NluRequest.QueryCallback() {
            @Override
            public void onResult(NluModels nluResult) {
                // A null context is reported as an error only after the query returns, so the
                // network call is still made.
                if (activity == null) {
                    callback.onError("Activity is Null.");
                    return;
                }
                handleResult(activity, nluResult, callback);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * 取消查询任务
     */
    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    //注入设置 xiaoyaOSHolder 实现
    public static void setNluHolderClass(Class<? extends AlbumSubscriptionManager> nluHolderClass) {
        NluStarter.nluHolderClass = nluHolderClass;
    }

    //处理意图句子
    private void handleResult(Context activity, NluModels nlpResult, final NluCallback callback) {
        // Only the first intent is acted on. A null or empty list ends with onError and no
        // onCompleted.
        List<NluModels.NluIntent> intents = nlpResult.getData().getIntents();
        if (AlbumUtils.isCollectionEmpty(intents)) {
            callback.onError("Nlu is Empty!");
            return;
        }
        NluModels.NluResult nluResult = nlpResult.getData().getResult();
        //只处理第一条意图句子
        dispatchIntent(activity, intents.get(0), nluResult, callback);
    }

    private void dispatchIntent(Context context, NluModels.NluIntent intent, NluModels.NluResult nluResult, NluCallback callback) {
        // The callback sees every intent first, with its slots as text or null. If it returns
        // true, dispatch stops there, and no action, onNoResult or onCompleted follows.
        Class<?>[] actionClasses = handlerClasses.get(intent.getName());
        //小雅NLU调用
        if (callback.onIntent(intent.getName(), intent.getSlots() == null ? null : intent.getSlots().toString())) {
            return;
        }
        //默认Nlu处理
        if (actionClasses == null || actionClasses.length == 0) {
            // An intent with no registered actions, or one that none of them handles, ends with
            // onNoResult carrying the result slot's text, then onCompleted.
            callback.onNoResult(intent.getName(), extractSlotText(nluResult));
            callback.onCompleted();
            return;
        }
        //分发处理
        NluAction.ActionContext actionContext = new NluAction.ActionContext(subscriptionEnable, context);
        boolean isHandled = false;
        for (int i = 0; i < actionClasses.length; i++) {
            // A fresh instance is made on each dispatch, and classes that cannot be created are
            // skipped. Every action shares one context built from this instance's subscription
            // control and the given context.
            NluAction action = AlbumUtils.createFromClass(actionClasses[i]);
            if (action == null) {
                continue;
            }
            action.setContext(actionContext);
            // The first action that returns true wins, and the remaining classes are not
            // instantiated.
            if (action.execute(intent, nluResult, callback)) {
                isHandled = true;
                break;
            }
        }
        if (!isHandled) {
            callback.onNoResult(intent.getName(), extractSlotText(nluResult));
            callback.onCompleted();
        }
    }

    private String extractSlotText(NluModels.NluResult nluResult) {
        // Returns null when the result or its slot is missing.
        if (nluResult == null) {
            return null;
        }
        if (nluResult.getSlot() == null) {
            return null;
        }
        return nluResult.getSlot().getText();
    }

    //注册Action处理
    private void registerHandler(Object... obj) {
        // Arguments are split by type, and other types are ignored. The first appearance of each
        // class fixes its try order, and duplicates collapse. A name registered again later
        // replaces its earlier array.
        Set<String> intentSet = new HashSet<>();
        Set<Class<?>> actionSet = new LinkedHashSet<>();
        for (Object o : obj) {
            if (o instanceof String) {
                intentSet.add((String) o);
            } else if (o instanceof Class) {
                actionSet.add((Class<?>) o);
            }
        }
        Class<?>[] array = new Class<?>[actionSet.size()];
        actionSet.toArray(array);
        for (String name : intentSet) {
            handlerClasses.put(name, array);
        }
    }

    /**
     * The language's class-initialization rules create the instance on first access to
     * SingletonHolder.
     */
    public static class SingletonHolder {
        public static final NluStarter INSTANCE = new NluStarter();
    }

    // The callers reach the singleton and its members under these other names as well.
    public static class Holder {
        public static final NluStarter INSTANCE = SingletonHolder.INSTANCE;
        public static final NluStarter instance = SingletonHolder.INSTANCE;
    }

    public static class ActionHolder {
        public static final NluStarter instance = SingletonHolder.INSTANCE;
    }

    /**
     * Has the same effect as setNluHolderClass.
     */
    public static void registerImpl(Class<? extends AlbumSubscriptionManager> nluHolderClass) {
        setNluHolderClass(nluHolderClass);
    }

    /**
     * recognize and startNlu only call dispatch.
     */
    public void recognize(Context activity, String query, NluCallback callback) {
        dispatch(activity, query, callback);
    }

    public void startNlu(Context activity, String query, NluCallback callback) {
        dispatch(activity, query, callback);
    }

    /**
     * Both getters return getNluHolder, including its lazy creation.
     */
    public AlbumSubscriptionManager getManager() {
        return getNluHolder();
    }

    public AlbumSubscriptionManager getAlbumSubscriptionManager() {
        return getNluHolder();
    }

}
