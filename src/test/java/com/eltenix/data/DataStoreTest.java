/*
 * Tests DataStore against Robolectric's SystemProperties. The cases are setters writing the
 * persist keys with getters reading them back, getters giving fixed fallbacks when nothing is set,
 * and Disable() blocking every writer, static and instance alike, until Enable(). The After method
 * re-enables after each test, so a Disable() left in place can't affect the next test.
 */
package com.eltenix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    @After
    public void unlock() {
        DataStore.Enable();
    }

    @Test
    public void settingsReachSystemPropertiesAndReadBack() {
        DataStore.setLastSource("radio");
        DataStore.setGpsVisible(true);
        // The MCU version is set through an instance created with a context, unlike the static
        // setters, and it is read straight from its property.
        new DataStore(RuntimeEnvironment.getApplication()).setMcuVersion("V1.2");

        assertEquals("radio", SystemProperties.get(DataStore.PERSIST_KEY_SOURCE));
        assertEquals("radio", DataStore.getLastSource());
        assertTrue(DataStore.isGpsVisible());
        assertEquals("V1.2", SystemProperties.get(DataStore.PERSIST_KEY_MCUVER));
    }

    @Test
    public void gettersGiveTheirDefaultsWhenUnset() {
        // Nothing is set in a fresh test, so each getter returns its own fallback.
        assertEquals("", DataStore.getLastSource());
        assertFalse(DataStore.isGpsVisible());
        assertTrue(DataStore.getAutoPlay());
        assertEquals(30, DataStore.getShutdownDelay());
        assertEquals(180, DataStore.getStandbyTimeDelay());
        assertEquals(900, DataStore.getResetTimeDelay());
        assertEquals(120, DataStore.getRebootDuration());
        assertEquals(200, DataStore.getNaviDelay());
        assertEquals(0, DataStore.getGisMix());
        assertFalse(DataStore.getBrakeWarnEnable());
        assertFalse(DataStore.isMcuBackCar());
    }

    @Test
    public void disableStopsEveryWriterUntilEnable() {
        DataStore.Disable();
        DataStore.setLastSource("usb");
        DataStore.setGpsVisible(true);
        // While disabled, the instance setter is blocked too, so its property stays unset.
        new DataStore(RuntimeEnvironment.getApplication()).setMcuVersion("V2");

        assertEquals("", DataStore.getLastSource());
        assertFalse(DataStore.isGpsVisible());
        assertEquals("", SystemProperties.get(DataStore.PERSIST_KEY_MCUVER));

        DataStore.Enable();
        DataStore.setLastSource("usb");
        // Writing works again after Enable(), which also shows the earlier "usb" had been dropped
        // rather than held back.
        assertEquals("usb", DataStore.getLastSource());
    }
}
