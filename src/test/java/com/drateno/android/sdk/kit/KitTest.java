package com.drateno.android.sdk.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.base.Yodo1BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KitTest {

    @Test
    public void processStartLoadsTheShippedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Yodo1BaseApplication);
        assertEquals(app, Yodo1Builder.getInstance().getApplication());
        assertEquals("XIAOMI", YSdkUtils.getChannelCode(app));
        assertEquals("com.drateno.android.sdk.Yodo1Activity", YSdkUtils.getMainClassName(app));
    }

    @Test
    public void resourcesAreFoundByNameAndAMissingNameIsZero() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Ski Safari", RR.stringTo(app, "app_name"));
        assertEquals(0x7f060000, RR.raw(app, "drateno_games_config"));
        assertNotEquals(0, RR.layout(app, "drateno_material_dialog"));
        assertEquals(0, RR.layout(app, "no_such_layout"));
        assertEquals("", RR.stringTo(app, "no_such_string"));
        assertEquals(0, RR.colorTo(app, "no_such_color"));
    }
}
