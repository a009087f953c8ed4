/*
 * Drives the screen that MainActivity starts, at hdpi density 1.5. Before each test, launch builds
 * the activity and looks up the dp field, pixel label, seek bar, square and density selector. The
 * tests then act through text edits, touches and the density dialog, and check that seek bar
 * progress, the square's size and the label agree. Pixels are dp times density with the fraction
 * dropped, so 250dp gives 375 px and 25dp gives 37.5, shown as 37.
 */
package com.velnoza.displaymetrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The screen as the launcher starts it, on an hdpi (1.5) device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class ViewSizeTestFragmentTest {

    private MainActivity activity;
    private EditTextSelectable dp;
    private TextView pixels;
    private SeekBar seekBar;
    private View square;
    private TextView dpiSelect;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dp = (EditTextSelectable) activity.findViewById(R.id.dp_value);
        pixels = (TextView) activity.findViewById(R.id.pixels_value);
        seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        square = activity.findViewById(R.id.elementView);
        dpiSelect = (TextView) activity.findViewById(R.id.dpi_select);
    }

    /**
     * Checks the square's width and its height, since both are set from the same value.
     */
    private void assertSize(int progress, int squarePixels, String label) {
        assertEquals(progress, seekBar.getProgress());
        assertEquals(squarePixels, square.getLayoutParams().width);
        assertEquals(squarePixels, square.getLayoutParams().height);
        assertEquals(label, pixels.getText().toString());
    }

    /**
     * Sends a down and an up at the same time and place, then idles the main looper so posted
     * work, such as click handling and dialog display, runs before the caller asserts.
     */
    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithTitleUpArrowAndHundredDp() {
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(activity.getString(R.string.dm_title_test_view_size), actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("100dp", dp.getText().toString());
        // 100dp at density 1.5 gives 150 px.
        assertEquals("150 px", pixels.getText().toString());

        // The home item reaches MainActivity's up handling, which finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionStaysOutOfTheSuffix() {
        // In "100dp" the cursor at 4 would sit inside the suffix, so it is pulled back to 3, the
        // end of the digits; the range 1 to 5 has its end pulled back the same way.
        dp.setSelection(4);
        assertEquals(3, dp.getSelectionStart());
        assertEquals(3, dp.getSelectionEnd());
        dp.setSelection(1, 5);
        assertEquals(1, dp.getSelectionStart());
        assertEquals(3, dp.getSelectionEnd());
    }

    @Test
    public void typedValueSizesSquareAndLabel() {
        dp.setText("250dp");
        assertSize(250, 375, "375 px");

        // 900 is above the 500 maximum, so the field is rewritten to 500dp and the square gets 500
        // times 1.5, or 750 px.
        dp.setText("900dp");
        assertEquals("500dp", dp.getText().toString());
        assertSize(500, 750, "750 px");

        // With no digits left the value counts as 0.
        dp.setText("dp");
        assertSize(0, 0, "0 px");
    }

    @Test
    public void seekBarMovedByHandRewritesField() {
        // A touch halfway along the bar gives 250 out of 500.
        touch(seekBar, seekBar.getWidth() / 2f);
        assertEquals("250dp", dp.getText().toString());
        assertSize(250, 375, "375 px");

        // typing moves the seek bar without rewriting the field, so the cursor stays
        dp.setSelection(3);
        // Deleting the 0 from "250dp" gives "25dp"; the cursor at 3 moves to 2 and stays there
        // because the field is not rewritten.
        dp.getText().delete(2, 3);
        assertEquals("25dp", dp.getText().toString());
        assertEquals(2, dp.getSelectionStart());
        assertSize(25, 37, "37 px");
    }

    @Test
    public void pickedDensityRecomputesLabel() {
        dp.setText("250dp");
        dpiSelect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dm_density_prompt), dialog.getTitleView().getText().toString());
        assertEquals(6, dialog.getItems().size());
        // Six densities are listed, with hdpi at index 2 marked as the current one.
        assertEquals(2, dialog.getSelectedIndex());

        // Index 3 is xhdpi (2.0), so the label becomes 250 times 2, or 500 px, while the square
        // stays at 375 px; only the label follows the picked density.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("xhdpi (2.0)", dpiSelect.getText().toString());
        assertEquals("500 px", pixels.getText().toString());
        assertEquals(375, square.getLayoutParams().width);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void touchClearsFocusAndKeyboardAndGoesOn() {
        // Puts the instrumentation in touch mode before the touches below.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // For the seek bar's parent, the seek bar and the density selector, focus the field, show
        // the keyboard, then touch the view's centre; each touch must clear focus and hide the
        // keyboard.
        for (View view : new View[]{(View) seekBar.getParent(), seekBar, dpiSelect}) {
            dp.requestFocus();
            imm.showSoftInput(dp, 0);
            touch(view, view.getWidth() / 2f);
            assertFalse(dp.isFocused());
            assertFalse(shadowOf(imm).isSoftInputVisible());
        }
        // The touches still take effect: the centre touch on the seek bar set 250, and the touch
        // on the selector opened the density dialog.
        assertEquals(250, seekBar.getProgress());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
