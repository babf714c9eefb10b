/*
 * Robolectric tests that build CityDetailActivity from the exact intent its start method queues on
 * a bare caller, then search the texts of its details scroll view for the requested city's name.
 */
package com.evsatro.bbvv.citydetail

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.hzdx.navigation.sddhzs.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CityDetailActivityTest {
    /**
     * Joins all TextView texts below the view with spaces, depth first.
     */
    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
        else -> ""
    }

    private fun shownFor(city: String): CityDetailActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CityDetailActivity.start(caller, city)
        // Takes the queued intent off the caller's record, so the screen is built exactly as that
        // start asked.
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(CityDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun eachCityShowsItsOwnDetail() {
        val cities = mapOf("beijing" to "北京", "shanghai" to "上海", "hangzhou" to "杭州",
            "chengdu" to "成都", "xian" to "西安", "chongqing" to "重庆")
        for ((key, name) in cities) {
            val detail = texts(shownFor(key).findViewById<NestedScrollView>(R.id.sv_lygl_details))
            assertTrue("$key: $detail", detail.contains(name))
        }
    }

    /**
     * The first intent is taken before the second start and used only afterwards, so the screen
     * must read its city from its own intent and not from anything the later start changed.
     */
    @Test
    fun aScreenCreatedAfterALaterStartKeepsItsOwnCity() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CityDetailActivity.start(caller, "shanghai")
        val intent = shadowOf(caller).nextStartedActivity
        CityDetailActivity.start(caller, "chengdu")
        val first = Robolectric.buildActivity(CityDetailActivity::class.java, intent).setup().get()
        assertTrue(texts(first.findViewById<NestedScrollView>(R.id.sv_lygl_details)).contains("上海"))
    }

    @Test
    fun unknownCityShowsBeijingAndBackFinishes() {
        // "lhasa" is none of the six known keys, so Beijing's detail is expected.
        val activity = shownFor("lhasa")
        assertTrue(texts(activity.findViewById<NestedScrollView>(R.id.sv_lygl_details)).contains("北京"))
        activity.findViewById<View>(R.id.iv_lygl_details_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
