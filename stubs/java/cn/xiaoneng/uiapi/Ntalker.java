/*
 * Stand-in for cn.xiaoneng.uiapi.Ntalker, the Xiaoneng customer-service chat SDK, which no registry
 * serves. Plain stand-in, written from the app's calls: it keeps the settings and listeners it is
 * given, initSDK answers 0 (done) and startChat opens nothing, as there is no chat service here.
 */
package cn.xiaoneng.uiapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Ntalker {
    private static final Ntalker BASE = new Ntalker();
    private static final Ntalker EXTEND = new Ntalker();

    private boolean debug;
    private String siteId;
    private String sdkKey;
    private XNErrorListener errorListener;
    private final ExtensionArea extensionArea = new ExtensionArea();
    private final Message message = new Message();

    public static Ntalker getBaseInstance() {
        return BASE;
    }

    public static Ntalker getExtendInstance() {
        return EXTEND;
    }

    public void enableDebug(boolean debug) {
        this.debug = debug;
    }

    public int initSDK(Context context, String siteId, String sdkKey) {
        this.siteId = siteId;
        this.sdkKey = sdkKey;
        return 0;
    }

    public void setOnErrorListener(XNErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Opens no chat and always answers 0, unlike the Xiaoneng SDK, which opens its chat window;
     * listeners given to this stub are only stored and never called, so no error or unread-message
     * callback arrives.
     */
    public int startChat(Context context, String settingId, String groupName, Object chatParams) {
        return 0;
    }

    public ExtensionArea extensionArea() {
        return extensionArea;
    }

    public Message message() {
        return message;
    }

    public static class ExtensionArea {
        private final List<String> functions = new ArrayList<String>();
        private OnPlusFunctionClickListener listener;

        public void removeAll() {
            functions.clear();
        }

        public void addPlusFunction(EPlusFunctionType type) {
            functions.add(type.name());
        }

        public void addPlusFunction(EPlusFunctionType type, String name, int iconRes) {
            functions.add(name);
        }

        public void setOnPlusFunctionClickListener(OnPlusFunctionClickListener listener) {
            this.listener = listener;
        }
    }

    public static class Message {
        private OnUnreadmsgListener unreadListener;

        public int sendCustomMsg(int type, String[] params) {
            return 0;
        }

        public void setOnUnreadmsgListener(OnUnreadmsgListener listener) {
            this.unreadListener = listener;
        }
    }
}
