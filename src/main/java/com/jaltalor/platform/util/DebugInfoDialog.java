/*
 * Builds and shows a debug list dialog in which each row pairs a label with an action.
 * showDebugDialog fills one DebugMenu with rows for the version, the installation id, AppConfig
 * values and UserSession data. A tap looks up the action at the same index as the tapped label and
 * runs it with that label. Five of the seven rows copy their own text to the clipboard, one turns
 * Logger on, and one does nothing.
 */
package com.jaltalor.platform.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.user.UserSession;

import java.util.ArrayList;
import java.util.List;

public class DebugInfoDialog {

    public static void showDebugDialog(final Activity activity) {
        final DebugMenu debugMenu = new DebugMenu();
        // Version row: name, code and build time; DebugMenu.add appends a space to each label, so
        // the copied text ends with one too.
        debugMenu.add(new ClipboardAction(activity),
                "v" + JaltalorPlatform.getVersionName() + "（" + JaltalorPlatform.getVersionCode() + "）（" + JaltalorPlatform.getBuildTime() + ")");

        debugMenu.add(new ClipboardAction(activity), "deviceId: " + DeviceIdentity.getInstallationId(activity));
        debugMenu.add(new ClipboardAction(activity), "key: " + AppConfig.getInstance(activity).getSecret() + "   " + AppConfig.getInstance(activity).getSn() + "   " + AppConfig.getInstance(activity).getAppKey() + "   " + AppConfig.getInstance(activity).getPackageName());
        // Session objects go through GsonHelper.toJson2, which returns null on failure; string
        // concatenation then shows the text "null" in the row.
        debugMenu.add(new ClipboardAction(activity), "user: " + UserSession.getAccessToken() + "   " + GsonHelper.toJson2(UserSession.getInstance().getToken()));
        debugMenu.add(new ClipboardAction(activity), "baby: " + GsonHelper.toJson2(UserSession.getInstance().getProfile()) + "   " + GsonHelper.toJson2(UserSession.getInstance().getBabyInfo()));

        debugMenu.add(new ItemAction() {
            @Override
            public void onSelect(String label) {
                // Turns on every Logger method that checks the enabled flag, until something calls
                // setEnabled(false).
                Logger.setEnabled(true);
            }
        }, "log debug");

        // This row's action has an empty body, so selecting it runs no code of its own.
        debugMenu.add(new ItemAction() {
            @Override
            public void onSelect(String label) {
            }
        }, "logcat");

        // Labels are read once; index i in the click listener points to the same row in labels and
        // in getAction(i), because both read items in insertion order.
        final String[] labels = debugMenu.getLabels();
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String item = labels[i];
                        ItemAction action = debugMenu.getAction(i);
                        if(action != null){
                            action.onSelect(item);
                        }
                    }
                })
                .create();
        alertDialog.setTitle("Amazing info");
        // Touches outside the dialog no longer dismiss it; the dialog stays cancelable, so the
        // back key can still close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Called with the label of the tapped row.
     */
    private interface ItemAction{
        void onSelect(String label);
    }

    /**
     * Used at two levels: the instance built in showDebugDialog holds only items, and each child
     * created by add holds only a label and an action.
     */
    static class DebugMenu{
        private String label;
        private ItemAction action;
        private List<DebugMenu> items;

        /**
         * Joins the labels with a space after each, so ("a", "b") becomes "a b "; the items list
         * is created on the first add.
         */
        public void add(ItemAction action, String... labels){
            StringBuilder sb = new StringBuilder();
            for (String label : labels) {
                sb.append(label).append(" ");
            }

            DebugMenu debugMenu = new DebugMenu();
            debugMenu.label = sb.toString();
            debugMenu.action = action;

            if(items == null){
                items = new ArrayList<>();
            }
            items.add(debugMenu);
        }

        /**
         * Call only after at least one add, because items stays null until then.
         */
        public String[] getLabels(){
            String[] labels = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                labels[i] = items.get(i).label;
            }
            return labels;
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside the added rows.
         */
        public ItemAction getAction(int i){
            return items.get(i).action;
        }

    }

    /**
     * Copies the tapped row's label to the system clipboard and shows a short toast.
     */
    private static class ClipboardAction implements ItemAction{
        private Context context;

        public ClipboardAction(Context context) {
            this.context = context;
        }

        @Override
        public void onSelect(String label) {
            ClipboardManager systemService = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            systemService.setText(label);
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }

}
