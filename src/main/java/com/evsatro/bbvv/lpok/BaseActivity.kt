/*
 * Fixes the start-up order of the app's activities: the layout is set before initView so views can
 * be found there, and initData runs last, once they are wired.
 */
package com.evsatro.bbvv.lpok

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets [layoutId] as the content, then runs initView and initData.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract val layoutId: Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initView(savedInstanceState)
        initData()
    }
}
