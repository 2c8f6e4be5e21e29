/*
 * Builds the settings screen from an XML resource and fills each list and switch with the value
 * stored in the "feed" shared preferences. The theme and cell-size lists get entry values "0" to
 * "2", their stored value and a summary taken from the selected entry, and each is given a
 * ThemeCellSizeListener with its own IntHolder and a different last argument. The paging switch
 * and the publisher entry share PagingAndWebListener, told apart by 0 and 1. onResume logs a
 * screen view to Firebase Analytics.
 */
package cz.dornetix.newsfeed.fragment

import android.content.Context
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.analytics.AnalyticsTracker
import app.splash.PagingAndWebListener
import app.splash.ThemeCellSizeListener
import collections.IntHolder
import com.google.firebase.analytics.FirebaseAnalytics
import consent.ConsentManager
import cz.dornetix.newsfeed.R
import listeners.Handlers

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        context?.setTheme(R.style.PreferenceTheme)

        // theme
        val themePreference = findPreference<ListPreference>("pref_theme")
        // The same holder is passed to the listener below, so both work with this one object.
        val theme = IntHolder()
        // Falls back to 0 when nothing is stored under this key.
        theme.value = requireContext().getSharedPreferences("feed", Context.MODE_PRIVATE).getInt("8", 0)
        val themeValues: Collection<CharSequence> = listOf("0", "1", "2")
        themePreference?.entryValues = themeValues.toTypedArray()
        themePreference?.value = theme.value.toString()
        // Read after the value is set, because ListPreference looks up the entry by the value's
        // index in entryValues; e.g. stored 1 shows the second entry, while a number outside 0..2
        // matches nothing and leaves the summary null.
        themePreference?.summary = themePreference?.entry
        themePreference?.let { it.onPreferenceChangeListener = ThemeCellSizeListener(theme, this, it, 0) }

        // cell size
        val cellSizePreference = findPreference<ListPreference>("pref_cell_size")
        val cellSize = IntHolder()
        // Falls back to 2 here, unlike the theme's 0, so with nothing stored the paging switch
        // below starts enabled.
        cellSize.value = requireContext().getSharedPreferences("feed", Context.MODE_PRIVATE).getInt("7", 2)
        val cellSizeValues: Collection<CharSequence> = listOf("0", "1", "2")
        cellSizePreference?.entryValues = cellSizeValues.toTypedArray()
        cellSizePreference?.value = cellSize.value.toString()
        cellSizePreference?.summary = cellSizePreference?.entry
        cellSizePreference?.let { it.onPreferenceChangeListener = ThemeCellSizeListener(cellSize, this, it, 1) }

        // paging is only available when the cell size is not 0
        val pagingPreference = findPreference<SwitchPreferenceCompat>("pref_paging")
        // The switch is on when nothing is stored.
        pagingPreference?.isChecked = requireContext().getSharedPreferences("feed", Context.MODE_PRIVATE).getBoolean("9", true)
        // Set once from the stored cell size; e.g. stored 0 disables the switch, while stored 1 or
        // 2 enables it.
        pagingPreference?.isEnabled = cellSize.value != 0
        pagingPreference?.onPreferenceChangeListener = PagingAndWebListener(this, 0)

        // consent
        val consentPreference = findPreference<Preference>("pref_consent")
        if (consentPreference != null) {
            val consentStatus = ConsentManager.getInstance().consentInformation.consentStatus
            // Shown only for these two status codes; every other status hides the entry.
            consentPreference.isVisible = consentStatus == 3 || consentStatus == 2
        }

        consentPreference?.onPreferenceClickListener = Handlers

        val publisherPreference = findPreference<Preference>("pref_publisher")

        // Same listener class as the paging switch, with 1 in place of 0.
        publisherPreference?.onPreferenceClickListener = PagingAndWebListener(this, 1)
    }

    override fun onResume() {
        super.onResume()
        val screenName = AnalyticsTracker.ScreenName.Settings
        val bundle = Bundle()
        bundle.putString("screen_name", screenName.name)
        bundle.putString("screen_class", null)
        FirebaseAnalytics.getInstance(AnalyticsTracker.applicationContext).logEvent("screen_view", bundle)
    }
}
