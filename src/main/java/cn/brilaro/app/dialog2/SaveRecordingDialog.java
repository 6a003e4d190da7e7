/*
 * Asks the user for a recording file name and reports the choice through ISaveRecordingCallback.
 * The caller fills in a default name with setEditTextContent after the dialog has been created,
 * and reads the final text with getEditTextContent. An input filter rejects typed or pasted text
 * that holds any of a set of special characters, and confirm refuses names longer than 40
 * characters. Both buttons dismiss the dialog before calling the callback.
 */
package cn.brilaro.app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 保存录音-输入文件名
 */
public class SaveRecordingDialog extends Dialog {
    private Context context;
    private EditText nameInput;
    private Button cancelButton;//取消
    private Button confirmButton;//确定
    /**
     * Holds the last name passed to setEditTextContent, or "" if it was never applied.
     */
    private String defaultFileName = "";

    private ISaveRecordingCallback callback;

    public SaveRecordingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SaveRecordingDialog(Context context, int theme, int mode) {
        super(context, theme);
        this.context = context;
    }

    public SaveRecordingDialog(Context context, int theme, String title, String confirmText, String cancelText, boolean flag) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public String getDefaultFileName() {
        return defaultFileName;
    }

    public String getEditTextContent() {
        // Before onCreate there is no view, so an empty string is returned.
        if (nameInput != null) {
            return nameInput.getText().toString();
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_recording);

        nameInput = (EditText) findViewById(R.id.et_recording_name);
        cancelButton = (Button) findViewById(R.id.tv_cancel);
        confirmButton = (Button) findViewById(R.id.tv_confirm);
        //过滤文件名禁止输入的字符
        installNameFilter(nameInput);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Over 40 characters shows a tip and keeps the dialog open without calling the
                // callback.
                if (nameInput.getText().toString().length() > 40) {
                    CommonUtils.showTip(context, "文件名太长了");
                    return;
                }
                // The EditText keeps its text after dismiss, so confirm can still read it through
                // getEditTextContent.
                dismiss();
                if (callback != null) {
                    callback.confirm();
                }
            }
        });
        setCanceledOnTouchOutside(false);

    }

    public void setEditTextContent(String recording_name) {
        // Before onCreate nameInput is null, so the call is ignored and defaultFileName stays
        // unchanged.
        if (nameInput != null) {
            Log.d("ACETEST", "recording_name:" + recording_name);
            defaultFileName = recording_name;
            nameInput.setText(recording_name);
        }
    }

    public void setICallBackSaveRecordingDialog(ISaveRecordingCallback callback) {
        this.callback = callback;
    }

    /**
     * 过滤文件名禁止输入的字符
     */
    private void installNameFilter(EditText editText) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 含有禁止字符的输入被丢弃
                String allowedChars = "`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？";
                // The listed characters form one regex character class; the escaped brackets keep
                // the class closed.
                Pattern pattern = Pattern.compile("[" + allowedChars + "]");
                Matcher matcher = pattern.matcher(source.toString());

                // If any character of the new input matches, the whole chunk is replaced by "", so
                // pasting "a/b" inserts nothing; null keeps the input as typed.
                if (matcher.find()) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        // This replaces any filters already set on the field, such as one from the layout.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * 回调接口
     */
    public interface ISaveRecordingCallback {
        void cancel();

        void confirm();
    }
}
