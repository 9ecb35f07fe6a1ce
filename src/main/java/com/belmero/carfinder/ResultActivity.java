/*
 * Lists the CarDetail passed as the serializable extra carDetail, one labelled row per field. The
 * mother's name, birth place and record number are added only when showExtra is true. A missing
 * carDetail extra leaves the variable null, so the first getter call throws.
 */
package com.belmero.carfinder;

import android.os.Bundle;

import com.belmero.carfinder.model.CarDetail;

public class ResultActivity extends RowsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CarDetail carDetail = (CarDetail) getIntent().getSerializableExtra("carDetail");
        addRow("Plate: " + carDetail.getPlateNb());
        addRow("Owner: " + carDetail.getOwnerName());
        addRow("Phone: " + carDetail.getPhoneNb());
        addRow("Color: " + carDetail.getColor());
        addRow("Model: " + carDetail.getModel());
        addRow("Use: " + carDetail.getUseDisc());
        addRow("Acquisition date: " + carDetail.getAcquisitionDate());
        addRow("Motor: " + carDetail.getMotor());
        addRow("Chassis: " + carDetail.getChassis());
        addRow("Address: " + carDetail.getAddress());
        // showExtra defaults to false, so callers that leave it out get only the ten basic rows.
        if (getIntent().getBooleanExtra("showExtra", false)) {
            addRow("Mother's name: " + carDetail.getMotherName());
            addRow("Birth place: " + carDetail.getBirthPlace());
            addRow("Record number: " + carDetail.getRecordNumber());
        }
        // The banner goes below all rows, and only when the opener set ViewAds.
        showBanner();
    }
}
