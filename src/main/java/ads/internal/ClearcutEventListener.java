/*
 * Turns ad, video and error callbacks into numeric event codes sent to one shared EventLogger.
 * Construction logs code 2, plus 1101 when a configuration is given. The load, failure and
 * impression callbacks first apply a LogEvent payload to the logger's builder while holding the
 * logger's monitor, then log 1102, 1103 or 1104. Opening logs 7 the first time and 8 afterwards,
 * tracked in hasStarted. Error codes map to their own event codes.
 */
package ads.internal;

public final class ClearcutEventListener implements ImpressionListener, VideoListener,
        AdListener, RewardListener, ErrorListener, LifecycleListener {
    public final EventLogger logger;
    /**
     * Set by the first onAdOpened and only read or written there, under this listener's monitor
     * because that method is synchronized.
     */
    public boolean hasStarted = false;


    public ClearcutEventListener(EventLogger logger, AdConfiguration config) {
        this.logger = logger;
        logger.logEvent(2);
        if (config != null) {
            logger.logEvent(1101);
        }
    }

    @Override
    public final void onRequestSent(AdRequest request) {
        // Request details are not logged as an event code; they reach the logger as a
        // RequestEventModifier built from the request.
        logger.modify(new RequestEventModifier(request));
    }

    @Override
    public final void onVolumeChanged(boolean muted) {
        // Muted logs 1105 and unmuted logs 1106; onVideoAudioChanged uses the opposite sense, with
        // sound on logging 1107.
        logger.logEvent(muted ? 1105 : 1106);
    }

    @Override
    public final void onVideoEnd() {
        logger.logEvent(1109);
    }


    @Override
    public final void onVideoAudioChanged(boolean soundOn) {
        logger.logEvent(soundOn ? 1107 : 1108);
    }

    @Override
    public final void onAdLoaded(LogEvent payload) {
        EventLogger logger = this.logger;
        // Locks the logger rather than this listener, so the enabled check and the builder update
        // stay together against other code that locks the logger. A NullPointerException while
        // applying the payload goes to the crash reporter instead of propagating.
        synchronized (logger) {
            if (logger.enabled) {
                try {
                    logger.builder.apply(payload);
                } catch (NullPointerException e) {
                    AppEnvironment environment = app.services.Services.instance.environment;
                    CrashReporter.forContext(environment.context, environment.versionInfo)
                            .report(e, "AdMobClearcutLogger.modify");
                }
            }
        }
        // Logged after the lock is released, whether or not the logger was enabled or the payload
        // failed to apply.
        this.logger.logEvent(1102);
    }

    @Override
    public final void onAdFailed(LogEvent payload) {
        EventLogger logger = this.logger;
        synchronized (logger) {
            if (logger.enabled) {
                try {
                    logger.builder.apply(payload);
                } catch (NullPointerException e) {
                    AppEnvironment environment = app.services.Services.instance.environment;
                    CrashReporter.forContext(environment.context, environment.versionInfo)
                            .report(e, "AdMobClearcutLogger.modify");
                }
            }
        }
        this.logger.logEvent(1103);
    }

    @Override
    public final void onAdImpression(LogEvent payload) {
        EventLogger logger = this.logger;
        synchronized (logger) {
            if (logger.enabled) {
                try {
                    logger.builder.apply(payload);
                } catch (NullPointerException e) {
                    AppEnvironment environment = app.services.Services.instance.environment;
                    CrashReporter.forContext(environment.context, environment.versionInfo)
                            .report(e, "AdMobClearcutLogger.modify");
                }
            }
        }
        this.logger.logEvent(1104);
    }

    @Override
    public final synchronized void onAdOpened() {
        // The first open logs 7 and sets hasStarted, and every later open logs 8; nothing here
        // resets hasStarted.
        if (!hasStarted) {
            logger.logEvent(7);
            hasStarted = true;
            return;
        } else {
            logger.logEvent(8);
        }
    }

    @Override
    public final void onAdClosed() {
        logger.logEvent(3);
    }

    @Override
    public final void onAdRewarded(RewardItem item) {
    }

    @Override
    public final synchronized void onAdLeftApplication() {
        logger.logEvent(6);
    }

    @Override
    public final void onErrorCode(ErrorEvent errorEvent) {
        // Codes 1 to 7 each map to their own event, for example 3 to 5 and 4 to 103. Any other
        // code, including 0 or a negative one, falls through to event 4.
        switch (errorEvent.code) {
            case 1:
                logger.logEvent(101);
                return;
            case 2:
                logger.logEvent(102);
                return;
            case 3:
                logger.logEvent(5);
                return;
            case 4:
                logger.logEvent(103);
                return;
            case 5:
                logger.logEvent(104);
                return;
            case 6:
                logger.logEvent(105);
                return;
            case 7:
                logger.logEvent(106);
                return;
        }
        logger.logEvent(4);
    }
}
