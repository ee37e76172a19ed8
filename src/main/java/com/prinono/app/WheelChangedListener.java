package com.prinono.app;

import com.quaviro.touch.plugins.wheel.WheelView;

/** Told when a wheel's current item changes. */
public interface WheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
