package com.prinono.app;

/**
 * Handed to SdkEntry.Callback.onInit once the database is open.
 */
public class InitResult {
}
