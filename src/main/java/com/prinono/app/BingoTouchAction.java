package com.prinono.app;

/**
 * Registered as "BingoTouch" and adds nothing to ActionHandler.
 */
public class BingoTouchAction extends ActionHandler {
}
