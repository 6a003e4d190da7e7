/*
 * Base callback with empty success and failure hooks; subclasses override whichever they need.
 */
package com.ximalaya.xiaoya.callback;

public abstract class XYCallback<T> {
    /**
     * 成功结果，返回请求的内容
     */
    public void onSuccess(T result) {

    }

    /**
     * 失败错误信息
     */
    public void onFail(int errorId, String errorInfo) {

    }
}
