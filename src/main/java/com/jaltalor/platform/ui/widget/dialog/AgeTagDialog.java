/*
 * An AgeSelectDialog whose subclasses receive the chosen age through onTagSelected instead of
 * onAgeSelected.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.content.Context;

/**
 * The age picker of the home page's age card: the chosen age range becomes the baby's age tag.
 * The given tag is selected at first.
 */
public abstract class AgeTagDialog extends AgeSelectDialog {

    public AgeTagDialog(Context context, String currentTag) {
        super(context, currentTag);
    }

    protected abstract void onTagSelected(String tag);

    @Override
    protected void onAgeSelected(String age) {
        onTagSelected(age);
    }
}
