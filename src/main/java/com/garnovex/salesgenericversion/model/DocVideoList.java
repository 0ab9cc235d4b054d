/*
 * Holds a resource id, description and URL as text; each setter stores its argument unchecked, so
 * passing null replaces the empty default and a malformed url is kept as it is.
 */
package com.garnovex.salesgenericversion.model;

/**
 * One document or video of a product category. Every field starts as "".
 */
public class DocVideoList {
    String resource_id = "";
    String description = "";
    String url = "";

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
