/*
 * Plain JUnit tests of five pieces: the listener that turns ad callbacks into numeric codes on an
 * EventLogger, the consent request handler, DataResponse reading settings through a static reader,
 * field accessors that work on raw field offsets, and the forwarder that routes web view
 * visibility. Each test builds its objects directly and reads back what they recorded: logged
 * codes, applied payloads, forwarded events or changed fields. Only the DataResponse test touches
 * shared state, SettingsHolder.current, and it resets that in a finally block.
 */
package ads.internal;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.graphics.Rect;

import java.util.*;

import org.junit.Test;

public class AdsInternalTest {

    @Test
    public void clearcutListenerLogsEachEventCode() {
        EventLogger logger = new EventLogger();
        ClearcutEventListener l = new ClearcutEventListener(logger, new AdConfiguration());
        l.onAdOpened();
        l.onAdOpened();
        l.onAdOpened();
        l.onAdClosed();
        l.onAdLeftApplication();
        l.onVolumeChanged(true);
        l.onVolumeChanged(false);
        l.onVideoAudioChanged(true);
        l.onVideoAudioChanged(false);
        l.onVideoEnd();
        // The list has twelve codes for ten calls. The leading 2 is what construction alone logs,
        // as the null-configuration case below shows; the rest come from the configuration and the
        // calls, in order.
        assertEquals(asList(2, 1101, 7, 8, 8, 3, 6, 1105, 1106, 1107, 1108, 1109), logger.events);
        assertEquals(asList(2), new ClearcutEventListener(new EventLogger(), null).logger.events);
    }

    @Test
    public void errorCodesOneToSevenHaveOwnEventsOthersLogFour() {
        EventLogger logger = new EventLogger();
        ClearcutEventListener l = new ClearcutEventListener(logger, null);
        for (int code : new int[]{1, 2, 3, 4, 5, 6, 7, 0, -1, 8}) l.onErrorCode(new ErrorEvent(code));
        // Traced against the loop: after the constructor's 2, codes 1 and 2 log 101 and 102, 3
        // logs 5, and 4 to 7 log 103 to 106. The out-of-range codes 0, -1 and 8 each log 4.
        assertEquals(asList(2, 101, 102, 5, 103, 104, 105, 106, 4, 4, 4), logger.events);
    }

    @Test
    public void payloadsApplyOnlyWhileEnabledAndNullPointerIsReported() {
        EventLogger logger = new EventLogger();
        ClearcutEventListener l = new ClearcutEventListener(logger, null);
        LogEvent payload = b -> { };
        AdRequest request = new AdRequest();
        l.onRequestSent(request);
        l.onAdLoaded(payload);
        l.onAdImpression(null);
        // From here the logger is disabled. The failed payload is not applied, and the second
        // request does not replace the first one held in builder.request.
        logger.enabled = false;
        l.onAdFailed(payload);
        l.onRequestSent(new AdRequest());
        assertEquals(2, logger.builder.applied.size());
        assertSame(request, logger.builder.request);
        assertEquals(asList(2, 1102, 1104, 1103), logger.events);
        // The null payload given to onAdImpression ends in a NullPointerException that is reported
        // rather than thrown, so the test checks the last crash report.
        List<String> reports = CrashReporter.forContext(null, null).reports;
        assertTrue(reports.get(reports.size() - 1).startsWith("AdMobClearcutLogger.modify: java.lang.NullPointerException"));
    }

    @Test
    public void consentHandlerForwardsToListenersConfigStatusWinning() {
        List<String> seen = new ArrayList<>();
        AdLoader loader = new AdLoader(Collections.singletonList(new ConsentEvents() {
            public void onSuccess() { seen.add("success"); }
            public void onFailure() { seen.add("failure"); }
            public void onEvent(ConsentEvent e) { seen.add(e.data.label + e.data.count + e.requestId + e.requestTag); }
        }));
        ConsentRequestHandler plain = new ConsentRequestHandler(loader, new RequestConfig(null, "id", "tag"));
        plain.onSuccess();
        plain.onFailure();
        // Each event carries the response's label and count together with the config's id and tag.
        plain.onResponse(new ConsentStatus("given", 3));
        // A null response still produces an event, with a count of 1.
        plain.onResponse(null);
        // A RequestConfig that holds its own status overrides the response, so the event reads
        // fixed5, not given3.
        new ConsentRequestHandler(loader, new RequestConfig(new ConsentStatus("fixed", 5), "i", "t"))
                .onResponse(new ConsentStatus("given", 3));
        assertEquals(asList("success", "failure", "given3idtag", "1idtag", "fixed5it"), seen);
    }

    @Test
    public void dataResponseReadsThroughCurrentReaderAndTellsSuccess() {
        // With no reader installed, getValue returns the default given at creation.
        DataResponse<Boolean> flag = DataResponse.newBoolean("flag", true);
        DataResponse<Double> ratio = new DataResponse<>("ratio", 0.5, 3);
        assertTrue(flag.getValue());
        // SettingsHolder.current is static, so the reader installed here is removed in finally to
        // keep other tests on the defaults. Each method transforms the default, which proves the
        // value passed through the reader: true becomes false, 7 becomes 8 and 0.5 becomes 1.0.
        SettingsHolder.current.set(new SettingsReader() {
            public Boolean getBoolean(String k, boolean d) { return !d; }
            public Double getDouble(String k, double d) { return d * 2; }
            public Long getLong(String k, long d) { return d + 1; }
            public String getString(String k, String d) { return k + "=" + d; }
        });
        try {
            assertFalse(flag.getValue());
            assertEquals(8L, (long) DataResponse.newLong("n", 7).getValue());
            assertEquals(1.0, ratio.getValue(), 0);
            assertEquals("s=v", DataResponse.newString("s", "v").getValue());
        } finally {
            SettingsHolder.current.set(null);
        }
        // Success is 0 or any code from 200 to 299. The boundaries 199 and 300 fail.
        for (int code : new int[]{0, 200, 299}) assertTrue(DataResponse.newCode(code).isSuccess());
        for (int code : new int[]{-2, 199, 300, 404}) assertFalse(DataResponse.newCode(code).isSuccess());
        // A success prints SUCCESS, while a failure prints its code and key.
        assertEquals("DataResponse [SUCCESS], data: x", new DataResponse<>(204, "k", "x").toString());
        assertEquals("DataResponse [404: k], data: null", new DataResponse<>(404, "k", null).toString());
    }

    static class Message {
        List<String> items;
    }

    @Test
    public void fieldAccessorsClearReadAndCopyListFields() throws Exception {
        // The offset of items is taken once and used with both accessors, so each is checked
        // against the same raw field position.
        long offset = UnsafeAccessor.UNSAFE.objectFieldOffset(Message.class.getDeclaredField("items"));
        for (FieldAccessor accessor : new FieldAccessor[]{FieldAccessor.safeAccessor, FieldAccessor.unsafeAccessor}) {
            Message source = new Message();
            Message target = new Message();
            // The field is null here, yet the returned list is the one now stored in source.items,
            // so reading creates and stores the list.
            List<String> list = accessor.getFieldAsList(source, offset);
            assertSame(source.items, list);
            list.add("a");
            target.items = new ArrayList<>(Collections.singletonList("b"));
            // Copying appends source's items to target's existing list: b stays first and a
            // follows it.
            accessor.copyField(source, target, offset);
            assertEquals(asList("b", "a"), target.items);
            // Clearing target leaves source untouched, so the copy moved elements rather than
            // sharing source's list.
            accessor.clearField(target, offset);
            assertTrue(target.items.isEmpty());
            assertEquals(asList("a"), source.items);
        }
    }

    @Test
    public void viewEventForwarderSendsVisibilityOrMovesClientByKind() {
        AdWebViewClientImpl client = new AdWebViewClientImpl();
        List<String> sent = new ArrayList<>();
        WebViewHost host = new WebViewHost() {
            public AdWebViewClientImpl getWebViewClient() { return client; }
            public void sendEvent(String name, Map<String, String> params) { sent.add(name + params); }
        };
        Rect rect = new Rect(3, 4, 30, 40);
        new ViewEventForwarder(host, 1).onVisibilityEvent(new VisibilityInfo(true, rect));
        new ViewEventForwarder(host, 1).onVisibilityEvent(new VisibilityInfo(false, rect));
        assertEquals(asList("onAdVisibilityChanged{isVisible=1}", "onAdVisibilityChanged{isVisible=0}"), sent);
        // Kinds 0 and 2 send no event. They move the client to the rect's left 3 and top 4 and
        // clear fromUser, which is set true before each pass.
        for (int kind : new int[]{0, 2}) {
            client.updatePosition(0, 0, true);
            new ViewEventForwarder(host, kind).onVisibilityEvent(new VisibilityInfo(true, rect));
            assertEquals(3, client.left);
            assertEquals(4, client.top);
            assertFalse(client.fromUser);
        }
        assertEquals(2, sent.size());
    }
}
