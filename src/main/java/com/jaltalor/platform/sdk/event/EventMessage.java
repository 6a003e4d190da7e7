/*
 * Message type that hands an integer code and a data object to RxMessage.
 */
package com.jaltalor.platform.sdk.event;

import com.jaltalor.rxcore.RxMessage;

/**消息类型
 */
public class EventMessage extends RxMessage {

    public EventMessage() {
    }

    public EventMessage(int code, Object data) {
        super(code, data);
    }
}
