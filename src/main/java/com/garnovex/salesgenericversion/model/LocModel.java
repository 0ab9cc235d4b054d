package com.garnovex.salesgenericversion.model;

/**
 * A location fix kept as text. Both fields start as "".
 */
public class LocModel {
    String lat = "";
    String strLong = "";

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getStrLong() {
        return strLong;
    }

    public void setStrLong(String strLong) {
        this.strLong = strLong;
    }
}
