package com.prinono.app;

/**
 * The record type that ManifestUtils.isBaseRecordSubclass tests for.
 */
public abstract class BaseRecord {
}
