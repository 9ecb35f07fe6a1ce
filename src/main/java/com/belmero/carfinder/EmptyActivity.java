/*
 * Shows the intent's "msg" extra as the screen's single row.
 */
package com.belmero.carfinder;

import android.os.Bundle;

public class EmptyActivity extends RowsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addRow(getIntent().getStringExtra("msg"));
    }
}
