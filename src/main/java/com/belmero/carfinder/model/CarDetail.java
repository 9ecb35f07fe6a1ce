/*
 * Serializable record of one car's registration details, passed whole between activities as an
 * intent extra, as ResultActivity reads it. Every field is a string that may be null, with a plain
 * getter and setter and no checks or conversion.
 */
package com.belmero.carfinder.model;

import java.io.Serializable;

public class CarDetail implements Serializable {
    private String plateNb;
    private String phoneNb;
    private String color;
    private String model;
    private String ownerName;
    /**
     * birthPlace, recordNumber and motherName are shown by ResultActivity only when its showExtra
     * flag is true.
     */
    private String birthPlace;
    private String recordNumber;
    private String motherName;
    private String address;
    /**
     * Shown under the label "Use" in ResultActivity.
     */
    private String useDisc;
    /**
     * Kept as text and never parsed here, so any date format passes through unchanged.
     */
    private String acquisitionDate;
    private String motor;
    private String chassis;

    public String getPlateNb() {
        return plateNb;
    }

    public void setPlateNb(String plateNb) {
        this.plateNb = plateNb;
    }

    public String getPhoneNb() {
        return phoneNb;
    }

    public void setPhoneNb(String phoneNb) {
        this.phoneNb = phoneNb;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public void setRecordNumber(String recordNumber) {
        this.recordNumber = recordNumber;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUseDisc() {
        return useDisc;
    }

    public void setUseDisc(String useDisc) {
        this.useDisc = useDisc;
    }

    public String getAcquisitionDate() {
        return acquisitionDate;
    }

    public void setAcquisitionDate(String acquisitionDate) {
        this.acquisitionDate = acquisitionDate;
    }

    public String getMotor() {
        return motor;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public String getChassis() {
        return chassis;
    }

    public void setChassis(String chassis) {
        this.chassis = chassis;
    }
}
