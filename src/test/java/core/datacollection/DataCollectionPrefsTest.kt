/*
 * Checks the order in which DataCollectionPrefs takes its data-collection flag. With nothing
 * stored and no manifest entry it reads true. A manifest meta-data false comes next, and a flag
 * stored in device-protected preferences overrides both. The preference file name carries the key
 * passed in, so a value stored for "a" leaves "b" on the manifest value.
 */
package core.datacollection

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataCollectionPrefsTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val key = "firebase_data_collection_default_enabled"

    private fun setMeta(value: Boolean) {
        // Robolectric's package info is mutable, so replacing its meta-data bundle acts as a
        // manifest entry for every instance built afterwards.
        shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).applicationInfo!!.metaData = Bundle().apply { putBoolean(key, value) }
    }

    @Test fun storedFlagThenManifestThenTrue() {
        assertTrue(DataCollectionPrefs(ctx, "a", null).dataCollectionEnabled)
        setMeta(false)
        assertFalse(DataCollectionPrefs(ctx, "a", null).dataCollectionEnabled)
        ContextCompat.createDeviceProtectedStorageContext(ctx)!!
            .getSharedPreferences("com.google.firebase.common.prefs:a", Context.MODE_PRIVATE).edit().putBoolean(key, true).commit()
        assertTrue(DataCollectionPrefs(ctx, "a", null).dataCollectionEnabled)
        assertFalse(DataCollectionPrefs(ctx, "b", null).dataCollectionEnabled)
    }
}
