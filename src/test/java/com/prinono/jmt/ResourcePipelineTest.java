/*
 * Checks that the numeric ids in ResourceIds2 and AppResources2 resolve, through the application's
 * Resources, to the raw resources of the same names. It also checks that the app_config id equals
 * the one in the R class.
 */
package com.prinono.jmt;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.prinono.app.AppResources2;
import com.prinono.app.ResourceIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {
    @Test
    public void numericIdsOpenTheResourcesOfTheirNames() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Joining the type name and the entry name with a slash gives one string, so both parts
        // are checked in a single assertion.
        assertEquals("raw/app_config", res.getResourceTypeName(ResourceIds2.StringRes.app_config) + "/"
                + res.getResourceEntryName(ResourceIds2.StringRes.app_config));
        assertEquals("beep", res.getResourceEntryName(AppResources2.Raw.beep));
        assertEquals(R.raw.app_config, ResourceIds2.StringRes.app_config);
    }
}
