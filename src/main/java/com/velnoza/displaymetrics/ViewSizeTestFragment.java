/*
 * Shows a square whose side follows a seek bar value in dp, next to the pixel count that value
 * would have at a chosen screen density. The seek bar sets the square's size and the pixel label,
 * and the editable dp field moves the seek bar. The density dialog changes only the factor used
 * for the label. The listeners share the fields holding the views, the real display density and
 * the chosen factor. initDensity must run before the first pixel label is written, because
 * densityFactor starts at -1.
 */
package com.velnoza.displaymetrics;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

public class ViewSizeTestFragment extends Fragment{

    private ElementView elementView;

    private TextView pixelsTextView;

    private EditTextSelectable dpEditText;

    private SeekBar seekBar;

    private float density;

    private TextView selectDpiTextView;

    private ActionBar actionBar;

    /**
     * Index into dm_density_list; it is preselected when the dialog opens and updated on each
     * choice.
     */
    private int selectedDensity = -1;

    /**
     * Multiplier for the pixel label only; it stays -1 until initDensity sets it to the real
     * density.
     */
    private float densityFactor = -1;

    public static ViewSizeTestFragment getInstance(){
        return new ViewSizeTestFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_size_test,
                container, false);

        dpEditText = (EditTextSelectable) rootView.findViewById(R.id.dp_value);
        pixelsTextView = (TextView) rootView.findViewById(R.id.pixels_value);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        elementView = (ElementView) rootView.findViewById(R.id.elementView);
        selectDpiTextView = (TextView) rootView.findViewById(R.id.dpi_select);


        initDensity();

        // The text watcher is registered further down, so this first text does not move the seek
        // bar. At density 2.0 the label starts at 200.
        dpEditText.setText(String.format(getString(R.string.dm_dp_value), 100));
        pixelsTextView.setText(String.format(getString(R.string.dm_pixels_value), (int) (100 * densityFactor)));

        seekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The square uses the real density so it shows the true physical size, while the
                // label below uses densityFactor.
                int size = (int) (density * progress);
                ViewGroup.LayoutParams params = elementView.getLayoutParams();

                params.height = size;
                params.width = size;
                elementView.setLayoutParams(params);
                // For example, at real density 2.0 and progress 50 the square is 100 px, while
                // with densityFactor 0.75 the label shows 37 (37.5 truncated).
                pixelsTextView.setText(String.format(getString(R.string.dm_pixels_value),(int) (progress * densityFactor)));

                // Only drags rewrite the text. Progress set from afterTextChanged arrives with
                // fromUser false, which stops a text, progress, text loop.
                if (fromUser) {
                    dpEditText.setText(String.format(getString(R.string.dm_dp_value), progress));
                }

            }
        });

        selectDpiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.dm_density_prompt)
                        .items(R.array.dm_density_list)
                        .itemsCallbackSingleChoice(selectedDensity , new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                selectDpiTextView.setText(text);
                                // which is passed to selectionToDensity, so the item order in
                                // dm_density_list must match its switch cases.
                                selectedDensity = which;
                                densityFactor = selectionToDensity(which);
                                pixelsTextView.setText(String.format(getString(R.string.dm_pixels_value),
                                        (int) (seekBar.getProgress() * densityFactor)));
                                return true;
                            }
                        })
                        .build()
                        .show();
            }
        });

        View.OnTouchListener dpFocusClearTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (dpEditText.isFocused()) {
                    dpEditText.clearFocus();
                    InputMethodManager imm =  (InputMethodManager)dpEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dpEditText.getWindowToken(), 0);
                }
                // Returning false lets the seek bar and other views still handle the touch after
                // focus is cleared.
                return false;
            }
        };

        seekBar.setOnTouchListener(dpFocusClearTouchListener);
        rootView.setOnTouchListener(dpFocusClearTouchListener);
        selectDpiTextView.setOnTouchListener(dpFocusClearTouchListener);

        // keep the selection out of the two-character unit suffix
        dpEditText.setOnSelectionChangedListener(new EditTextSelectable.onSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                int length = dpEditText.length();
                // For example, "100" plus the suffix has length 5: a selection ending at 5 is
                // pulled back to end at 3, and a start past 3 becomes 3. The length - 2 >= 0 check
                // skips texts shorter than the suffix.
                if (selEnd > length - 2 && length - 2 >= 0) {
                    int i = selStart > length - 2 ? length - 2 : selStart;
                    dpEditText.setSelection(i, length - 2);
                }
            }
        });

        dpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Strips the two-character suffix; an empty number is read as 0.
                String val = editable.toString().substring(0, editable.length() - 2);
                val = TextUtils.isEmpty(val) ? "0" : val;
                int value = Integer.parseInt(val);

                // Writing the max back fires this watcher again. That time value equals the max,
                // so the else branch sets the progress, and the caret position from before the
                // reset is restored.
                if (value > seekBar.getMax()) {
                    int selStart = dpEditText.getSelectionStart();
                    int selEnd = dpEditText.getSelectionEnd();
                    dpEditText.setText(String.format(getString(R.string.dm_dp_value), seekBar.getMax()));
                    dpEditText.setSelection(selStart, selEnd);
                } else {
                    seekBar.setProgress(value);
                }
            }
        });

        // Assumes the host activity is an ActionBarActivity; any other host makes this cast fail.
        actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.dm_title_test_view_size);

        return rootView;
    }

    private void initDensity(){
        density = getResources().getDisplayMetrics().density;
        selectedDensity = densityToSelection(density);
        densityFactor = density;
    }

    /**
     * Convert density to selection number
     * @param density density
     * @return selection
     */
    private int densityToSelection(float density){
        // Only exact float matches of the listed densities are mapped; any other value, such as
        // 1.33, falls back to selection 1.
        int selection = 1;

        if(density == 0.75f){
            selection = 0;
        }
        else if(density == 1.0f){
            selection = 1;
        }
        else if(density == 1.5f){
            selection = 2;
        }
        else if(density == 2.0f){
            selection = 3;
        }
        else if(density == 3.0f){
            selection = 4;
        }
        else if(density == 4.0f){
            selection = 5;
        }

        return selection;
    }

    /**
     * Return density by selection number
     * @param selection number, user choice
     * @return density
     */
    private float selectionToDensity(int selection){
        // Any selection outside 0 to 5 leaves the default of 1.0.
        float density = 1;

        switch (selection){
            case 0:
                density =  0.75f;
                break;
            case 1:
                density =  1.0f;
                break;
            case 2:
                density =  1.5f;
                break;
            case 3:
                density =  2.0f;
                break;
            case 4:
                density =  3.0f;
                break;
            case 5:
                density =  4.0f;
                break;
        }

        return density;
    }
}
