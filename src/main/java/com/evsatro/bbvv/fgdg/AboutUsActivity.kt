/*
 * Shows a static about screen: initView pads the header below the status bar, switches to light
 * status bar mode and makes the back arrow finish the activity, while initData fills the version
 * label.
 */
package com.evsatro.bbvv.fgdg

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hzdx.navigation.sddhzs.R
import com.evsatro.bbvv.lpok.BaseActivity
import unnamed.AppInfo
import unnamed.StatusBarHelper

class AboutUsActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_about_us

    override fun initView( savedInstanceState: Bundle?) {
        StatusBarHelper.adjustTopPadding(this.findViewById<RelativeLayout>(R.id.rl_about_us_top))
        StatusBarHelper.setLightMode(this, true)

        //返回
        findViewById<ImageView>(R.id.iv_about_us_back).setOnClickListener {
            onBackClick(it)
        }
    }

    override fun initData() {
        //版本号显示
        findViewById<TextView>(R.id.tv_about_us_version).text = "V"+ AppInfo.getVersionName()
    }

    private fun onBackClick(view: View) {
        finish()
    }
}
