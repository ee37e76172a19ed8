package com.prinono.app;

/**
 * The data a carousel (AdLoopView) shows; handed back to its item click listener.
 */
public class LoopData {
}
