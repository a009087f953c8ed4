package com.velnoza.displaymetrics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square whose size is set in dp; the layout gives its colour.
 */
public class ElementView extends View {

    public ElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
