/*
 * Mutable bean with three string properties. Each starts as an empty string rather than null, so a
 * getter returns "" until its setter runs, and each setter stores whatever it is given, including
 * null.
 */
package com.garnovex.salesgenericversion.model;

public class DocVideo{
    String product_sub_category_id = "";
    String name_on_list = "";
    String type = "";

    public String getProduct_sub_category_id() {
        return product_sub_category_id;
    }

    public void setProduct_sub_category_id(String product_sub_category_id) {
        this.product_sub_category_id = product_sub_category_id;
    }

    public String getName_on_list() {
        return name_on_list;
    }

    public void setName_on_list(String name_on_list) {
        this.name_on_list = name_on_list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
