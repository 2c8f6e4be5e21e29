/*
 * Robolectric tests of the ad request settings snapshot, the media source lifecycle and its event
 * listener lists. The settings test builds AdRequestSettings from a builder, then changes the
 * builder to see which values were taken at construction and which still follow the builder. The
 * media source tests drive a recording subclass through prepare, enable, disable and release from
 * several listeners, then read back its hook calls, looper and listener sets.
 */
package ads.internal;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsAndroidTest {

    @Test
    public void settingsCopyBuilderWithReadOnlyViews() {
        AdRequestSettingsBuilder builder = new AdRequestSettingsBuilder();
        builder.gender = 2;
        builder.testDeviceIds.add("device");
        AdRequestSettings settings = new AdRequestSettings(builder);
        // The builder is changed after construction. gender keeps 2, so scalars are copied when
        // the settings are built. blockedCategories picks up the later item, so that set still
        // reads the builder's.
        builder.gender = 1;
        builder.blockedCategories.add("later");
        assertEquals(2, settings.gender);
        assertEquals(Collections.singleton("device"), settings.testDeviceIds);
        assertEquals(Collections.singleton("later"), settings.blockedCategories);
        // Both collections reject writes made through the settings object.
        assertThrows(UnsupportedOperationException.class, () -> settings.excludedAppIds.add("x"));
        assertThrows(UnsupportedOperationException.class, () -> settings.networkExtras.put(Object.class, 1));
    }

    /**
     * Records each lifecycle hook by name, so the test can check which ones the base class called
     * and in what order.
     */
    static class Source extends MediaSourceBase {
        final List<String> calls = new ArrayList<>();
        public void onEnabled() { calls.add("enabled"); }
        public void onDisabled() { calls.add("disabled"); }
        public void prepareSourceInternal(Allocator allocator) { calls.add("prepare"); }
        public void releaseSourceInternal() { calls.add("release"); }
    }

    static class Listener implements MediaSourceListener {
        Timeline timeline;
        public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) { this.timeline = timeline; }
    }

    @Test
    public void mediaSourcePreparesEnablesDisablesAndReleases() throws Exception {
        Source source = new Source();
        Listener first = new Listener(), waiting = new Listener(), late = new Listener();
        // Enabling a listener before any prepare throws a NullPointerException.
        assertThrows(NullPointerException.class, () -> source.enable(first));
        source.prepareSource(first, null);
        // The first prepare runs prepareSourceInternal, captures the main looper and enables its
        // listener. The second prepare only registers waiting, which enabledListeners does not
        // contain.
        source.prepareSource(waiting, null);
        assertSame(Looper.getMainLooper(), source.looper);
        assertEquals(Collections.singleton(first), source.enabledListeners);
        Timeline timeline = new Timeline();
        source.refreshSourceInfo(timeline);
        assertSame(timeline, waiting.timeline);
        // A listener prepared after refreshSourceInfo gets the last timeline at once.
        source.prepareSource(late, null);
        assertSame(timeline, late.timeline);
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Preparing from a thread other than the one whose looper was captured is expected to
        // throw IllegalStateException. The error is caught on that thread and checked after join.
        Thread other = new Thread(() -> {
            try { source.prepareSource(new Listener(), null); } catch (Throwable t) { error.set(t); }
        });
        other.start();
        other.join();
        assertTrue(error.get() instanceof IllegalStateException);
        // Neither of these disables triggers onDisabled, because late is still enabled. Only
        // disabling late does, and repeating that disable changes nothing.
        source.disable(first);
        source.disable(waiting);
        assertEquals(asList("prepare"), source.calls);
        source.disable(late);
        source.disable(late);
        source.enable(waiting);
        // Releasing waiting while it is the only enabled listener disables the source.
        // releaseSourceInternal runs once, when the last listener, late, is released, and the
        // looper is then cleared.
        source.releaseSource(waiting);
        source.releaseSource(first);
        source.releaseSource(late);
        assertEquals(asList("prepare", "disabled", "enabled", "disabled", "release"), source.calls);
        assertNull(source.looper);
    }

    @Test
    public void mediaSourceAddsAndRemovesEventListeners() {
        Source source = new Source();
        Handler handler = new Handler(Looper.getMainLooper());
        MediaEventListener media = new MediaEventListener() { }, other = new MediaEventListener() { };
        DrmEventListener drm = new DrmEventListener() { };
        source.addEventListener(handler, media);
        source.addEventListener(handler, other);
        // media is added twice. After one removeEventListener call none of its entries remain,
        // which leaves only other.
        source.addEventListener(handler, media);
        source.addDrmEventListener(handler, drm);
        source.removeEventListener(media);
        source.removeDrmEventListener(drm);
        assertEquals(1, source.eventDispatcher.listeners.size());
        assertSame(other, ((EventListenerEntry) ((List<?>) source.eventDispatcher.listeners).get(0)).listener);
        assertTrue(source.drmEventDispatcher.listeners.isEmpty());
    }
}
