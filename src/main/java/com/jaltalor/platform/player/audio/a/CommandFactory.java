/*
 * Turns string commands into explicit Intents aimed at the player service and starts that service
 * with them, the command becoming the intent action. A single lazily made instance holds the
 * context from its first use and the target service class. sendCommand builds the intent,
 * optionally copies map entries into extras, and hands it to startCommandService, which reports a
 * missing intent or a failed start as false instead of throwing.
 */
package com.jaltalor.platform.player.audio.a;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaltalor.platform.player.audio.core.local.PlayerService;

import java.util.Map;

/**
 * 控制指令工厂。
 */
public final class CommandFactory {

    /**
     * Created by the first getInstance call; later calls keep it and ignore their context
     * argument.
     */
    private static CommandFactory instance = null;
    /**
     * Kept from the first getInstance call and used for every intent and service start afterwards.
     */
    private Context context;
    //播放服务，被绑定的服务继承自默认播放服务。
    private Class<? extends PlayerService> playerClass = PlayerService.class;

    private CommandFactory(Context context) {
        this.context = context;
    }

    public static CommandFactory getInstance(Context context) {
        if (instance == null) {
            instance = new CommandFactory(context);
        }
        return instance;
    }

    /**
     * 发送一个没有参数的控制指令。
     *
     * @param cmd 命令的字符串表示
     */
    public void sendCommand(String cmd) {
        Intent intent = buildIntent(context, cmd);
        startCommandService(context, intent);
    }

    public void sendCommand(String cmd, Map<String, Object> bundle) {
        Intent intent = buildIntent(context, cmd);
        // Only Integer, String and Boolean values become extras; other types and null values are
        // skipped, e.g. {pos=3, name="a", x=1.5} adds pos and name but drops x.
        if (null != intent && null != bundle) {
            for (Map.Entry<String, Object> entry : bundle.entrySet()) {
                String k = entry.getKey();
                Object v = entry.getValue();
                if (v instanceof Integer) {
                    intent.putExtra(k, (Integer) v);
                } else if (v instanceof String) {
                    intent.putExtra(k, (String) v);
                } else if (v instanceof Boolean) {
                    intent.putExtra(k, (Boolean) v);
                }
            }
        }
        // A null intent from buildIntent still gets here, where startCommandService returns false
        // without starting anything.
        startCommandService(context, intent);
    }

    private Intent buildIntent(Context context, String cmd) {
        // The command string is the intent action, and setClass below makes the intent explicit
        // for the service class.
        Intent intent = new Intent(cmd);
        if (playerClass == null) {
            return null;
        }
        intent.setClass(context, playerClass);
        return intent;
    }

    /**
     * @return 服务已启动，则返回true
     * @see Context#startService(Intent)
     */
    public static boolean startCommandService(Context context, Intent intent) {
        // A null context or intent counts as a start that did not happen.
        if (null == context || null == intent) {
            return false;
        }
        try {
            // Any exception the start throws is logged and reported as false.
            context.startService(intent);
            return true;
        }
        catch (Exception e) {
            Log.w("JaltalorPlatformTAG", "CommandFactory startService()", e);
            return false;
        }
    }
}
