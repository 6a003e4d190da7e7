/*
 * Builds a non-cancelable hint dialog through the nested Builder. Callers set a title, optional
 * negative button text and listener, and an optional content view, then call create. create
 * inflates the layout, fills in the title and three fixed info lines from string resources, wires
 * or hides the negative button, and replaces the body with the custom content view when one is
 * given. The public minute constants are plain values for callers.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brilaro.app.R;

/**
 * Plain Dialog subclass; all view setup happens in Builder.create, so the constructors only pass
 * the context and theme through.
 */
public class LightCloseHintDialog extends Dialog {
    /**
     * 20分钟
     */
    public static final int TWENTY_MINUTES = 20;
    /**
     * 10分钟
     */
    public static final int TEN_MINUTE = 10;
    /**
     * 30分钟
     */
    public static final int THIRTY_MINUTE = 30;
    /**
     * 60分钟
     */
    public static final int SIXTY_MINUTE = 60;
    /**
     * 90分钟
     */
    public static final int NINETY_MINUTE = 90;
    /**
     * 120分钟
     */
    public static final int ONE_HUNDRED_AND_TWENTY = 120;
    /**
     * 2分钟
     */
    public static final int SECOND_MINUTE = 2;
 

    public LightCloseHintDialog(Context context, int theme) {
        super(context, theme);
    }

    public LightCloseHintDialog(Context context) {
        super(context);
    }

    /**
     * Settings are stored in fields and read only inside create, so setters take effect only if
     * they are called before create.
     */
    @SuppressWarnings("deprecation")
    public static class Builder {
        private Context context;
        private String title;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener negativeListener, positiveListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a fresh dialog and inflates a fresh layout, so one Builder can produce
         * several independent dialogs.
         */
        public LightCloseHintDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final LightCloseHintDialog dialog = new LightCloseHintDialog(context,
                    R.style.CustomDialog);
            // Inflating with a null parent drops the root layout params from the XML, so
            // addContentView below supplies match-parent width and wrap-content height.
            View layout = inflater.inflate(R.layout.dialog_light_close_hint, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Outside touches and the back key are both disabled, so the user cannot close it that
            // way; the negative listener receives the dialog and can dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            
            // The three info lines always come from fixed string resources, whatever the builder
            // was given.
            String stringExclamationMarkOne = context.getResources().getString(R.string.close_indicator_light_info_1);
            String stringExclamationMarkTwo = context.getResources().getString(R.string.close_indicator_light_info_2);
            String stringExclamationMarkThree = context.getResources().getString(R.string.close_indicator_light_info_3);
            
            ((TextView) layout.findViewById(R.id.tv_info_1)).setText(stringExclamationMarkOne);
            ((TextView) layout.findViewById(R.id.tv_info_2)).setText(stringExclamationMarkTwo);
            ((TextView) layout.findViewById(R.id.tv_info_3)).setText(stringExclamationMarkThree);
            
		

        // A null negativeText hides the button; text without a listener shows the button but sets
        // no click handler on it.
        if (negativeText != null) {
            ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
            if (negativeListener != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The listener gets the dialog itself and BUTTON_NEGATIVE,
                                // following the DialogInterface convention, so a caller can
                                // dismiss it from there.
                                negativeListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
        } else {
            // if no negative button text provided,
            // remove the negative button
            layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }

        // set the content view
        if (contentView != null) {
            // add the contentView to the dialog body
            ((FrameLayout) layout.findViewById(R.id.content)).removeAllViews();
            ((FrameLayout) layout.findViewById(R.id.content)).addView(contentView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(layout);
        return dialog;
    }

    public Builder setTitle(String title) {
        this.title = title;
        return this;
    }

    public Builder setTitle(int title) {
        // getText returns a CharSequence; the cast to String holds only for resources without
        // styling, since a styled string comes back as a Spanned.
        this.title = (String) context.getText(title);
        return this;
    }

    public Builder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * A null listener keeps the button visible but without a click handler, as long as the text is
     * not null.
     */
    public Builder setNegativeButton(String negativeText,
                                     DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
        return this;
    }

    public Builder setNegativeButton(int negativeText,
                                     DialogInterface.OnClickListener listener) {
        // The same cast rule as for the title applies to this resource.
        this.negativeText = (String) context.getText(negativeText);
        this.negativeListener = listener;
        return this;
    }

    public Builder setPositiveButton(String positiveText,
                                     DialogInterface.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }

    public Builder setPositiveButton(int positiveText,
                                     DialogInterface.OnClickListener listener) {
        this.positiveText = (String) context.getText(positiveText);
        this.positiveListener = listener;
        return this;
    }
    }
}
