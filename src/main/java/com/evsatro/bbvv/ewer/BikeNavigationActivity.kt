/*
 * Lets the bike navigation helper singleton build the whole content view in onCreate, then starts
 * guidance straight away. The activity adds no views or lifecycle handling of its own.
 */
package com.evsatro.bbvv.ewer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.baidu.mapapi.bikenavi.BikeNavigateHelper

/** Shows the riding navigation view of the planned route and starts the navigation. */
class BikeNavigationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(BikeNavigateHelper.getInstance().onCreate(this))
        BikeNavigateHelper.getInstance().startBikeNavi(this)
    }
}
