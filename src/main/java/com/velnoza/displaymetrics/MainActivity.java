package com.velnoza.displaymetrics;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Launcher activity that hosts ViewSizeTestFragment.
 */
public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ViewSizeTestFragment.getInstance())
                    .commit();
        }
    }

    /**
     * The screen has no parent, so up closes it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
