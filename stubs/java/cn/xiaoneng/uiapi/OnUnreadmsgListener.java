/* Stand-in for cn.xiaoneng.uiapi.OnUnreadmsgListener (Xiaoneng chat SDK). */
package cn.xiaoneng.uiapi;

public interface OnUnreadmsgListener {
    void onUnReadMsg(String fromwho, String uid, String body, int unreadnum);
}
