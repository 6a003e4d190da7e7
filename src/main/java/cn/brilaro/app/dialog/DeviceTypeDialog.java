/*
 * Shows a cancelable hint dialog with an image, a title and a close icon, and both constructors
 * use the CustomDialog style. The optional string resource id is stored at construction and
 * applied to the title only in onCreate, once the layout has been inflated. Tapping the close icon
 * dismisses the dialog.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;

public class DeviceTypeDialog extends Dialog {
    private ImageView hintImage;// 提示的图片
    private ImageView closeButton;// 关闭按钮
    private String hintText;// 显示的提示
    /**
     * Zero means no title resource was given, so the title text from the layout is kept.
     */
    private int titleResId = 0;
    private TextView titleView;

    private Context context;

    public DeviceTypeDialog(Context context, int hintId) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.titleResId = hintId;
    }

    public DeviceTypeDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_look_device_type);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        hintImage = (ImageView) findViewById(R.id.iv_hint);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        titleView = (TextView) findViewById(R.id.tv_hint_title);


        // setText with a resource id needs a real id, so the zero default is skipped.
        if(titleResId != 0){
            titleView.setText(titleResId);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
