/*
 * Holds one lead record as eight strings that are filled once by the constructor and read back
 * through getters. There are no setters, but the package-private fields can still be written by
 * other classes in this package.
 */
package com.garnovex.salesgenericversion.model;

public class DataModel {

    String Mobilenumber;
    String  Email;
    String DAte;
    String  Time,Address,LeadId;


    String name, Leads;

    /**
     * The parameter order (id, name, mobile, email, leads, address, date, time) differs from the
     * order the fields are declared in. Because every parameter is a String, swapping two
     * arguments still compiles.
     */
    public DataModel(String LeadId, String name, String Mobilenumber, String Email, String Leads, String Address, String DAte, String Time) {
        this.LeadId=LeadId;
        this.name = name;

        this.Leads = Leads;
        this.Mobilenumber = Mobilenumber;
        this.Email = Email;




        this.DAte = DAte;
        this.Time = Time;
        this.Address = Address;

    }

    public String getName() {
        return name;
    }



    public String getLeads() {
        return Leads;
    }

    public String getMobilenumber() {
        return Mobilenumber;
    }
    public String getEmail() {
        return Email;
    }


    public String getDAte() {
        return DAte;
    }

    public String getTime() {
        return Time;
    }

    public String getAddress() {
        return Address;
    }
    public String getLeadId() {
        return LeadId;
    }
}
