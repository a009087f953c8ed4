/*
 * Checks RippleDrawableHelper.createRippleDrawable under Robolectric on both sides of Lollipop.
 * From Lollipop on it returns a RippleDrawable whose pressed colour is the given colour and whose
 * content layer is the view's own background: a transparent ColorDrawable it sets on a bare view,
 * the existing background, or the content of a ripple already there. With SDK_INT forced to KitKat
 * it returns a state list that shows a ColorDrawable when pressed and the background otherwise.
 */
package com.renvavan.ripplebutton.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RippleDrawableHelperTest {

    private static final int[] PRESSED = {android.R.attr.state_pressed};

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the ripple's colour list by reflection, first the private mState object and then its
     * mColor field, and resolves it for the pressed state with 0 as the fallback.
     */
    private static int pressedRippleColor(Drawable drawable) {
        ColorStateList color = ReflectionHelpers.getField(ReflectionHelpers.getField(drawable, "mState"), "mColor");
        return color.getColorForState(PRESSED, 0);
    }

    /**
     * Called with no state, this passes an empty array, so getCurrent returns the default,
     * unpressed entry.
     */
    private static Drawable shown(Drawable drawable, int... state) {
        drawable.setState(state);
        return drawable.getCurrent();
    }

    @Test
    public void ripplesFromLollipop() {
        View bare = new View(context);
        RippleDrawable ripple = (RippleDrawable) RippleDrawableHelper.createRippleDrawable(bare, Color.RED);
        assertEquals(Color.RED, pressedRippleColor(ripple));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bare.getBackground()).getColor());
        // The content layer is the very background object the helper installed on the view, not a
        // copy.
        assertSame(bare.getBackground(), ripple.getDrawable(0));

        View withBackground = new View(context);
        ColorDrawable background = new ColorDrawable(Color.BLUE);
        withBackground.setBackground(background);
        ripple = (RippleDrawable) RippleDrawableHelper.createRippleDrawable(withBackground, Color.RED);
        assertEquals(Color.RED, pressedRippleColor(ripple));
        assertSame(background, ripple.getDrawable(0));

        View withRipple = new View(context);
        // The view already has a green ripple around the blue background; the new red ripple wraps
        // that blue background directly rather than the old ripple.
        withRipple.setBackground(new RippleDrawable(ColorStateList.valueOf(Color.GREEN), background, null));
        ripple = (RippleDrawable) RippleDrawableHelper.createRippleDrawable(withRipple, Color.RED);
        assertEquals(Color.RED, pressedRippleColor(ripple));
        assertSame(background, ripple.getDrawable(0));
    }

    @Test
    public void stateListsBeforeLollipop() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field and stays changed for later tests in the same JVM, so the
        // finally block puts the real value back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            View view = new View(context);
            ColorDrawable background = new ColorDrawable(Color.BLUE);
            view.setBackground(background);
            // With the resource overload the pressed layer gets the resolved resource colour, not
            // the Color.RED argument.
            Drawable states = RippleDrawableHelper.createRippleDrawable(view, Color.RED, android.R.color.holo_orange_dark);
            assertEquals(context.getColor(android.R.color.holo_orange_dark),
                    ((ColorDrawable) shown(states, PRESSED)).getColor());
            assertSame(background, shown(states));

            states = RippleDrawableHelper.createRippleDrawable(view, Color.RED);
            assertEquals(Color.RED, ((ColorDrawable) shown(states, PRESSED)).getColor());
            assertSame(background, shown(states));

            // Without a background the state list has one entry, for pressed only, so the
            // unpressed state shows nothing and getCurrent returns null.
            StateListDrawable bare = (StateListDrawable) RippleDrawableHelper.createRippleDrawable(new View(context), Color.RED);
            assertEquals(Color.RED, ((ColorDrawable) shown(bare, PRESSED)).getColor());
            assertNull(shown(bare));
            assertEquals(1, bare.getStateCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
