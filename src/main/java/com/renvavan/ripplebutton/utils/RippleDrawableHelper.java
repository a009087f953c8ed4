/*
 * Builds press feedback for a view: from Lollipop on, a RippleDrawable whose content comes from
 * the view's current background, and on older versions a StateListDrawable that swaps in a pressed
 * drawable. Both shorter overloads lead into the three-argument method; the resource overload
 * first loads the drawable. The result is returned, not applied to the view. The one exception is
 * a view with no background, which gets a transparent ColorDrawable set as its background.
 */
package com.renvavan.ripplebutton.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class RippleDrawableHelper {

    public static Drawable createRippleDrawable(View view, int pressColor) {
        return createRippleDrawable(view, pressColor, null);
    }

    /**
     * The loaded layer matters only in the pre-Lollipop branch, where it is what a press shows.
     */
    public static Drawable createRippleDrawable(View view, int pressColor, int resLayerDrawable) {
        Drawable layer = view.getContext().getResources().getDrawable(resLayerDrawable);
        return createRippleDrawable(view, pressColor, layer);
    }

    public static Drawable createRippleDrawable(View view, int pressColor, Drawable layer) {
        Drawable rippleDrawable;

        Drawable background = view.getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList pressedColorStateList = null;
            ColorStateList rippleColorStateList = null;

            Drawable maskDrawable = null;
            // An existing ripple is not wrapped again; its first layer becomes the content of the
            // new ripple.
            if (background instanceof RippleDrawable) {
                RippleDrawable rd = (RippleDrawable) background;
                maskDrawable = rd.getDrawable(0);
                pressedColorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}}, new int[]{pressColor});
            } else if (background == null) {
                maskDrawable = new ColorDrawable(Color.TRANSPARENT);
                view.setBackground(maskDrawable);
                rippleColorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed, 0}}, new int[]{pressColor, Color.TRANSPARENT});
                return new RippleDrawable(rippleColorStateList, maskDrawable, new ColorDrawable(Color.WHITE));
            } else {
                maskDrawable = background;
                pressedColorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed, 0}}, new int[]{pressColor, Color.TRANSPARENT});
            }
            rippleDrawable = new RippleDrawable(pressedColorStateList, maskDrawable, null);
        } else {
            StateListDrawable sld = new StateListDrawable();
            // Pressing shows a solid pressColor when no layer is given.
            Drawable ld = layer != null ? layer : new ColorDrawable(pressColor);
            sld.addState(new int[]{android.R.attr.state_pressed}, ld);
            // The unpressed entry is added only when the view had a background; otherwise nothing
            // is drawn when not pressed.
            if (view.getBackground() != null) {
                sld.addState(new int[]{0}, background);
            }
            rippleDrawable = sld;
        }

        return rippleDrawable;
    }
}
