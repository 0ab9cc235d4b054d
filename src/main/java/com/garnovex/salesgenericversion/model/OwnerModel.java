/*
 * Mutable record of one employee's working day: name and number, date, start and end type and
 * time, and start and end coordinates. Every field is a string initialised to empty, so an unset
 * value reads back as "" rather than null.
 */
package com.garnovex.salesgenericversion.model;

public class OwnerModel {
    String emp_name = "";
    String emp_no = "";
    String date = "";
    String day_start_type = "";
    String day_start_time = "";
    /**
     * Longitude and latitude are stored as text, so nothing here parses them or checks their
     * range. Code that converts them must handle empty or non-numeric strings.
     */
    String start_long = "";
    String start_lat = "";
    /**
     * The end coordinates mirror the start pair and are written separately through their own
     * setters, so either pair can be set while the other stays empty.
     */
    String end_long="";
    String end_lat="";
    String day_end_type = "";
    String day_end_time = "";

    public String getEnd_long() {
        return end_long;
    }

    /**
     * Every setter stores its argument as given, so passing null replaces the empty default and
     * the matching getter then returns null.
     */
    public void setEnd_long(String end_long) {
        this.end_long = end_long;
    }

    public String getEnd_lat() {
        return end_lat;
    }

    public void setEnd_lat(String end_lat) {
        this.end_lat = end_lat;
    }

    public String getDay_end_type() {
        return day_end_type;
    }

    public void setDay_end_type(String day_end_type) {
        this.day_end_type = day_end_type;
    }

    public String getDay_end_time() {
        return day_end_time;
    }

    public void setDay_end_time(String day_end_time) {
        this.day_end_time = day_end_time;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getEmp_no() {
        return emp_no;
    }

    public void setEmp_no(String emp_no) {
        this.emp_no = emp_no;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay_start_type() {
        return day_start_type;
    }

    public void setDay_start_type(String day_start_type) {
        this.day_start_type = day_start_type;
    }

    public String getDay_start_time() {
        return day_start_time;
    }

    public void setDay_start_time(String day_start_time) {
        this.day_start_time = day_start_time;
    }

    public String getStart_long() {
        return start_long;
    }

    public void setStart_long(String start_long) {
        this.start_long = start_long;
    }

    public String getStart_lat() {
        return start_lat;
    }

    public void setStart_lat(String start_lat) {
        this.start_lat = start_lat;
    }
}
