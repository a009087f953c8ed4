package com.velnoza.displaymetrics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that tells a listener of every change of its selection or cursor.
 */
public class EditTextSelectable extends EditText {

    public interface onSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private onSelectionChangedListener listener;

    public EditTextSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionChangedListener(onSelectionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // TextView calls this while it is being built, before any listener is set.
        if (listener != null) {
            listener.onSelectionChanged(selStart, selEnd);
        }
    }
}
