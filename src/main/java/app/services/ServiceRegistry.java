/*
 * Builds one process-wide set of app and ad services and exposes them as public final fields. The
 * static INSTANCE is created when the class is first used, so every service here is built eagerly
 * at that moment rather than on demand. The constructor creates each service into a local, picks
 * the event-flush implementation by the running platform version, and then copies every local into
 * its field. Fields never change after construction, though the objects they point to may hold
 * their own state.
 */
package app.services;

import platform.Clock;
import platform.DataStore;
import platform.EventFlushTask;
import platform.EventFlushTaskApi24;
import platform.EventFlushTaskApi26;
import platform.EventFlushTaskApi28;
import platform.FileResolver;
import platform.LogSink;
import platform.Navigator;

import ads.internal.AnalyticsQueue;
import ads.internal.ConfigParser;
import ads.internal.ConfigSource;
import ads.internal.NetworkClient;
import ads.internal.RemoteConfig;
import ads.internal.RemoteConfigSource;
import ads.internal.Reporter;
import ads.internal.RequestQueue;
import ads.internal.RouteTable;
import ads.internal.SessionBroker;
import ads.internal.SessionManager;
import ads.internal.Timer;
import ads.internal.TokenProvider;

import android.os.Build;

import androidx.appcompat.widget.TintInfo;

import persist.SharedStore;

import runtime.Checks;

import images.ImageLoader;

import tasks.TaskScope;

import storage.Cache;
import storage.PrefsStore;

import executors.IdleExecutor;
import executors.IdleExecutorFactory;

public final class ServiceRegistry {
    /**
     * Created during class initialization, so the constructor below runs the first time the class
     * is touched. The constructor is public, so other registries can still be built, each with its
     * own service objects.
     */
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    public final Checks cacheFactory;
    public final TaskScope dispatcher;
    public final Clock clock;
    public final RequestQueue requestQueue;
    public final DataStore dataStore;
    public final PrefsStore prefsStore;
    public final NetworkClient networkClient;
    public final FileResolver fileResolver;
    public final IdleExecutor idleExecutor;
    public final TokenProvider tokenProvider;
    public final LoaderProxy loaderProxy;
    public final SessionManager sessionManager;
    public final LogSink logSink;
    public final SessionBroker sessionBroker;
    public final TaskScope eventBus;
    public final AnalyticsQueue analyticsQueue;
    public final ImageLoader imageLoader;
    public final SharedStore settingsStore;
    public final Cache lruCache;
    public final Cache diskCache;
    public final TintInfo toolbarTheme;
    public final RemoteConfigSource remoteConfig;
    public final SharedStore sharedStore;
    public final RouteTable routeTable;
    public final Navigator navigator;
    public final Reporter reporter;
    public final Timer timer;

    /**
     * Services are built in the order written. None receives another registry service as an
     * argument, so the order carries no dependency between them.
     */
    public ServiceRegistry() {
        Checks cacheFactory = new Checks(2);
        // dispatcher and eventBus are both TaskScope, but they are separate instances built with
        // different arguments, so they share no state through this class.
        TaskScope dispatcher = new TaskScope(1);
        Clock clock = new Clock();
        RequestQueue requestQueue = new RequestQueue(7);

        // Pick the implementation matching the running platform version
        EventFlushTask dataStore;
        int sdk = Build.VERSION.SDK_INT;
        // Thresholds are tested from the highest down, so the newest matching variant wins. For
        // example, SDK 27 fails the 28 test and takes the API 26 class, and anything below 24 gets
        // the base EventFlushTask.
        if (sdk >= 28) {
            dataStore = new EventFlushTaskApi28();
        } else if (sdk >= 26) {
            dataStore = new EventFlushTaskApi26();
        } else if (sdk >= 24) {
            dataStore = new EventFlushTaskApi24();
        } else {
            dataStore = new EventFlushTask();
        }

        PrefsStore prefsStore = new PrefsStore(1);
        NetworkClient networkClient = new NetworkClient();
        FileResolver fileResolver = new FileResolver();
        TokenProvider tokenProvider = new TokenProvider();
        // Not constructed here: the shared DEFAULT is reused, so every registry refers to the same
        // object.
        IdleExecutorFactory idleExecutor = IdleExecutorFactory.DEFAULT;

        LoaderProxy loaderProxy = new LoaderProxy();
        SessionManager sessionManager = new SessionManager(0);
        LogSink logSink = new LogSink();
        SessionBroker sessionBroker = new SessionBroker();
        TaskScope eventBus = new TaskScope(5);
        AnalyticsQueue analyticsQueue = new AnalyticsQueue<>(3);
        ImageLoader imageLoader = new ImageLoader();
        SharedStore settingsStore = new SharedStore(2);
        // lruCache and diskCache are distinct Cache instances built with different arguments. The
        // same holds for settingsStore and sharedStore below.
        Cache lruCache = new Cache(1);
        Cache diskCache = new Cache(2);
        TintInfo toolbarTheme = new TintInfo();
        // RemoteConfig is the only service assembled from parts. Its ConfigSource and ConfigParser
        // are made fresh here and are not kept anywhere else in this class.
        RemoteConfig remoteConfig = new RemoteConfig(new ConfigSource(6), new ConfigParser());
        SharedStore sharedStore = new SharedStore(4);
        RouteTable routeTable = new RouteTable();
        Navigator navigator = new Navigator();
        Reporter reporter = new Reporter();
        Timer timer = new Timer();

        // Each local maps one-to-one onto a field. Adding a service means declaring the field,
        // building it above and assigning it here, because a final field left unassigned will not
        // compile.
        this.cacheFactory = cacheFactory;
        this.dispatcher = dispatcher;
        this.clock = clock;
        this.requestQueue = requestQueue;
        this.dataStore = dataStore;
        this.prefsStore = prefsStore;
        this.networkClient = networkClient;
        this.fileResolver = fileResolver;
        this.tokenProvider = tokenProvider;
        this.idleExecutor = idleExecutor;
        this.loaderProxy = loaderProxy;
        this.sessionManager = sessionManager;
        this.logSink = logSink;
        this.sessionBroker = sessionBroker;
        this.eventBus = eventBus;
        this.analyticsQueue = analyticsQueue;
        this.imageLoader = imageLoader;
        this.settingsStore = settingsStore;
        this.lruCache = lruCache;
        this.diskCache = diskCache;
        this.toolbarTheme = toolbarTheme;
        this.remoteConfig = remoteConfig;
        this.sharedStore = sharedStore;
        this.routeTable = routeTable;
        this.navigator = navigator;
        this.reporter = reporter;
        this.timer = timer;
    }
}
