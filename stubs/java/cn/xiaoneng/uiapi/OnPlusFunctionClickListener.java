/* Stand-in for cn.xiaoneng.uiapi.OnPlusFunctionClickListener (Xiaoneng chat SDK). */
package cn.xiaoneng.uiapi;

public interface OnPlusFunctionClickListener {
    void onPlusFunctionClick(String tag);
}
