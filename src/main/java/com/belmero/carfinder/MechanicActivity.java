/*
 * Lists a mechanic fee record from the intent: the month due and the total as two rows, then one
 * row per object of the feeList JSON array, then the banner when ViewAds is set.
 */
package com.belmero.carfinder;

import android.os.Bundle;

public class MechanicActivity extends RowsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addRow("Month due: " + getIntent().getStringExtra("MonthDue"));
        addRow("Total: " + getIntent().getStringExtra("TotalAmt"));
        addRows(getIntent().getStringExtra("feeList"));
        showBanner();
    }
}
