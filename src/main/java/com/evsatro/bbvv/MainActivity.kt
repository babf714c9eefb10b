/*
 * Builds the main screen from two fragments stacked in one container and switches between them
 * with a radio group. Switching shows one fragment and hides the other instead of replacing it, so
 * each keeps its views and state. Both fragments are looked up by tag first. After recreation the
 * restored instances are reused, and only a fresh start creates and adds them, with the hotline
 * hidden.
 */
package com.evsatro.bbvv

import android.os.Bundle
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.evsatro.bbvv.ewer.MapFragment
import com.evsatro.bbvv.lpok.BaseActivity
import com.hzdx.navigation.sddhzs.R
import unnamed.InsuranceHotlineFragment
import unnamed.NaviHelper
import unnamed.StatusBarHelper

/** The launcher: the map and the hotline as two tabs. */
class MainActivity : BaseActivity() {
    private lateinit var mapFragment: Fragment
    private lateinit var hotlineFragment: Fragment

    override val layoutId: Int
        get() = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setLightMode(this, true)
        NaviHelper.initEngine(this, true)
        mapFragment = supportFragmentManager.findFragmentByTag(TAG_MAP) ?: MapFragment()
        hotlineFragment = supportFragmentManager.findFragmentByTag(TAG_HOTLINE) ?: InsuranceHotlineFragment()
        // On recreation the fragment manager has already restored both fragments with their hidden
        // state, so adding them again would duplicate them. commitNow attaches them before the tab
        // listener below can fire.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_main_content, mapFragment, TAG_MAP)
                .add(R.id.fl_main_content, hotlineFragment, TAG_HOTLINE)
                .hide(hotlineFragment)
                .commitNow()
        }
        findViewById<RadioGroup>(R.id.rg_main_tab).setOnCheckedChangeListener { _, checkedId ->
            val showMap = checkedId == R.id.rb_main_map
            // Any checked id other than the map button shows the hotline.
            supportFragmentManager.beginTransaction()
                .show(if (showMap) mapFragment else hotlineFragment)
                .hide(if (showMap) hotlineFragment else mapFragment)
                .commit()
        }
    }

    override fun initData() {}

    companion object {
        private const val TAG_MAP = "map"
        private const val TAG_HOTLINE = "hotline"
    }
}
