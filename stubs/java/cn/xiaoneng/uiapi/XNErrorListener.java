/* Stand-in for cn.xiaoneng.uiapi.XNErrorListener (Xiaoneng chat SDK). */
package cn.xiaoneng.uiapi;

public interface XNErrorListener {
    void onErrorCode(int code);
}
