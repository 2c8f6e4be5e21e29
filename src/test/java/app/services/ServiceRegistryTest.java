/*
 * Checks that the service registry picks the EventFlushTask variant for the running API level.
 * This is tested both for the shared instance and for registries built under faked levels.
 */
package app.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import platform.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceRegistryTest {

    @Test
    public void registryHoldsFlushTaskForRunningApiLevel() {
        assertEquals(EventFlushTaskApi28.class, ServiceRegistry.INSTANCE.dataStore.getClass());
        int sdk = Build.VERSION.SDK_INT;
        try {
            Object[][] levels = {{29, EventFlushTaskApi28.class}, {27, EventFlushTaskApi26.class},
                    {25, EventFlushTaskApi24.class}, {23, EventFlushTask.class}};
            for (Object[] level : levels) {
                // SDK_INT is a static final field, so it is changed by reflection. The levels 29,
                // 27, 25 and 23 fall in the 28-and-up, 26 to 27, 24 to 25 and below-24 ranges, in
                // that order.
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level[0]);
                assertEquals(level[1], new ServiceRegistry().dataStore.getClass());
            }
        } finally {
            // Restored so that later tests see the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
