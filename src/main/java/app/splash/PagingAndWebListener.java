/*
 * Handles two settings-screen callbacks for a SettingsFragment. The change callback stores the
 * paging switch and reports it to Firebase Analytics, and the click callback opens a fixed web
 * page in a custom tab. Both take their context from the fragment, so they need it attached, since
 * requireContext throws otherwise. The change path also needs AnalyticsTracker.applicationContext
 * to be set before any toggle.
 */
package app.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.analytics.AnalyticsTracker;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.dornetix.newsfeed.fragment.SettingsFragment;

import consent.AndroidUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PagingAndWebListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public PagingAndWebListener(SettingsFragment settingsFragment, int kind) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        Fragment pagingFragment = this.fragment;
        Intrinsics.checkNotNullParameter(pagingFragment, "this$0");
        // Values that are not Boolean are ignored, but the method still returns true either way.
        if (obj instanceof Boolean) {
            boolean isPaging = ((Boolean) obj).booleanValue();
            // Writes key "9" in the private "feed" file. apply() updates the in-memory value at
            // once and writes to disk later, so the read below already sees the new value.
            SharedPreferences.Editor editIsPaging = pagingFragment.requireContext().getSharedPreferences("feed", Context.MODE_PRIVATE).edit();
            editIsPaging.putBoolean("9", isPaging);
            editIsPaging.apply();
            Context context = AnalyticsTracker.applicationContext;
            // A null application context throws here instead of skipping analytics. By this point
            // the preference has already been saved.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                throw null;
            }
            // Re-reads the value through the application context instead of using isPaging,
            // defaulting to true. Both reads name the same "feed" file, so the result matches what
            // was just stored.
            boolean isPaging2 = context.getSharedPreferences("feed", Context.MODE_PRIVATE).getBoolean("9", true);
            Bundle bundlePagingEnabled = new Bundle();
            bundlePagingEnabled.putBoolean("settings_paging_enabled", isPaging2);
            Context context2 = AnalyticsTracker.applicationContext;
            if (context2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                throw null;
            }
            FirebaseAnalytics.getInstance(context2).logEvent("app_settings_change_paging", bundlePagingEnabled);
            // The user property gets the string form "true" or "false" of the same value that the
            // event sends as a boolean.
            String valueOf = String.valueOf(isPaging2);
            Context context3 = AnalyticsTracker.applicationContext;
            if (context3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                throw null;
            }
            FirebaseAnalytics.getInstance(context3).setUserProperty("settings_paging_enabled", valueOf);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Fragment webFragment = this.fragment;
        Intrinsics.checkNotNullParameter(webFragment, "this$0");
        Context context = webFragment.requireContext();
        // Open the page in a custom tab, falling back to a plain URL open
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A freshly built Intent has no extras, so this branch always runs. It adds the
            // session extra with a null binder, which marks the intent as a custom-tab request
            // that has no session.
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                Bundle bundle = new Bundle();
                bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtras(bundle);
            }
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            intent.putExtras(new Bundle());
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            intent.setData(Uri.parse("https://www.publisher.example/o-nas"));
            ContextCompat.startActivity(context, intent, null);
        } catch (Exception e) {
            // Any exception from the tab launch, for example no activity able to handle the
            // intent, falls back to the helper with the same URL.
            AndroidUtils.openUrl("https://www.publisher.example/o-nas", context);
        }
        // Returning true marks the click as handled.
        return true;
    }
}
