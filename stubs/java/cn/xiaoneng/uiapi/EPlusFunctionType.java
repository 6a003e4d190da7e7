/* Stand-in for cn.xiaoneng.uiapi.EPlusFunctionType (Xiaoneng chat SDK): the chat screen's "+" buttons. */
package cn.xiaoneng.uiapi;

public enum EPlusFunctionType {
    DEFAULT_CAMERA, DEFAULT_PICTRUE, DEFAULT_VIDEO, DEFAULT_EVALUATE, SELFDEFINE
}
