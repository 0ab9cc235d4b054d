package com.garnovex.salesgenericversion.model;

/**
 * One visit of a lead (my_visit_details.php): the same date, product, travel and attribute fields as
 * Attributes, every one starting as "".
 */
public class AttributesDetails extends Attributes {
}
