// Stand-in for Firebase Crashlytics (not served): the entry point App.onCreate reaches as
// FirebaseCrashlytics.getInstance(). Nothing is reported anywhere; the collection flag and the user
// id are kept in SharedPreferences (CRASH_PREFS).
package com.google.firebase.crashlytics

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore

class FirebaseCrashlytics private constructor(@JvmField val core: CrashlyticsCore) {
    companion object {
        private var instance: FirebaseCrashlytics? = null

        /** The instance for the default FirebaseApp (a new one if that app was replaced). */
        @Synchronized
        fun getInstance(): FirebaseCrashlytics = FirebaseApp.getInstance().let { app ->
            instance?.takeIf { it.core.dataCollectionArbiter.firebaseApp === app }
                ?: FirebaseCrashlytics(CrashlyticsCore(app)).also { instance = it }
        }
    }
}
