/*
 * Opens the main screen, switches to the hotline tab and checks its two lists of phone lines. It
 * covers their rows, the dial intents raised by tapping rows or the fixed emergency buttons, and
 * the tab that swaps one list for the other. Each test gets a fresh activity from the
 * before-method. Rows are read after laying out the list by hand, and each tap is checked through
 * the next started intent.
 */
package unnamed

import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsatro.bbvv.MainActivity
import com.hzdx.navigation.sddhzs.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InsuranceHotlineFragmentTest {
    private lateinit var activity: MainActivity

    /**
     * Runs before each test; the idle lets the fragment transaction started by the tab click
     * complete, so the hotline views exist.
     */
    @Before
    fun openHotlineTab() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rb_main_hotline).performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Measures the list at a fixed 1080-pixel width and up to 4000 pixels of height, then lays it
     * out, so the adapter binds rows that can be read; only bound children are returned, so rows
     * beyond that height would be missing.
     */
    private fun rows(listId: Int): List<Pair<String, String>> {
        val list = activity.findViewById<RecyclerView>(listId)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tv_insurance_name).text.toString() to
                it.findViewById<TextView>(R.id.tv_insurance_number).text.toString()
        }
    }

    /**
     * Consumes the next started intent, so each call checks exactly one tap and fails if that tap
     * started nothing.
     */
    private fun dialled(): String {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        return intent.data.toString()
    }

    @Test
    fun rescueLinesShowAndDialTheirNumber() {
        val rescue = rows(R.id.rv_jydh_dljy)
        assertEquals(6, rescue.size)
        assertEquals("平安车险免费救援" to "9511转5转2", rescue[0])
        activity.findViewById<RecyclerView>(R.id.rv_jydh_dljy).getChildAt(0).performClick()
        // The first row shows extension digits after its number, but the dial URI keeps only the
        // leading number.
        assertEquals("tel:9511", dialled())
        for ((id, number) in listOf(R.id.ll_call_110 to "110", R.id.ll_call_122 to "122", R.id.ll_call_120 to "120")) {
            activity.findViewById<View>(id).performClick()
            assertEquals("tel:$number", dialled())
        }
        val hotline = activity.supportFragmentManager.findFragmentByTag("hotline")!!
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once, without going through the looper.
        activity.supportFragmentManager.beginTransaction().detach(hotline).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(hotline).commitNow()
        assertEquals(6, rows(R.id.rv_jydh_dljy).size) // a view made again lists each line once
    }

    @Test
    fun insurersTabSwapsListAndStyles() {
        activity.findViewById<View>(R.id.fl_jydh_bxgs).performClick()
        val selected = activity.findViewById<TextView>(R.id.tv_jydh_bxgs)
        val other = activity.findViewById<TextView>(R.id.tv_jydh_dljy)
        // textSize is in pixels, so the expected sp values are scaled by scaledDensity: the chosen
        // tab is 17 sp and bold, the other 14 sp and regular.
        assertEquals(17f * activity.resources.displayMetrics.scaledDensity, selected.textSize)
        assertEquals(Typeface.BOLD, selected.typeface.style)
        assertEquals(14f * activity.resources.displayMetrics.scaledDensity, other.textSize)
        assertEquals(Typeface.NORMAL, other.typeface.style)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_jydh_bxgs).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.iv_jydh_dljy).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rv_jydh_dljy).visibility)
        val insurers = rows(R.id.rv_jydh_bxgs)
        assertEquals(listOf("平安保险", "人寿保险", "太平洋保险", "人保保险", "天安财险", "中华财险"), insurers.map { it.first })
        // The sixth row, index 5, is 中华财险, the last insurer in the list above.
        activity.findViewById<RecyclerView>(R.id.rv_jydh_bxgs).getChildAt(5).performClick()
        assertEquals("tel:95585", dialled())
    }
}
