/*
 * Thrown by ApiClient2.execute when a request is started on Android's main thread.
 */
package com.prinono.app;

public class MainThreadException extends Exception {

}
