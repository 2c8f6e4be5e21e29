// Stand-in for Firebase Crashlytics (not served): the entry point App.onCreate reaches as
// h7.g_2.a(). Nothing is reported anywhere; the collection flag and the user id are kept in
// SharedPreferences (l7.CRASH_PREFS).
package h7

import com.google.firebase.FirebaseApp
import l7.w_2

class g_2 private constructor(@JvmField val a: w_2) {
    companion object {
        private var instance: g_2? = null

        /** The instance for the default FirebaseApp (a new one if that app was replaced). */
        @Synchronized
        fun a(): g_2 = FirebaseApp.getInstance().let { app ->
            instance?.takeIf { it.a.b.b === app } ?: g_2(w_2(app)).also { instance = it }
        }
    }
}
