/*
 * Builds this fragment's content by inflating the pay_external layout against the container for
 * its layout params, with attachToRoot false so the inflated view is returned unattached.
 */
package com.quaviro.sled.pay.alipay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinono.app.AbstractFragment;
import com.prinono.app.ResourceIds2;

public class ExternalFragment extends AbstractFragment {
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds2.LayoutRes.pay_external, container, false);
    }
}
