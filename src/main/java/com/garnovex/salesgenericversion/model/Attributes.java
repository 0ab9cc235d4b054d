/*
 * Carries one row of lead data as thirty-four String fields: ten named lead, visit and payment
 * fields and twelve attrN values, each with an attrN_label. Each getter returns its field as it
 * is, and each setter overwrites it with no check. There is no derived state and no order in which
 * calls must be made. AttributesDetails inherits all of it unchanged, so a change here changes
 * both types.
 */
package com.garnovex.salesgenericversion.model;

/**
 * One lead or visit row. Every field starts as "", so a getter returns an empty string rather than
 * null until set. setNoOfVisits and getNo_of_visits share the field no_of_visits.
 */
public class Attributes {
    /**
     * Every value is kept as text, including the id, amount, counts, distances and money totals.
     * Nothing here parses or checks them, so "12.5", "" or any other string is stored as given.
     */
    String lead_id = "";
    String lead_date = "";
    String amount = "";
    String leadStatus = "";
    String no_of_visits = "";
    String productName = "";
    /**
     * The distance and the three payment totals are separate strings with no sum or link between
     * them, so setting totalAmountPaid does not change totalAmountToBePaid or totalUnpaidKm.
     */
    String distanceTravelled = "";
    String totalUnpaidKm = "";
    String totalAmountPaid = "";
    String totalAmountToBePaid = "";
    /**
     * Each attrN has a matching attrN_label, from 1 to 12, linked only by name. Setting a value
     * leaves its label as it was, and a label with no value, or the reverse, is stored without
     * complaint.
     */
    String attr1 = "";
    String attr1_label = "";
    String attr2 = "";
    String attr2_label = "";
    String attr3 = "";
    String attr3_label = "";
    String attr4 = "";
    String attr4_label = "";
    String attr5 = "";
    String attr5_label = "";
    String attr6 = "";
    String attr6_label = "";
    String attr7 = "";
    String attr7_label = "";
    String attr8 = "";
    String attr8_label = "";
    String attr9 = "";
    String attr9_label = "";
    String attr10 = "";
    String attr10_label = "";
    String attr11 = "";
    String attr11_label = "";
    String attr12 = "";
    String attr12_label = "";

    /**
     * Returns "" until setLead_id is called. After setLead_id(null) it returns null, because the
     * setter keeps whatever it is given.
     */
    public String getLead_id() {
        return lead_id;
    }

    public void setLead_id(String lead_id) {
        this.lead_id = lead_id;
    }

    public String getLead_date() {
        return lead_date;
    }

    public void setLead_date(String lead_date) {
        this.lead_date = lead_date;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Stores the amount text as passed; a comma, a currency sign or an empty value is kept, since
     * no number is parsed here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLeadStatus() {
        return leadStatus;
    }

    public void setLeadStatus(String leadStatus) {
        this.leadStatus = leadStatus;
    }

    public String getNo_of_visits() {
        return no_of_visits;
    }

    /**
     * The only setter whose name does not follow its getter: code that derives a setter name from
     * getNo_of_visits would look for setNo_of_visits, which does not exist.
     */
    public void setNoOfVisits(String no_of_visits) {
        this.no_of_visits = no_of_visits;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDistanceTravelled() {
        return distanceTravelled;
    }

    public void setDistanceTravelled(String distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public String getTotalUnpaidKm() {
        return totalUnpaidKm;
    }

    public void setTotalUnpaidKm(String totalUnpaidKm) {
        this.totalUnpaidKm = totalUnpaidKm;
    }

    public String getTotalAmountPaid() {
        return totalAmountPaid;
    }

    public void setTotalAmountPaid(String totalAmountPaid) {
        this.totalAmountPaid = totalAmountPaid;
    }

    public String getTotalAmountToBePaid() {
        return totalAmountToBePaid;
    }

    public void setTotalAmountToBePaid(String totalAmountToBePaid) {
        this.totalAmountToBePaid = totalAmountToBePaid;
    }

    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getAttr1_label() {
        return attr1_label;
    }

    /**
     * Labels are independent of their values: calling setAttr1_label("Size") while attr1 is still
     * "" leaves a label that names an empty value.
     */
    public void setAttr1_label(String attr1_label) {
        this.attr1_label = attr1_label;
    }

    public String getAttr2() {
        return attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getAttr2_label() {
        return attr2_label;
    }

    public void setAttr2_label(String attr2_label) {
        this.attr2_label = attr2_label;
    }

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public String getAttr3_label() {
        return attr3_label;
    }

    public void setAttr3_label(String attr3_label) {
        this.attr3_label = attr3_label;
    }

    public String getAttr4() {
        return attr4;
    }

    public void setAttr4(String attr4) {
        this.attr4 = attr4;
    }

    public String getAttr4_label() {
        return attr4_label;
    }

    public void setAttr4_label(String attr4_label) {
        this.attr4_label = attr4_label;
    }

    public String getAttr5() {
        return attr5;
    }

    public void setAttr5(String attr5) {
        this.attr5 = attr5;
    }

    public String getAttr5_label() {
        return attr5_label;
    }

    public void setAttr5_label(String attr5_label) {
        this.attr5_label = attr5_label;
    }

    public String getAttr6() {
        return attr6;
    }

    public void setAttr6(String attr6) {
        this.attr6 = attr6;
    }

    public String getAttr6_label() {
        return attr6_label;
    }

    public void setAttr6_label(String attr6_label) {
        this.attr6_label = attr6_label;
    }

    public String getAttr7() {
        return attr7;
    }

    public void setAttr7(String attr7) {
        this.attr7 = attr7;
    }

    public String getAttr7_label() {
        return attr7_label;
    }

    public void setAttr7_label(String attr7_label) {
        this.attr7_label = attr7_label;
    }

    public String getAttr8() {
        return attr8;
    }

    public void setAttr8(String attr8) {
        this.attr8 = attr8;
    }

    public String getAttr8_label() {
        return attr8_label;
    }

    public void setAttr8_label(String attr8_label) {
        this.attr8_label = attr8_label;
    }

    public String getAttr9() {
        return attr9;
    }

    public void setAttr9(String attr9) {
        this.attr9 = attr9;
    }

    public String getAttr9_label() {
        return attr9_label;
    }

    public void setAttr9_label(String attr9_label) {
        this.attr9_label = attr9_label;
    }

    public String getAttr10() {
        return attr10;
    }

    public void setAttr10(String attr10) {
        this.attr10 = attr10;
    }

    public String getAttr10_label() {
        return attr10_label;
    }

    public void setAttr10_label(String attr10_label) {
        this.attr10_label = attr10_label;
    }

    public String getAttr11() {
        return attr11;
    }

    public void setAttr11(String attr11) {
        this.attr11 = attr11;
    }

    public String getAttr11_label() {
        return attr11_label;
    }

    public void setAttr11_label(String attr11_label) {
        this.attr11_label = attr11_label;
    }

    public String getAttr12() {
        return attr12;
    }

    public void setAttr12(String attr12) {
        this.attr12 = attr12;
    }

    public String getAttr12_label() {
        return attr12_label;
    }

    /**
     * Last of the pairs. A thirteenth attribute would need its own field, getter and setter,
     * because the pairs are separate fields and not an array or map.
     */
    public void setAttr12_label(String attr12_label) {
        this.attr12_label = attr12_label;
    }
}
