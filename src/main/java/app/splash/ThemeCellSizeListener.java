package app.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.analytics.AnalyticsTracker;
import app.analytics.SnackbarHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.dornetix.newsfeed.R;
import cz.dornetix.newsfeed.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.Set;

import runtime.Checks;

import enums.AnalyticsFormatter;

import collections.IntHolder;

import broadcast.LocalBroadcastManager;

/**
 * A kind of 0 handles the theme list, and any other kind handles the cell-size list. The new
 * selection is written into the given IntHolder.
 */
public final class ThemeCellSizeListener implements Preference.OnPreferenceChangeListener {
    public final int kind;

    public final IntHolder selection;

    public final SettingsFragment fragment;

    public final ListPreference listPreference;

    public ThemeCellSizeListener(IntHolder intHolder, SettingsFragment settingsFragment, ListPreference listPreference, int i) {
        this.kind = i;
        this.selection = intHolder;
        this.fragment = settingsFragment;
        this.listPreference = listPreference;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        ArrayList<LocalBroadcastManager.ReceiverFilter> entries = null;
        switch (this.kind) {
            case 0:
                IntHolder selection = this.selection;
                Fragment themeFragment = this.fragment;
                ListPreference themeList = this.listPreference;
                int defaultThemeValue = SettingsFragment.DEFAULT_PREF_VALUE;
                Checks.checkNotNullParameter(selection, "$themeId");
                Checks.checkNotNullParameter(themeFragment, "this$0");
                // The list value arrives as a string. A non-numeric value throws
                // NumberFormatException, and the parsed number also indexes j0 below, so it must
                // be within that array.
                selection.value = Integer.parseInt(obj.toString());
                SharedPreferences.Editor editThemeId = themeFragment.c0().getSharedPreferences("feed", 0).edit();
                // The theme is stored under key "8" in "feed". apply() updates memory at once and
                // writes to disk later.
                editThemeId.putInt("8", selection.value);
                editThemeId.apply();
                SnackbarHelper.utils.apply(themeFragment.b0());
                AnalyticsTracker.Companion tracker = AnalyticsTracker.INSTANCE;
                Context themeContext = AnalyticsTracker.applicationContext;
                // applicationContext must be set before any setting changes, otherwise
                // throwUninitialized is called.
                if (themeContext == null) {
                    Checks.throwUninitialized("applicationContext");
                    throw null;
                }
                // The logged theme comes from currentTheme, not directly from selection.value.
                int theme = tracker.currentTheme(themeContext);
                Bundle bundleTheme = new Bundle();
                bundleTheme.putString("settings_theme", AnalyticsFormatter.themeName(theme));
                tracker.logEvent("app_settings_change_theme", bundleTheme);
                tracker.setUserProperty("settings_theme", AnalyticsFormatter.themeName(theme));
                themeList.K(themeList.j0[selection.value]);
                return true;
            default:
                IntHolder cellSize = this.selection;
                SettingsFragment cellFragment = this.fragment;
                ListPreference cellList = this.listPreference;
                int defaultCellValue = SettingsFragment.DEFAULT_PREF_VALUE;
                Checks.checkNotNullParameter(cellSize, "$cellSize");
                Checks.checkNotNullParameter(cellFragment, "this$0");
                cellSize.value = Integer.parseInt(obj.toString());
                SharedPreferences.Editor editCellSize = cellFragment.c0().getSharedPreferences("feed", 0).edit();
                // The cell size is stored under key "7". apply() already updates memory, so the
                // read-back below sees the new value.
                editCellSize.putInt("7", cellSize.value);
                editCellSize.apply();
                cellList.K(cellList.j0[cellSize.value]);
                int[] cellTypes = AnalyticsFormatter.cellTypeValues();
                Context context = AnalyticsTracker.applicationContext;
                if (context == null) {
                    Checks.throwUninitialized("applicationContext");
                    throw null;
                }
                // This reads back key "7", with 2 if it is missing, and maps it through
                // cellTypeValues. A value outside that array throws
                // ArrayIndexOutOfBoundsException.
                int cellType = cellTypes[context.getSharedPreferences("feed", 0).getInt("7", 2)];
                Bundle bundleCellType = new Bundle();
                bundleCellType.putString("settings_cellSize", AnalyticsFormatter.cellSizeName(cellType));
                Context context2 = AnalyticsTracker.applicationContext;
                if (context2 == null) {
                    Checks.throwUninitialized("applicationContext");
                    throw null;
                }
                FirebaseAnalytics.getInstance(context2).a.c(null, "app_settings_change_cellSize", bundleCellType, false, true, null);
                String cellSizeName = AnalyticsFormatter.cellSizeName(cellType);
                Context context3 = AnalyticsTracker.applicationContext;
                if (context3 == null) {
                    Checks.throwUninitialized("applicationContext");
                    throw null;
                }
                FirebaseAnalytics.getInstance(context3).a.a(null, "settings_cellSize", cellSizeName, false);
                SwitchPreferenceCompat pagingPreference = (SwitchPreferenceCompat) cellFragment.d("pref_paging");
                if (pagingPreference != null) {
                    // Paging is on for every cell size except 0. The switch is touched only when
                    // its value differs.
                    boolean isPaging = cellSize.value != 0;
                    if (pagingPreference.F != isPaging) {
                        pagingPreference.F = isPaging;
                        pagingPreference.v(pagingPreference.L());
                        pagingPreference.u();
                    }
                }
                // Other components learn of the change through this local broadcast, whose action
                // is the settings_broadcast_event string.
                Intent intent = new Intent();
                intent.setAction(cellFragment.C(R.string.settings_broadcast_event));
                // Matching and queuing run under the manager.receivers lock, so the receiver lists
                // cannot change mid-match.
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(cellFragment.c0());
                // Local broadcast dispatch: collect matching receivers and queue the broadcast
                synchronized (manager.receivers) {
                    String action = intent.getAction();
                    String resolveTypeIfNeeded = intent.resolveTypeIfNeeded(manager.context.getContentResolver());
                    Uri data = intent.getData();
                    String scheme = intent.getScheme();
                    Set<String> categories = intent.getCategories();
                    int debug;
                    // Flag bit 8 turns on verbose matching logs.
                    if ((intent.getFlags() & 8) != 0) {
                        debug = 1;
                    } else {
                        debug = 0;
                    }
                    if (debug != 0) {
                        Log.v("LocalBroadcastManager", "Resolving type " + resolveTypeIfNeeded + " scheme " + scheme + " of intent " + intent);
                    }
                    ArrayList<LocalBroadcastManager.ReceiverFilter> actionEntries = manager.actions.get(intent.getAction());
                    if (actionEntries != null) {
                        if (debug != 0) {
                            Log.v("LocalBroadcastManager", "Action list: " + actionEntries);
                        }
                        for (int index = 0; index < actionEntries.size(); index++) {
                            LocalBroadcastManager.ReceiverFilter receiver = actionEntries.get(index);
                            if (debug != 0) {
                                Log.v("LocalBroadcastManager", "Matching against filter " + receiver.filter);
                            }
                            // Receivers already taken in this pass are skipped, so none is queued
                            // twice.
                            if (receiver.added) {
                                if (debug != 0) {
                                    Log.v("LocalBroadcastManager", "  Filter's target already added");
                                }
                            } else {
                                int match = receiver.filter.match(action, resolveTypeIfNeeded, scheme, data, categories, "LocalBroadcastManager");
                                // A negative result means no match, and -1 to -4 name the reason
                                // in the log below.
                                if (match >= 0) {
                                    if (debug != 0) {
                                        Log.v("LocalBroadcastManager", "  Filter matched!  match=0x" + Integer.toHexString(match));
                                    }
                                    if (entries == null) {
                                        entries = new ArrayList<>();
                                    }
                                    entries.add(receiver);
                                    receiver.added = true;
                                } else if (debug != 0) {
                                    Log.v("LocalBroadcastManager", "  Filter did not match: " + (match != -4 ? match != -3 ? match != -2 ? match != -1 ? "unknown reason" : "type" : "data" : "action" : "category"));
                                }
                            }
                        }
                        // Flags are cleared before queuing so the next broadcast starts fresh.
                        // When nothing matched, nothing is queued.
                        if (entries != null) {
                            for (int index = 0; index < entries.size(); index++) {
                                entries.get(index).added = false;
                            }
                            manager.pendingBroadcasts.add(new LocalBroadcastManager.PendingBroadcast(intent, entries));
                            // Delivery is asynchronous through message 1. It is sent only when
                            // none is pending, so queued broadcasts share one message.
                            if (!manager.handler.hasMessages(1)) {
                                manager.handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }
                return true;
        }
    }

}
