/*
 * Drives the consent manager through Robolectric against the consent SDK's own components.
 * Activities are started, the SDK's most recent form is fetched through ComponentHolder, and its
 * WebView page load and button press are triggered by hand. The stored status is then read back
 * through the manager. Each test depends on freshManager running first: it drains the SDK's worker
 * and replaces the process-wide manager, so state left by an earlier test cannot reach this one.
 * Statuses are written straight into the SDK's shared preferences, and waitFor spins the main
 * looper until a condition holds.
 */
package consent

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import com.google.android.gms.internal.consent_sdk.ComponentHolder
import com.google.android.gms.internal.consent_sdk.ConsentFormImpl
import com.google.android.gms.internal.consent_sdk.FormWebView
import cz.dornetix.newsfeed.fragment.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConsentManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var cm: ConsentManager

    @Before
    fun freshManager() {
        // An update request of an earlier test may still run on the SDK's worker: let it finish and
        // deliver, so it cannot swap the SDK's component under this test's manager.
        val done = CountDownLatch(1)
        // The latch counts down once the executor reaches this no-op task. await gives up after
        // five seconds without failing the test.
        ComponentHolder.get(app).getConsentInformation().updater.executor.execute { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
        // Idling delivers on the main thread any result that the drained work posted.
        idle()
        // The manager is a process-wide singleton: each test gets its own, registered as App does.
        app.unregisterActivityLifecycleCallbacks(ConsentManager.instance)
        ConsentManager.instance = null
        cm = ConsentManager.getInstance()
        app.registerActivityLifecycleCallbacks(cm)
    }

    /**
     * Tests compare this object by identity to tell whether a new form was loaded.
     */
    private fun form(): ConsentFormImpl? = ComponentHolder.get(app).getFormLoader().component.lastForm
    private fun status() = cm.consentInformation.consentStatus
    /**
     * commit rather than apply, so the status is written before the next call reads it.
     */
    private fun setStatus(s: Int) = app.getSharedPreferences("consent_sdk", 0).edit().putInt("status", s).commit()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun start() = Robolectric.buildActivity(Activity::class.java).setup()
    private fun shownDialogs() = ShadowDialog.getShownDialogs().size

    private fun waitFor(what: () -> Boolean) {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, give background
        // threads time to post. Only then does the test fail.
        repeat(500) { idle(); if (what()) return; Thread.sleep(10) }
        fail("timed out")
    }

    /** Waits for a form other than [old] and finishes its page load as the WebView would. */
    private fun pageLoaded(old: ConsentFormImpl? = null): ConsentFormImpl {
        // Identity against old, not equality, so a reload is detected even when the new form looks
        // the same.
        waitFor { form() !== old && form()?.webView != null }
        val f = form()!!
        // Robolectric's WebView does not load pages, so the client's onPageFinished is called
        // directly with the form's base URL.
        shadowOf(f.webView).webViewClient.onPageFinished(f.webView, f.formData.baseUrl)
        idle()
        return f
    }

    /** A button of the page, through the page's JavaScript interface. */
    private fun choose(f: ConsentFormImpl) {
        (shadowOf(f.webView).getJavascriptInterface("consent") as FormWebView).choose(true)
        idle()
    }

    @Test
    fun firstStartShowsTheFormUntilAChoiceIsStored() {
        start()
        val f = pageLoaded()
        assertEquals(2, status())
        assertTrue(shadowOf(f.webView).lastLoadDataWithBaseURL.data.contains("consent.choose"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && cm.isShowing && !cm.isLoading)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.window!!.attributes.height)
        choose(f)
        assertEquals(3, status())
        assertFalse(dialog.isShowing || cm.isShowing)
        // The form stays the same object after a choice: storing status 3 does not start a reload.
        assertSame(f, form())
    }

    @Test
    fun dismissalReloadsTheFormUnlessTheStatusIs1Or3() {
        start()
        choose(pageLoaded())
        // Each pair is a stored status and whether a dismissal must produce a new form. For
        // example, 1 to false means form() stays the same object.
        for ((s, reloads) in listOf(0 to true, 1 to false, 2 to true, 3 to false)) {
            setStatus(s)
            val f = form()
            // The callback is built and invoked directly, so no dialog needs to be on screen.
            ConsentFormDismissCallback(cm, false).onConsentFormDismissed(null)
            assertEquals("status $s", reloads, form() !== f)
        }
    }

    @Test
    fun requestsWaitFourHoursUnlessTheStatusIs2AndNeverOverlap() {
        start()
        val f = pageLoaded()
        choose(f)
        assertTrue(cm.lastLoadTime > 0)
        // Right after a choice lastLoadTime is recent, so this request is refused.
        cm.requestConsentUpdate()
        assertFalse(cm.isLoading)
        // 14 399 000 ms is one second short of four hours (14 400 000), so the request is still
        // refused. The next value reaches the limit exactly and starts a load.
        cm.lastLoadTime = System.currentTimeMillis() - 14_399_000
        cm.requestConsentUpdate()
        assertFalse(cm.isLoading)
        cm.lastLoadTime = System.currentTimeMillis() - 14_400_000
        cm.requestConsentUpdate()
        assertTrue(cm.isLoading)
        // One in flight: another request does nothing, even for status 2.
        setStatus(2)
        // An old lastLoadTime would let a request through on age alone. Its staying at 5 shows
        // that the load in flight blocked it.
        cm.lastLoadTime = 5
        cm.requestConsentUpdate()
        assertEquals(5L, cm.lastLoadTime)
        // Finishing the reload's page clears isLoading. The next request then goes through at
        // once, because the stored status is 2.
        pageLoaded(f)
        assertFalse(cm.isLoading)
        cm.requestConsentUpdate()
        assertTrue(cm.isLoading)
    }

    @Test
    fun receiverFollowsStartedActivitiesAndConnectivityRequestsAnUpdate() {
        val first = start()
        val f = pageLoaded()
        // Counts registrations of the manager's own receiver, so duplicate registrations from
        // several activities would show as more than one.
        fun registered() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver === cm.connectivityReceiver }
        fun connectivityChanged() { app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)); idle() }
        assertEquals(1, registered())
        connectivityChanged() // the form shows: no request
        assertFalse(cm.isLoading)
        choose(f)
        val second = start()
        // Both counts include the first activity, which is still started.
        assertEquals(2, cm.createdActivityCount)
        assertEquals(2, cm.startedActivityCount)
        assertEquals(1, registered())
        assertFalse(cm.isLoading)
        // Zeroing lastLoadTime puts the four-hour wait far in the past, so only the broadcast
        // decides whether a request starts.
        cm.lastLoadTime = 0
        connectivityChanged()
        assertTrue(cm.isLoading)
        // The receiver stays while any activity is started. It goes, with its listener cleared,
        // only when the last one stops.
        first.pause().stop()
        assertEquals(1, registered())
        second.pause().stop()
        assertEquals(0, registered())
        assertNull(cm.connectivityReceiver.listener)
    }

    @Test
    fun settingsEntryShowsForStatus2Or3AndATapShowsTheForm() {
        ConsentManager.loadSuppressed = true // no update may change the status meanwhile
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val settings = controller.get()
        var fragment = SettingsFragment()
        for ((s, visible) in listOf(0 to false, 1 to false, 2 to true, 3 to true)) {
            setStatus(s)
            // A fresh fragment for each status, committed with commitNow so its preferences exist
            // before the assertion reads them.
            fragment = SettingsFragment()
            settings.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            assertEquals("status $s", visible, fragment.findPreference<Preference>("pref_consent")!!.isVisible)
        }
        // Another screen opened and closed: the requests and the form go to the one the user is on.
        controller.pause()
        val other = start().pause()
        controller.resume()
        other.stop().destroy()
        cm.requestConsentUpdate() // status 3: the form loads but does not show
        val f = pageLoaded()
        assertFalse(cm.isShowing)
        val shown = shownDialogs()
        // The tap loads a new form and shows it, even though the status is 3. That is why
        // pageLoaded waits for a form other than f.
        fragment.findPreference<Preference>("pref_consent")!!.performClick()
        pageLoaded(f)
        assertEquals(3, status())
        assertEquals(shown + 1, shownDialogs())
        // The dialog's context wraps an activity, and its base context must be the settings
        // activity.
        assertSame(settings, (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
        assertTrue(cm.isShowing)
    }

    @Test
    fun failuresClearLoadingAndASecondShowIsReported() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        // With no active network the update request fails, and that failure must still clear
        // isLoading.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        start()
        waitFor { !cm.isLoading } // the update failed
        assertEquals(0, status())
        assertNull(form())
        shadowOf(connectivity).setActiveNetworkInfo(online)
        cm.requestConsentUpdate()
        waitFor { form()?.webView != null }
        assertTrue(cm.isLoading)
        // Ten seconds of looper time pass without a page finish, and a delayed main-thread task
        // then clears isLoading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)) // the page never finished
        assertFalse(cm.isLoading)
        cm.requestConsentUpdate()
        // The current form is passed as old, so the wait is for this new request's form rather
        // than the one that timed out.
        val f = pageLoaded(form())
        choose(f)
        val shown = shownDialogs()
        // Calling the show callback again for an answered form shows no further dialog and leaves
        // isShowing false.
        FormShowCallback(cm, true).onConsentFormLoadSuccess(f)
        assertEquals(shown, shownDialogs())
        assertFalse(cm.isShowing)
    }
}
