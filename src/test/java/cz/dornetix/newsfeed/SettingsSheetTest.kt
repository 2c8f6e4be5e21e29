/*
 * Runs Robolectric tests of the settings bottom sheet, opened from the feed header's button, and
 * of the theme, cell-size and paging preferences it writes to the "feed" prefs under keys "8", "7"
 * and "9". Before each test, setUp starts a service, clears recorded events, stores consent status
 * 3 and gives the application a fresh ConsentManager. Tests reach a preference through the sheet's
 * single SettingsFragment child and fire it with callChangeListener or a click. They then check
 * the stored value, the summary, the analytics events and user properties, and how MainActivity's
 * rows or window react.
 */
package cz.dornetix.newsfeed

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SnackbarHelper
import app.splash.BottomSheetFragment
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import consent.ConsentManager
import cz.dornetix.newsfeed.fragment.SettingsFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.RecommendationService

@RunWith(RobolectricTestRunner::class)
class SettingsSheetTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: RecommendationService

    @Before fun setUp() {
        // The consent status is stored before the new ConsentManager instance below is created.
        service = TestService.start(); FirebaseAnalytics.events.clear(); consent(3)
        // ConsentManager is a process-wide singleton: give this test's App its own, as App does.
        app.unregisterActivityLifecycleCallbacks(ConsentManager.instance)
        ConsentManager.instance = null
        app.registerActivityLifecycleCallbacks(ConsentManager.getInstance())
    }
    @After fun tearDown() = service.stop()

    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun prefs() = app.getSharedPreferences("feed", 0)
    private fun consent(s: Int) = app.getSharedPreferences("consent_sdk", 0).edit().putInt("status", s).commit()
    /**
     * Returns the params of the newest event with that name; last() throws if none was logged.
     */
    private fun logged(name: String) = FirebaseAnalytics.events.last { it.name == name }.params
    private fun prop(name: String) = FirebaseAnalytics.userProperties[name]
    private fun rv(a: MainActivity) = a.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * This is the same wait as in MainActivityTest: poll isLoading with real sleeps and looper
     * idling for up to 20 s, then idle 600 ms.
     */
    private fun start(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 20_000
        do { Thread.sleep(20); idle() } while (a.isLoading && System.currentTimeMillis() < end)
        idle(600)
        return a
    }
    /** The header's settings button opens the sheet. */
    private fun open(a: MainActivity): BottomSheetFragment {
        rv(a).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.button_settings).performClick()
        // 400 ms of looper time lets the sheet's transaction and fade-in run before it is looked
        // up by tag.
        idle(400)
        return a.supportFragmentManager.findFragmentByTag("fr_sett") as BottomSheetFragment
    }
    /**
     * Cancelling goes through the dialog's cancel path, as a back press would, and then idles for
     * the fade-out.
     */
    private fun close(s: BottomSheetFragment) { s.dialog!!.cancel(); idle(400) }
    /**
     * single() throws unless the sheet hosts exactly one child fragment, and !! throws for an
     * unknown key.
     */
    private fun <T : Preference> pref(s: BottomSheetFragment, key: String): T =
        (s.childFragmentManager.fragments.single() as SettingsFragment).findPreference(key)!!

    @Test fun sheetFadesInAndCancelFadesOutAndTellsMainActivity() {
        val a = start()
        val s = open(a)
        assertTrue(s.dialog!!.isShowing)
        val fades = listOf(R.id.navigationBarBackground, R.id.bottomSheetFadeView).map { a.findViewById<View>(it) }
        // While the sheet is open, the activity's navigation bar background and fade view are both
        // visible.
        fades.forEach { assertEquals(View.VISIBLE, it.visibility) }
        assertNotNull(s.dialog!!.findViewById<View>(R.id.settingsFragment))
        close(s)
        fades.forEach { assertEquals(View.GONE, it.visibility) }
        assertNull(a.supportFragmentManager.findFragmentByTag("fr_sett"))
        // Cancelling reports the home screen view again.
        assertEquals("HomePage", logged("screen_view").getString("screen_name"))
    }

    @Test fun themeStoresAppliesNightModeAndReports() {
        val a = start()
        val theme = pref<ListPreference>(open(a), "pref_theme")
        assertEquals("Follow system", theme.summary)
        // Acts as if the user chose "2"; true means the listener accepted the value, so it is
        // stored.
        assertTrue(theme.callChangeListener("2"))
        assertEquals(2, prefs().getInt("8", -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Dark", theme.summary)
        assertEquals("dark", logged("app_settings_change_theme").getString("settings_theme"))
        assertEquals("dark", prop("settings_theme"))
        // The feed takes the stored theme's colours: dark background and light text, or as before.
        for ((choice, background, text) in listOf(Triple(2, 0xFF121212, 0xFFEEEEEE), Triple(1, 0xFFFAFAFA, 0xFF212121))) {
            prefs().edit().putInt("8", choice).commit()
            // Each pass starts a new MainActivity, which reads key "8" while building its rows.
            val row = rv(start()).findViewHolderForAdapterPosition(1)!!.itemView
            assertEquals(background.toInt(), (row.findViewById<View>(R.id.content).background as ColorDrawable).color)
            assertEquals(text.toInt(), row.findViewById<TextView>(R.id.titleView).currentTextColor)
        }
    }

    @Test fun nightModeAndStatusBarFollowThemePref() {
        val light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        // Theme 0 follows the system, so the light bar flags depend on the qualifier; theme 1
        // forces light even at night, and theme 2 forces dark even by day.
        for ((qualifier, theme, mode, flags) in listOf(
            listOf("notnight", 0, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, light),
            listOf("night", 0, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, 0),
            listOf("night", 1, AppCompatDelegate.MODE_NIGHT_NO, light),
            listOf("notnight", 2, AppCompatDelegate.MODE_NIGHT_YES, 0))) {
            // The "+" prefix adds the qualifier to the current configuration rather than replacing
            // it.
            RuntimeEnvironment.setQualifiers("+$qualifier")
            // Destructuring a List of mixed values yields Any, hence the cast.
            prefs().edit().putInt("8", theme as Int).commit()
            // A plain Activity keeps MainActivity's own startup out of what applyNightMode sets.
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            SnackbarHelper.applyNightMode(activity)
            assertEquals("theme $theme", mode, AppCompatDelegate.getDefaultNightMode())
            assertEquals("theme $theme $qualifier", flags, activity.window.decorView.systemUiVisibility)
        }
    }

    @Test fun cellSizeStoresSwitchesPagingAndRebuildsRows() {
        val a = start()
        val s = open(a)
        val cell = pref<ListPreference>(s, "pref_cell_size")
        val paging = pref<SwitchPreferenceCompat>(s, "pref_paging")
        assertEquals("Large", cell.summary)
        assertNotNull(rv(a).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.perexView))
        // Choosing size 0 stores it, switches paging off and reports "small"; choosing size 1
        // later switches paging back on.
        assertTrue(cell.callChangeListener("0"))
        assertEquals(0, prefs().getInt("7", -1))
        assertEquals("Small", cell.summary)
        assertFalse(paging.isChecked)
        assertEquals("small", logged("app_settings_change_cellSize").getString("settings_cellSize"))
        assertEquals("small", prop("settings_cellSize"))
        // Gives the activity time to rebuild its visible rows.
        idle(400)
        // The broadcast made MainActivity rebuild its rows in the small cell layout.
        assertNull(rv(a).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.perexView))
        cell.callChangeListener("1")
        assertTrue(paging.isChecked)
        assertEquals("Medium", cell.summary)
    }

    @Test fun pagingStoresAndReports() {
        val paging = pref<SwitchPreferenceCompat>(open(start()), "pref_paging")
        assertTrue(paging.isChecked)
        // Turning the switch off stores false in key "9".
        assertTrue(paging.callChangeListener(false))
        // The default is true, so a missing key would fail this check.
        assertFalse(prefs().getBoolean("9", true))
        assertFalse(logged("app_settings_change_paging").getBoolean("settings_paging_enabled"))
        // The user property holds the text "false", not a boolean.
        assertEquals("false", prop("settings_paging_enabled"))
    }

    @Test fun pagingEnabledByCellSizeAndRowsSnapOnlyWithPagingAndCellSize() {
        val a = start()
        // The switch is enabled exactly when the size is not 0, and rows snap only when paging is
        // on and the size is not 0.
        for ((paging, size, snaps) in listOf(Triple(true, 1, true), Triple(false, 1, false), Triple(true, 0, false), Triple(true, 2, true))) {
            // These prefs are written directly, without the listeners, yet the list's snap state
            // matches them once the sheet has opened and closed.
            prefs().edit().putBoolean("9", paging).putInt("7", size).commit()
            val s = open(a)
            assertEquals("size $size", size != 0, pref<SwitchPreferenceCompat>(s, "pref_paging").isEnabled)
            close(s)
            assertEquals("paging $paging size $size", snaps, rv(a).onFlingListener != null)
        }
    }

    @Test fun publisherOpensCustomTabOrFallsBack() {
        val s = open(start())
        val publisher = pref<Preference>(s, "pref_publisher")
        // The click must start an ACTION_VIEW carrying the custom tabs session extra and the
        // instant-apps flag.
        publisher.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.publisher.example/o-nas", intent.dataString)
        assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"))
        assertTrue(intent.getBooleanExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", false))
        // Without a browser both starts fail; the click still counts as handled.
        shadowOf(app).checkActivities(true)
        // With unresolvable intents now throwing ActivityNotFoundException, the listener is called
        // directly so its return value can be checked.
        assertTrue(publisher.onPreferenceClickListener!!.onPreferenceClick(publisher))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test fun failedRefreshOverRowsShowsSnackbar() {
        val a = start()
        // The property still points at the stopped service's port, so the manual refresh fails to
        // connect while rows are showing.
        service.stop()
        a.refreshManually()
        val end = System.currentTimeMillis() + 20_000
        do { Thread.sleep(20); idle() } while (a.isLoading && System.currentTimeMillis() < end)
        idle(300)
        val bar = a.findViewById<androidx.coordinatorlayout.widget.CoordinatorLayout>(R.id.coordinatorSnackbar)
            .getChildAt(0) as Snackbar.SnackbarLayout
        val text = bar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        val action = bar.findViewById<Button>(com.google.android.material.R.id.snackbar_action)
        assertEquals(a.getString(R.string.error_no_connection), text.text.toString())
        // The no-connection snackbar shows no action button.
        assertEquals(View.GONE, action.visibility)
        assertEquals(a.getColor(R.color.primary), action.currentTextColor)
        // A live service again, so tearDown has one to stop.
        service = TestService.start()
    }
}
