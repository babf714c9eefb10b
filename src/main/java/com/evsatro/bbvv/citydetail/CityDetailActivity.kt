/*
 * Shows a detail screen for one city, chosen by a lowercase key. start() puts the key in the
 * Intent. initView fits the header under the status bar, turns on light status bar mode and makes
 * the back icon close the screen. initData reads the key back and adds the matching inflated
 * layout to the scroll view. A missing key falls back to "beijing".
 */
package com.evsatro.bbvv.citydetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import com.hzdx.navigation.sddhzs.R
import com.evsatro.bbvv.lpok.BaseActivity
import unnamed.ViewClick
import unnamed.StatusBarHelper

class CityDetailActivity : BaseActivity() {

    companion object {

        /**
         * The Intent extra that carries the city, so each instance, restored ones included, shows
         * the city it was started with.
         */
        private const val KEY_CITY_NAME = "cityName"

        /**
         * Pass one of the lowercase keys matched in createCityView; any other string shows the
         * Beijing layout.
         */
        fun start(activity: Activity, cityName: String) {
            activity.startActivity(Intent(activity, CityDetailActivity::class.java).putExtra(KEY_CITY_NAME, cityName))
        }

    }

    override val layoutId: Int
        get() = R.layout.activity_lygl_details

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustTopPadding(findViewById<RelativeLayout>(R.id.rl_lygl_details_top))
        StatusBarHelper.setLightMode(this, true)
        // The back icon only finishes this activity, returning to whatever started it.
        ViewClick.click(findViewById<ImageView>(R.id.iv_lygl_details_back), object : ViewClick.OnClickListener() {
            override fun onClick() {
                finish()
            }

        })
    }

    override fun initData() {
        // NestedScrollView accepts a single direct child, so adding a second city view here would
        // throw; a missing extra shows Beijing.
        findViewById<NestedScrollView>(R.id.sv_lygl_details).addView(createCityView(intent.getStringExtra(KEY_CITY_NAME) ?: "beijing"))
    }

    // Inflates the detail layout for the given city; unknown cities fall back to the Beijing layout.
    private fun createCityView(type: String = "beijing"): View {
        // Inflating with a null root drops the layout file's own root params, so MATCH_PARENT on
        // both axes is set explicitly.
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Matching is exact and case-sensitive: "xian" selects view_lygl_details_five, but "Xian"
        // falls to else.
        val view = when (type) {
            "shanghai" ->
                LayoutInflater.from(this).inflate(R.layout.view_lygl_details_two, null, false)
            "beijing" ->
                LayoutInflater.from(this).inflate(R.layout.view_lygl_details_one, null, false)
            "xian" ->
                LayoutInflater.from(this).inflate(R.layout.view_lygl_details_five, null, false)
            "hangzhou" ->
                LayoutInflater.from(this).inflate(R.layout.view_lygl_details_four, null, false)
            "chengdu" ->
                LayoutInflater.from(this).inflate(R.layout.view_lygl_details_three, null, false)
            "chongqing" ->
                LayoutInflater.from(this).inflate(R.layout.view_lygl_details_six, null, false)
            else ->
                LayoutInflater.from(this).inflate(R.layout.view_lygl_details_one, null, false)
        }
        view.layoutParams = layoutParams
        return view
    }

}
