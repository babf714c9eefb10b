/*
 * Lets the walk navigation helper singleton build the whole content view in onCreate, then starts
 * guidance straight away. The activity adds no views or lifecycle handling of its own.
 */
package com.evsatro.bbvv.ewer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.baidu.mapapi.walknavi.WalkNavigateHelper

/** Shows the walking navigation view of the planned route and starts the navigation. */
class WalkNavigationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WalkNavigateHelper.getInstance().onCreate(this))
        WalkNavigateHelper.getInstance().startWalkNavi(this)
    }
}
