/*
 * Row with settings and bookmark buttons. Both clicks go through SettingsClickListener, built with
 * this holder and the index 0 for settings or 1 for bookmarks.
 */
package app.feed

import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import cz.dornetix.newsfeed.R

class SettingsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val settingsButton: ImageButton = view.findViewById(R.id.button_settings)
    private val bookmarkButton: ImageButton = view.findViewById(R.id.button_bookmark)

    var listener: SettingsActionListener? = null

    init {
        settingsButton.setOnClickListener(SettingsClickListener(this, 0))
        bookmarkButton.setOnClickListener(SettingsClickListener(this, 1))
    }

    interface SettingsActionListener {
        fun onBookmarksClick()
        fun onSettingsClick()
    }
}
