package com.belbelio.util;

/**
 * Platform dependent constants.
 */
public class Platform {

    /** The platform's line separator. */
    public static final String LS = System.lineSeparator();
}
