/*
 * Hosts a single fragment that receives the launching intent's extras unchanged as its arguments.
 * It is added only on a fresh start, because after recreation the fragment manager restores it
 * with those arguments already set.
 */
package com.evsatro.bbvv.ewer

import android.os.Bundle
import com.evsatro.bbvv.lpok.BaseActivity
import com.hzdx.navigation.sddhzs.R
import unnamed.NavigationFragment

/** Hosts NavigationFragment, with the intent's extras (currentLocation, city, addrStr) as its arguments. */
class NavigationActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_navigation

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_navigation_content, NavigationFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    override fun initData() {}
}
