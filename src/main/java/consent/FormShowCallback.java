/*
 * Receives the form built in ConsentManager.loadConsentForm and decides whether to present it in a
 * full-screen dialog over the manager's current activity. It works through the manager's shared
 * mutable fields. It records lastLoadTime, clears isLoading, and sets isShowing while a form is
 * up, and ConnectivityReceiver reads isShowing to hold back update requests. The form is shown
 * only when that activity is alive and either forceLoad is set or the consent status is 2. Both
 * failure paths here and a real dismissal go through ConsentFormDismissCallback, which clears
 * isShowing and reloads the form unless the status is 3 or 1.
 */
package consent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.gms.internal.consent_sdk.ActivityWatcher;
import com.google.android.gms.internal.consent_sdk.ConsentFormImpl;
import com.google.android.gms.internal.consent_sdk.ConsentSdkException;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;

/** Represents the callback notified when the consent form was loaded */
public final class FormShowCallback
        implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final ConsentManager manager;
    public final boolean forceLoad;

    public FormShowCallback(ConsentManager manager, boolean forceLoad) {
        this.manager = manager;
        this.forceLoad = forceLoad;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form) {
        // Clearing isLoading lets requestConsentUpdate run again. The new lastLoadTime restarts
        // its update interval.
        manager.lastLoadTime = System.currentTimeMillis();
        manager.isLoading = false;
        // A form that is already on screen is never stacked with a second one.
        if (!manager.isShowing) {
            WeakReference<Activity> currentActivityRef = manager.currentActivity;

            if (currentActivityRef != null) {
                Activity currentActivity = currentActivityRef.get();

                if (AndroidUtils.isActivityAlive(currentActivity)) {

                    // Status 2 is the same value that makes requestConsentUpdate ignore the
                    // interval.
                    if (forceLoad
                            || manager.consentInformation.getConsentStatus() == 2) {

                        if (form != null) {
                            // Set before the dialog exists, so connectivity changes stop
                            // triggering updates during presentation.
                            manager.isShowing = true;

                            ConsentFormDismissCallback dismissCallback =
                                    new ConsentFormDismissCallback(manager, forceLoad);
                            ConsentFormImpl consentForm = (ConsentFormImpl) form;
                            // Dialog and WebView work below must happen on the main thread, so any
                            // other thread fails fast here.
                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                throw new IllegalStateException("Method must be call on main thread.");
                            }
                            // The form may only be shown once
                            if (!consentForm.shown.compareAndSet(false, true)) {
                                // The dismiss callback clears isShowing again and, unless the
                                // status is 3 or 1, loads a fresh form.
                                dismissCallback.onConsentFormDismissed(
                                        new ConsentSdkException(3, "ConsentForm#show can only be invoked once.").toFormError());
                            } else {
                                // The watcher is registered with the application and stored on the
                                // form, tying the form to the activity it appears over.
                                ActivityWatcher lifecycleCallbacks = new ActivityWatcher(consentForm, currentActivity);
                                consentForm.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                consentForm.activityWatcher.set(lifecycleCallbacks);
                                consentForm.activityHolder.activity = currentActivity;
                                Dialog dialog =
                                        new Dialog(
                                                currentActivity,
                                                android.R.style.Theme_Translucent_NoTitleBar);
                                // The content is the WebView that loadConsentForm already filled
                                // with the form HTML.
                                dialog.setContentView(consentForm.webView);
                                // Not cancelable, so the back key cannot close the dialog without
                                // the form's own dismissal.
                                dialog.setCancelable(false);
                                Window window = dialog.getWindow();
                                if (window == null) {
                                    // Without a window there is nothing to lay out. This is
                                    // treated as a dismissal, which resets isShowing.
                                    dismissCallback.onConsentFormDismissed(
                                            new ConsentSdkException(3, "Activity with null windows is passed in.").toFormError());
                                } else {
                                    // The transparent background keeps the translucent theme
                                    // behind the form visible.
                                    window.setLayout(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);
                                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    // Stored before show() so that a dismissal during presentation
                                    // reaches this callback.
                                    consentForm.dismissListener.set(dismissCallback);
                                    dialog.show();
                                    consentForm.dialog = dialog;
                                    // The presented message goes to the page only after the dialog
                                    // is on screen and recorded on the form.
                                    consentForm.webView.sendMessage("UMP_messagePresented", "");
                                }
                            }
                        } else {
                            // try loading the consent form if it failed earlier
                            manager.loadConsentForm(forceLoad);
                        }
                    }
                }
            }
        }
    }
}
