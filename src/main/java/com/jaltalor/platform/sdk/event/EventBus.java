package com.jaltalor.platform.sdk.event;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxBus;

/**注册和消息发布订阅管理
 * <p>
 */
public class EventBus {
    /**
     * Volatile so a thread that sees a non-null instance also sees a fully constructed one in the
     * double-checked lock below.
     */
    private static volatile EventBus instance = null;
    private final RxBus bus = Observable.createRxBus();//事件总线

    private EventBus() {
    }

    /**
     * Singleton.
     */
    public static EventBus getInstance() {
        if (null == instance) {
            synchronized (EventBus.class) {
                // Second check inside the lock stops two threads that both passed the first check
                // from each creating an instance.
                if (null == instance) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**发送消息
     * <p>
     * @param code 消息类型
     * @param data 消息内容
     */
    public void post(int code, Object data) {
        bus.post(code, data);
    }

    /**订阅消息
     * <p>
     * @param code 消息类型
     * @param eventType 消息类型对应的数据类型
     */
    public <T> Observable<T> toObservable(int code, final Class<T> eventType) {
        return bus.toObservable(code, eventType);
    }

}
