/*
 * Shows a full-screen dimmed dialog telling the user which permissions to turn on in settings,
 * with their labels in bold. The host, an Activity or a support Fragment, is kept so that the OK
 * button can request the same permissions again through PermissionUtils from that host, after
 * which the dialog closes. openAppSettings stands apart: it opens the system details page for this
 * app and expects the outcome under REQUEST_APP_SETTINGS.
 */
package com.jaltalor.platform.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class PermissionDialog extends Dialog {
    /**
     * The Activity or Fragment given to a constructor; PermissionUtils checks its type to choose
     * the request path.
     */
    private final Object host;
    private final Permission[] permissions;

    public PermissionDialog(@NonNull Activity activity, Permission... permissions) {
        super(activity, R.style.jaltalor_dialog_fullscreen_dim);
        this.host = activity;
        this.permissions = permissions;
    }

    public PermissionDialog(@NonNull Fragment fragment, Permission... permissions) {
        // The dialog's context is the fragment's Activity, so the fragment must be attached when
        // this constructor runs.
        super(fragment.getActivity(), R.style.jaltalor_dialog_fullscreen_dim);
        this.host = fragment;
        this.permissions = permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_permission);

        // Runs after setContentView because it looks up tv_message and btn_ok in that layout.
        setupViews();
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.tv_message)).setText(Html.fromHtml(String.format("请前往“设置”打开%s权限", buildPermissionNames())));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestPermissions2 prompts only for permissions still denied, then the dialog
                // closes whether or not a prompt started.
                PermissionUtils.requestPermissions2(host, permissions);
                dismiss();
            }
        });
    }

    private String buildPermissionNames() {
        // With an empty array lastIndex is -1 and a single space is returned, so the message still
        // formats.
        int lastIndex = permissions.length - 1;
        if (lastIndex == -1) {
            return " ";
        }

        StringBuilder builder = new StringBuilder();
        // Ends only through the break at the last label. Example with labels A, B, C: “A”、“B”和“C”;
        // with two: “A”和“B”; with one: just “A”.
        for (int i = 0; ; i++) {
            builder.append("“<b>").append(permissions[i].label).append("</b>”");
            if (i != lastIndex) {
                if (i == lastIndex - 1) {
                    builder.append("和");
                } else {
                    builder.append("、");
                }
            } else {
                break;
            }
        }

        return builder.toString();
    }

    public static void openAppSettings(final Activity host) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app.
        intent.setData(Uri.fromParts("package", host.getPackageName(), null));
        host.startActivityForResult(intent, PermissionUtils.REQUEST_APP_SETTINGS);
    }
}
