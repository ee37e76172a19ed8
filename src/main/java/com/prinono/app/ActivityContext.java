package com.prinono.app;

/**
 * The screen a fragment is shown in; BaseActivity implements it.
 */
public interface ActivityContext {
}
