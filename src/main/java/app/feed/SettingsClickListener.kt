package app.feed

import android.view.View

/**
 * Header button listener: mode 0 is the settings button, 1 the bookmarks button. Taps go to the
 * holder's listener; with none set they are dropped.
 */
class SettingsClickListener(private val holder: SettingsViewHolder, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (mode == 0) holder.listener?.onSettingsClick() else holder.listener?.onBookmarksClick()
    }
}
