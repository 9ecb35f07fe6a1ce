/*
 * Shows the speed records in the speedList JSON array, one row per object, followed by the banner
 * when ViewAds is set.
 */
package com.belmero.carfinder;

import android.os.Bundle;

public class SpeedActivity extends RowsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addRows(getIntent().getStringExtra("speedList"));
        showBanner();
    }
}
