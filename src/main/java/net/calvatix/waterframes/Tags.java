/*
 * Holds the version string constant; the private constructor blocks instantiation.
 */
package net.calvatix.waterframes;

public class Tags {
    public static final String VERSION = "1.3.3";

    private Tags() {}
}
