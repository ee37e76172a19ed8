/*
 * Holds preference key names; randomNumberKey stores the persisted registration nonce.
 */
package com.prinono.app;

public class PrefKeys {
    public static String timeIntervalsKey = "timeIntervals";
    public static String randomNumberKey = "rand.number.key";
}
