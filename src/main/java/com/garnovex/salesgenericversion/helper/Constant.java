/*
 * Seven string keys naming column positions; the first three values are capitalised and the rest
 * lower case, so matches must use the exact text.
 */
package com.garnovex.salesgenericversion.helper;

public class Constant {

    public static final String FIRST_COLUMN = "First";
    public static final String SECOND_COLUMN = "Second";
    public static final String THIRD_COLUMN = "Third";
    public static final String FOURTH_COLUMN = "fourth";
    public static final String FIFTH_COLUMN = "fifth";
    public static final String SIXTH_COLUMN = "sixth";
    public static final String SEVENTH_COLUMN = "seventh";


}
