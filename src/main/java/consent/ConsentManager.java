package consent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import com.google.android.gms.internal.consent_sdk.ComponentHolder;
import com.google.android.gms.internal.consent_sdk.ConsentFormImpl;
import com.google.android.gms.internal.consent_sdk.ConsentInfoUpdateRequest;
import com.google.android.gms.internal.consent_sdk.ConsentInfoUpdater;
import com.google.android.gms.internal.consent_sdk.ConsentInformationImpl;
import com.google.android.gms.internal.consent_sdk.ConsentSdkException;
import com.google.android.gms.internal.consent_sdk.FormBuilder;
import com.google.android.gms.internal.consent_sdk.FormData;
import com.google.android.gms.internal.consent_sdk.FormLoadTimeout;
import com.google.android.gms.internal.consent_sdk.FormLoader;
import com.google.android.gms.internal.consent_sdk.FormProvider;
import com.google.android.gms.internal.consent_sdk.FormProviderFactory;
import com.google.android.gms.internal.consent_sdk.FormWebView;
import com.google.android.gms.internal.consent_sdk.FormWebViewClient;
import com.google.android.gms.internal.consent_sdk.LoadListeners;
import com.google.android.gms.internal.consent_sdk.MainHandlerHolder;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

import java.lang.ref.WeakReference;

/** Class to handle the entire consent process */
public class ConsentManager
        implements Application.ActivityLifecycleCallbacks,
                ConnectivityReceiver.ConnectivityListener {

    /**
     * Read by the constructor, so it must be set before the first getInstance call.
     */
    public static Context appContext;
    public static volatile ConsentManager instance;
    public static boolean loadSuppressed = false;
    public static boolean initialized = false;

    /** Request params used to obtain general ad consent info. */
    public final ConsentRequestParameters requestParams;

    /** Used to obtain consent information for this user. */
    public final ConsentInformation consentInformation;

    /** Used to detect connectivity changes. */
    public final ConnectivityReceiver connectivityReceiver;

    /** Request an update after 4 hours */
    private static final long REQUEST_UPDATE_INTERVAL = 14400000;
    /** Whether a consent update or consent form is currently being loaded */
    public boolean isLoading = false;

    /** Time when the last consent form was loaded (as epoch time in ms) */
    public long lastLoadTime = 0;

    /** Whether a consent form is currently showing */
    public boolean isShowing = false;

    /**
     * Kept by the lifecycle callbacks below, and startedActivityCount moving between 0 and 1
     * registers or unregisters the connectivity receiver.
     */
    public int createdActivityCount = 0;
    public int startedActivityCount = 0;
    /**
     * Weak so a destroyed activity can be collected; the reference itself is never null, but get()
     * may return null.
     */
    public WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    public ConsentManager() {
        final ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        builder.tagForUnderAgeOfConsent = false;

        requestParams = new ConsentRequestParameters(builder);
        consentInformation = ComponentHolder.get(appContext).getConsentInformation();
        connectivityReceiver = new ConnectivityReceiver();
    }

    /**
     * Returns a ConsentManager instance.
     *
     * <p>Note: Before calling this make sure to call ConsentManager.initApp!
     */
    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            if (!initialized) {
                // Without the initialized flag no instance is ever created, even if appContext
                // happens to be set.
                throw new NullPointerException(
                        "ConsentManager not initialized, "
                                + "make sure to call ConsentManager.initApp first!");
            }
            instance = new ConsentManager();
        }
        return instance;
    }

    /**
     * Loads the consent form and shows it once it is loaded.
     *
     * @param forceLoad Whether the form is shown regardless of the consent status.
     */
    public final void loadConsentForm(final boolean forceLoad) {
        Activity activity = currentActivity.get();
        if (AndroidUtils.isActivityAlive(activity)) {
            // One of the callbacks responsible for showing the form
            final FormShowCallback formShowCallback =
                    new FormShowCallback(
                            ConsentManager.this,
                            forceLoad);

            // Will be invoked when the form fails to load
            final LoadFailureCallback loadFailureCallback = new LoadFailureCallback(this, 1);

            // Sets up the consent form for future usage
            FormLoader loader =
                    ComponentHolder.get(activity).getFormLoader();

            // Now preload the form
            Handler mainHandler = MainHandlerHolder.HANDLER;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Method must be call on main thread.");
            }

            FormData data = loader.formData.get();
            // Without form data the load stops here; only isLoading is cleared and neither
            // callback runs.
            if (data == null) {
                new ConsentSdkException(
                                3,
                                "No available form can be built.")
                        .toFormError();
                loadFailureCallback.manager.isLoading = false;
                return;
            }

            FormBuilder consentFormProviderBuilder =
                    loader.component.newFormBuilder();
            consentFormProviderBuilder.formData = data;
            FormProvider consentFormProvider =
                    new FormProviderFactory(consentFormProviderBuilder.component, data, null).provider;

            final ConsentFormImpl result = (ConsentFormImpl) consentFormProvider.get();

            FormWebView webView = result.webViewFactory.create();
            result.webView = webView;
            // Transparent so the translucent dialog background shows through.
            webView.setBackgroundColor(Color.TRANSPARENT);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new FormWebViewClient(webView));
            // Attached before the HTML is loaded so the load result has somewhere to go.
            result.loadListeners.set(new LoadListeners(formShowCallback, loadFailureCallback));
            result.webView.loadDataWithBaseURL(result.formData.baseUrl, result.formData.html, "text/html", "UTF-8", null);
            // Runs on the main handler 10000 ms (10 s) after loading starts.
            mainHandler.postDelayed(new FormLoadTimeout(result), 10000L);
        }
    }

    /**
     * Requests a consent information update if required.
     *
     * <p>Nothing is requested while another request is in progress or when the last request lies
     * less than the update interval back, unless the persisted status is 2.
     */
    public void requestConsentUpdate() {
        // Calling this lifts any load suppression
        loadSuppressed = false;

        // Only proceed if there is no current loading process
        if (!isLoading) {

            // With a persisted status of 2, always request an update
            if (consentInformation.getConsentStatus()
                    == 2) {
                // Zeroing lastLoadTime makes the interval check below pass immediately.
                lastLoadTime = 0;
            }

            // 14400000 ms is 4 h, so a call 3 h after the last load does nothing.
            if (System.currentTimeMillis() - lastLoadTime >= REQUEST_UPDATE_INTERVAL) {
                Activity activity = currentActivity.get();

                if (AndroidUtils.isActivityAlive(activity)) {

                    // Do the final update (this can take a few seconds!)
                    long requestUpdateStart = System.currentTimeMillis();

                    // Set before the asynchronous request; the failure callback clears it, so the
                    // success path must as well or later requests stay blocked.
                    isLoading = true;
                    UpdateSuccessCallback successListener =
                            new UpdateSuccessCallback(this, requestUpdateStart);
                    LoadFailureCallback failureCallback = new LoadFailureCallback(this, 0);
                    ConsentInfoUpdater updater = ((ConsentInformationImpl) consentInformation).updater;
                    updater.executor.execute(
                            new ConsentInfoUpdateRequest(
                                    updater,
                                    activity,
                                    requestParams,
                                    successListener,
                                    failureCallback));
                }

            } else {
                return;
            }
        }
    }

    /** Activity lifecycle callbacks necessary for {@link ConsentManager} to work. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivityCount++;
        // Every newly created activity becomes the target for later forms and requests.
        currentActivity = new WeakReference<>(activity);
        // Start the initial connection check upon launch
        if (!loadSuppressed) {
            requestConsentUpdate();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivityCount--;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;

        // Only the step from 0 to 1 started activities registers the receiver, and later starts
        // just count.
        if (startedActivityCount == 1) {
            // Register the receiver
            ConnectivityReceiver receiver = connectivityReceiver;
            Context context = appContext;
            try {
                receiver.listener = this;
                context.getApplicationContext()
                        .registerReceiver(
                                receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (IllegalArgumentException ignored) {
                // Registration failures are ignored
            }
            // Start the initial connection check upon launch
            if (!loadSuppressed) {
                requestConsentUpdate();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The activity the user is on is the target, also after another screen was closed.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;

        // Only the last stop unregisters, and a null listener makes the receiver ignore late
        // broadcasts.
        if (startedActivityCount == 0) {
            // Unregister the receiver if all activities were stopped
            ConnectivityReceiver receiver = connectivityReceiver;
            Context context = appContext;
            try {
                receiver.listener = null;
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // Receiver was never registered
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}


}
