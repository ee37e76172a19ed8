package com.prinono.app;

/**
 * Registered as "OpenApp" and adds nothing to ActionHandler.
 */
public class OpenAppAction extends ActionHandler {
}
