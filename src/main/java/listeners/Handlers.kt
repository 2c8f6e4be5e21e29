package listeners

import androidx.preference.Preference
import consent.ConsentManager

/** Click listener of the settings' consent entry: shows the consent form again, whatever the status. */
object Handlers : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        ConsentManager.getInstance().loadConsentForm(true)
        return true
    }
}
