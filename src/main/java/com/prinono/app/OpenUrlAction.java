package com.prinono.app;

/**
 * Registered as "OpenUrl" and adds nothing to ActionHandler.
 */
public class OpenUrlAction extends ActionHandler
{
}
