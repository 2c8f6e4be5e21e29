/*
 * Handles changes to two list preferences on the settings screen, choosing the behavior from kind:
 * 0 means the theme list, and any other value means the cell-size list. Both branches parse the
 * new value to an int, store it in the shared IntHolder and in the private "feed" file, use it to
 * index the list entries for the summary, and report it to analytics. The theme branch also
 * reapplies night mode. The cell-size branch also syncs the paging switch and sends a local
 * broadcast whose action comes from a string resource.
 */
package app.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.analytics.AnalyticsTracker;
import app.analytics.SnackbarHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.dornetix.newsfeed.R;
import cz.dornetix.newsfeed.fragment.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

import enums.AnalyticsFormatter;

import collections.IntHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ThemeCellSizeListener implements Preference.OnPreferenceChangeListener {
    /**
     * Selects the branch in onPreferenceChange: 0 runs the theme handler, and every other value
     * runs the cell-size handler.
     */
    public final int kind;

    /**
     * The holder is supplied by the caller and written on every change, so the caller sees the
     * latest index without re-reading preferences.
     */
    public final IntHolder selection;

    public final SettingsFragment fragment;

    public final ListPreference listPreference;

    public ThemeCellSizeListener(IntHolder intHolder, SettingsFragment settingsFragment, ListPreference listPreference, int kind) {
        this.kind = kind;
        this.selection = intHolder;
        this.fragment = settingsFragment;
        this.listPreference = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        switch (this.kind) {
            case 0:
                IntHolder selection = this.selection;
                Fragment themeFragment = this.fragment;
                ListPreference themeList = this.listPreference;
                Intrinsics.checkNotNullParameter(selection, "$themeId");
                Intrinsics.checkNotNullParameter(themeFragment, "this$0");
                // The list value arrives as a string. A non-numeric value throws
                // NumberFormatException, and the parsed number also indexes the entries below, so it must
                // be within that array.
                selection.value = Integer.parseInt(obj.toString());
                SharedPreferences.Editor editThemeId = themeFragment.requireContext().getSharedPreferences("feed", Context.MODE_PRIVATE).edit();
                // Key "8" in the "feed" file holds the theme index.
                editThemeId.putInt("8", selection.value);
                editThemeId.apply();
                // requireActivity throws if the fragment is detached. By then the new value has
                // already been saved.
                SnackbarHelper.Utils.applyNightMode(themeFragment.requireActivity());
                AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
                Context themeContext = AnalyticsTracker.applicationContext;
                if (themeContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                    throw null;
                }
                // The reported theme comes from the tracker's currentTheme, not from
                // selection.value.
                int theme = tracker.currentTheme(themeContext);
                Bundle bundleTheme = new Bundle();
                bundleTheme.putString("settings_theme", AnalyticsFormatter.themeName(theme));
                tracker.logEvent("app_settings_change_theme", bundleTheme);
                tracker.setUserProperty("settings_theme", AnalyticsFormatter.themeName(theme));
                // For example, the value "1" shows the second entry as the summary. An index past
                // the entries throws ArrayIndexOutOfBoundsException after the value has already
                // been saved.
                themeList.setSummary(themeList.getEntries()[selection.value]);
                // Returning true lets the ListPreference keep the new value.
                return true;
            default:
                IntHolder cellSize = this.selection;
                SettingsFragment cellFragment = this.fragment;
                ListPreference cellList = this.listPreference;
                Intrinsics.checkNotNullParameter(cellSize, "$cellSize");
                Intrinsics.checkNotNullParameter(cellFragment, "this$0");
                // Parsing happens before any write, so a bad value leaves key "7" unchanged.
                cellSize.value = Integer.parseInt(obj.toString());
                SharedPreferences.Editor editCellSize = cellFragment.requireContext().getSharedPreferences("feed", Context.MODE_PRIVATE).edit();
                editCellSize.putInt("7", cellSize.value);
                editCellSize.apply();
                cellList.setSummary(cellList.getEntries()[cellSize.value]);
                int[] cellTypes = AnalyticsFormatter.cellTypeValues();
                Context context = AnalyticsTracker.applicationContext;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                    throw null;
                }
                // Re-reads key "7", defaulting to 2, and maps it through cellTypeValues. For
                // example, a stored 1 picks cellTypes[1], so the index must also fit that array.
                int cellType = cellTypes[context.getSharedPreferences("feed", Context.MODE_PRIVATE).getInt("7", 2)];
                Bundle bundleCellType = new Bundle();
                bundleCellType.putString("settings_cellSize", AnalyticsFormatter.cellSizeName(cellType));
                Context context2 = AnalyticsTracker.applicationContext;
                if (context2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                    throw null;
                }
                FirebaseAnalytics.getInstance(context2).logEvent("app_settings_change_cellSize", bundleCellType);
                String cellSizeName = AnalyticsFormatter.cellSizeName(cellType);
                Context context3 = AnalyticsTracker.applicationContext;
                if (context3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                    throw null;
                }
                FirebaseAnalytics.getInstance(context3).setUserProperty("settings_cellSize", cellSizeName);
                // If the screen has no "pref_paging" preference, the switch update is skipped.
                SwitchPreferenceCompat pagingPreference = cellFragment.findPreference("pref_paging");
                if (pagingPreference != null) {
                    // Any cell size other than 0 turns paging on, and size 0 turns it off.
                    boolean isPaging = cellSize.value != 0;
                    pagingPreference.setChecked(isPaging);
                }
                // The broadcast goes out last, after the new size is stored and the summary and
                // switch are updated.
                Intent intent = new Intent();
                intent.setAction(cellFragment.getString(R.string.settings_broadcast_event));
                LocalBroadcastManager.getInstance(cellFragment.requireContext()).sendBroadcast(intent);
                return true;
        }
    }

}
