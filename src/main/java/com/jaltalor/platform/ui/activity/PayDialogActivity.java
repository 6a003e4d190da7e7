/*
 * Asks the user to buy before listening, in a dialog hosted by an otherwise empty activity. The
 * positive button sends the user on through JumpProxyActivity with 23. Every way of closing the
 * dialog also finishes the activity, so nothing is left behind it.
 */
package com.jaltalor.platform.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shown when the player reaches a track that has to be bought: tells the user so and offers the
 * VIP purchase page. Started from anywhere (also without an activity).
 */
public class PayDialogActivity extends AppCompatActivity {

    /**
     * NEW_TASK is always added, so any Context can open the dialog, including an application or
     * service context.
     */
    public static void showPayDialog3(Context context) {
        Intent intent = new Intent(context, PayDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message and button texts are fixed in the code, not read from resources. The
        // negative button has no listener of its own; it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("该内容需要购买后收听")
                .setPositiveButton("开通会员", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JumpProxyActivity.startJumpProxy(PayDialogActivity.this, 23);
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal happens after either button, a back press or a tap outside, so
                        // the activity always ends together with its dialog.
                        finish();
                    }
                })
                .show();
    }
}
