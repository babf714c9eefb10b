/*
 * Stores this Application in instance when the process starts, so code without a Context can reach
 * it, and registers AppManager for every activity lifecycle callback.
 */
package com.evsatro.bbvv

import android.app.Application
import unnamed.AppManager

/** Holds the application context for the helpers and tracks the open activities. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(AppManager)
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
