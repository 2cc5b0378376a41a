/*
 * Immutable row of a unit list, filled once by the constructor. UnitLoader reads its number and
 * question count.
 */
package com.ralvonia.ralvonia.model2;

/**
 * One unit of a year's unit list: its number as shown (a "-" marks the higher grade), its
 * description, how many questions it has and the last score in percent.
 */
public class DataUnit {
    private String unitNum;
    private String unitDescription;
    /**
     * qty counts the unit's questions. UnitLoader sums it over all units and also sends it on as
     * the unit's own length.
     */
    private int qty;
    /**
     * The last score is held as a percent, so three right out of four is 75.
     */
    private int rating;

    public DataUnit(String unitNum, String unitDescription, int qty, int rating) {
        this.unitNum = unitNum;
        this.unitDescription = unitDescription;
        this.qty = qty;
        this.rating = rating;
    }

    public String getUnitNum() {
        return unitNum;
    }

    public String getUnitDescription() {
        return unitDescription;
    }

    public int getQty() {
        return qty;
    }

    public int getRating() {
        return rating;
    }
}
