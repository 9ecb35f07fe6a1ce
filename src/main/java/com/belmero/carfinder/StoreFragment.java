/*
 * Shows the phoneNumber and points extras as two rows, reading points as a CharSequence extra.
 * Back only finishes, so whatever screen lies below reappears.
 */
package com.belmero.carfinder;

import android.os.Bundle;

public class StoreFragment extends RowsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addRow("Phone number: " + getIntent().getStringExtra("phoneNumber"));
        addRow("Points: " + getIntent().getCharSequenceExtra("points"));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
