/*
 * Application subclass of the ActiveAndroid library's Application, adding no members of its own.
 */
package com.quaviro.sled.view;

import com.activeandroid.app.Application;

public class App extends Application {
}
