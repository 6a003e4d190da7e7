/*
 * Shows a non-cancelable dialog with a hint line and an editable device name prefilled from the
 * constructor, and reports confirm or cancel to a SetDeviceNameListener. Neither button dismisses
 * the dialog, so the listener must do it. The typed name is read through getNewDeviceName.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilaro.app.R;

/**
 * 自定义设备名称对话框
 */
public class SetDeviceNameDialog extends Dialog {
    private Context context;

    /**
     * Used only when info is null or empty and this id is not 0.
     */
    private int infoResId;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 提示信息
     */
    private TextView infoView;
    private EditText deviceNameEdit;
    private TextView confirmView;
    private TextView cancelView;

    private String info;

    public SetDeviceNameDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SetDeviceNameDialog(Context context, int themeResId, int infoResId, String deviceName) {
        super(context, themeResId);
        this.context = context;
        this.infoResId = infoResId;
        this.deviceName = deviceName;
    }

    public SetDeviceNameDialog(Context context, int themeResId, String info, String deviceName) {
        super(context, themeResId);
        this.context = context;
        this.info = info;
        this.deviceName = deviceName;
    }

    /**
     * 获得自定义的设备名称
     */
    public String getNewDeviceName() {
        // Valid only after onCreate has run, since the edit field is looked up there. Returns
        // whatever the user typed, which may be empty.
        return deviceNameEdit.getText().toString();
    }

    public interface SetDeviceNameListener {
        /**
         * 确认
         */
        void confirm();

        /**
         * 取消
         */
        void no();
    }

    private SetDeviceNameListener listener;

    public void setIcallBackSetDeviceNameListener(SetDeviceNameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_device_name);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        infoView = (TextView) findViewById(R.id.dialog_info);
        deviceNameEdit = (EditText) findViewById(R.id.et_device_name);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // A non-empty info string takes precedence over infoResId. With neither set, the layout's
        // default hint stays.
        if (!TextUtils.isEmpty(info)) {
            infoView.setText(info);
        } else if (infoResId != 0) {
            infoView.setText(infoResId);
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirm();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.no();
            }
        });
        // Set after the listeners, so the field starts with the passed name. A null name gives an
        // empty field.
        deviceNameEdit.setText(deviceName);
    }
}
