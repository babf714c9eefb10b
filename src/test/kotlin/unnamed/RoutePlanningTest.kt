/*
 * Drives the route-planning screen through its synthetic view properties: search history and city
 * suggestions, picking a suggestion to fill the start or end point, route tabs with time and
 * distance labels, and driving, bike or walk guidance. Each screen opens with a fake current
 * location a given number of metres due south of a fixed point. That offset sets every route
 * length the tests expect. Picked suggestions go into SearchHistory and route state lives in the
 * shared route result manager, so tests read effects there as well as in the views.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.mapapi.bikenavi.BikeNavigateHelper
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo
import com.baidu.mapapi.walknavi.WalkNavigateHelper
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.evsatro.bbvv.ewer.BikeNavigationActivity
import com.evsatro.bbvv.ewer.NavigationActivity
import com.evsatro.bbvv.ewer.WalkNavigationActivity
import com.hzdx.navigation.sddhzs.R
import kotlinx.android.synthetic.main.fragment_map_navigation.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RoutePlanningTest {
    private val tam = LatLng(39.903740, 116.397827) // 天安门广场
    private val tamAddr = "北京市东城区东长安街"
    private val here = "北京市东城区前门大街"

    /** The screen as the map screen opens it, my location [metres] south of the square. */
    private fun open(metres: Double): NavigationActivity {
        val loc = BDLocation().apply {
            // Dividing metres by the Earth's radius in metres gives the arc in radians: 600.5 m is
            // about 9.415e-5 rad, or 0.0053944 degrees taken off the latitude; the longitude is
            // unchanged, so the offset is purely north-south.
            latitude = tam.latitude - Math.toDegrees(metres / 6378137.0); longitude = tam.longitude
            addrStr = here; city = "北京市"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), NavigationActivity::class.java)
            .putExtra("currentLocation", loc).putExtra("city", loc.city).putExtra("addrStr", loc.addrStr)
        return Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().get()
    }

    /**
     * Picks the square as the end point, which makes the screen plan a route in the current mode.
     */
    private fun route(metres: Double) = open(metres).apply { pick("天安门", "天安门广场") }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun View.tap() = performClick().also { idle() }
    private val View.shown get() = visibility == View.VISIBLE
    private val TextView.s get() = text.toString()
    /**
     * Setting the search text starts the suggestion lookup; the idle lets the result list be
     * posted.
     */
    private fun Activity.type(s: String) = tv_navigation_search.setText(s).also { idle() }
    /**
     * Lays out the result list at full-screen size so its rows are bound before they are read.
     */
    private fun Activity.list() = rv_navigation_search_result.apply {
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920)
    }
    private fun Activity.keys() = (list().adapter as SuggestionAdapter).data.map { it.key }
    private fun history() = SearchHistory.getHistory().map { it.key }
    /**
     * first throws if no row matches; the safe call skips rows such as the no-results line that
     * have no key view.
     */
    private fun Activity.pick(keyword: String, key: String) {
        type(keyword)
        val rv = list()
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_suggestion_key)?.text == key }.tap()
    }
    private fun Activity.tabs() = listOf(in_navigation_one, in_navigation_two, in_navigation_three)
    private fun View.tab() = listOf(R.id.tv_prefer, R.id.tv_time, R.id.tv_distance).map { findViewById<TextView>(it).s }
    private fun Activity.first() = in_navigation_one.tab()
    private fun Activity.selected() = tabs().map { it.isSelected }
    private fun Activity.ends() = listOf(et_navigation_start.s, et_navigation_end.s)
    private fun Activity.overlays() = (fl_navigation_container.getChildAt(0) as MapView).map.overlays
    private fun results() = BaiduNaviManagerFactory.getRouteResultManager()
    /**
     * Counts only route lines among the overlays, leaving markers out.
     */
    private fun Activity.polylines() = overlays().count { it.options is PolylineOptions }

    /** 开始导航 (bike/walk): the activity started 1 s later; its guidance text. */
    private fun Activity.launch(cls: Class<out Activity>): String {
        tv_navigation_start.tap()
        // Null right after the tap shows the launch is deferred; the activity starts only after
        // one second of looper time.
        assertNull(shadowOf(this).nextStartedActivity)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val started = shadowOf(this).nextStartedActivity
        assertEquals(cls.name, started.component!!.className)
        val nav = Robolectric.buildActivity(cls, started).setup().get()
        // The guidance text is the only child of the started activity's content frame, so that
        // activity's content view must be a TextView.
        return (nav.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).s
    }

    @Test
    fun opensOnSearchPanelWithHistory() {
        // The test starts from an empty history, so the bare screen shows only the search panel;
        // once two entries exist, the list opens on its own.
        val bare = open(600.5)
        assertTrue(bare.rl_navigation_search.shown)
        assertFalse(bare.ll_navigation_search_result.shown || bare.rl_pre_navigation.shown)

        SearchHistory.add(SuggestionInfo("天安门广场", "北京市", "东城区", tamAddr, tam))
        SearchHistory.add(SuggestionInfo("北京站", "北京市", "东城区", "毛家湾胡同", LatLng(39.90288, 116.42713)))
        val a = open(600.5)
        assertTrue(a.ll_navigation_search_result.shown)
        assertEquals("搜索记录", a.ll_navigation_search_title.s)
        // History lists the newest entry first.
        assertEquals(listOf("北京站", "天安门广场"), a.keys())
        // Tapping a history row makes it the end point and leaves the start as my location.
        a.list().getChildAt(1).tap()
        assertEquals(listOf("我的位置", tamAddr), a.ends())
    }

    @Test
    fun fieldsPrefillAndKeywordListsCityMatches() {
        val a = route(600.5)
        // Tapping a field reopens search prefilled with that field's address and hides the route
        // panels.
        a.et_navigation_end.tap()
        assertEquals(tamAddr, a.tv_navigation_search.s)
        assertTrue(a.rl_navigation_search.shown && a.ll_navigation_search_result.shown)
        assertFalse(a.rl_pre_navigation.shown || a.ll_navigation_result.shown)
        a.et_navigation_start.tap()
        assertEquals(here, a.tv_navigation_search.s)

        a.type("xyz")
        // With no match, the list shows a single plain-text row instead of suggestion rows.
        assertEquals("暂无相关地址", (a.list().getChildAt(0) as TextView).s)
        a.type("站") // not those of other cities
        assertEquals("相关地址", a.ll_navigation_search_title.s)
        assertEquals(listOf("北京站", "北京西站", "北京南站"), a.keys())
        // The delete button clears the text but leaves the last suggestions listed.
        a.iv_navigation_search_delete.tap()
        assertEquals("", a.tv_navigation_search.s)
        assertEquals(listOf("北京站", "北京西站", "北京南站"), a.keys())
    }

    @Test
    fun suggestionsWithoutPointOrAddressAreDropped() {
        val a = open(600.5)
        a.type("北京市") // 朝阳区 matches but has no point
        assertEquals(listOf("天安门广场", "故宫博物院", "北京站", "北京西站", "北京南站", "北京大学", "颐和园", "北京首都国际机场"), a.keys())
        a.type("王府") // 王府井 has no address
        assertEquals(emptyList<String>(), a.keys())
    }

    @Test
    fun pickedSuggestionSetsPointAndPlansCurrentMode() {
        val a = route(600.5)
        assertFalse(a.rl_navigation_search.shown || a.ll_navigation_search_result.shown)
        assertTrue(a.rl_pre_navigation.shown && a.ll_navigation_result.shown)
        // 600.5 m times 1.3 is 780.65 m, shown truncated as 780米; 780.65 / 11 is about 71 s, shown
        // as 1分.
        assertEquals(listOf("推荐", "1分", "780米"), a.first())
        assertEquals("路线加载中", ShadowToast.getTextOfLatestToast())

        // After switching to rb_navigation_bx and picking a new start, the first tab reads 推荐路线
        // instead of the driving label 推荐.
        a.rb_navigation_bx.tap()
        a.et_navigation_start.tap()
        a.pick("颐和", "颐和园")
        assertEquals(listOf("北京市海淀区新建宫门路19号", tamAddr), a.ends())
        // The newly picked place goes in front of the earlier one.
        assertEquals(listOf("颐和园", "天安门广场"), history())
        // Markers are drawn for the start and then the end, at the exact points of the picked
        // suggestions.
        assertEquals(listOf(LatLng(39.999982, 116.275475), tam),
            a.overlays().filterIsInstance<Marker>().map { (it.options as MarkerOptions).position })
        assertEquals("推荐路线", a.first()[0])
    }

    @Test
    fun drivingShowsRouteTabsAndGuidesChosenRoute() {
        val a = route(6000.5)
        // Driving offers three tabs; on the first, 6000.5 m gives 7800.65 m, truncated to 7公里, and
        // about 709 s, shown as 11分.
        assertEquals(listOf(listOf("推荐", "11分", "7公里"), listOf("时间少", "10分", "9公里"), listOf("距离短", "15分", "7公里")),
            a.tabs().map { it.tab() })
        assertEquals(listOf(true, false, false), a.selected())
        a.in_navigation_two.tap()
        assertEquals(listOf(false, true, false), a.selected())
        a.tv_navigation_start.tap()
        assertTrue(results().isNaviStarted)
        val guide = a.supportFragmentManager.findFragmentByTag("NavigationGuide") as NavigationGuideFragment
        // The guide names the tab that was selected, not the first one.
        assertEquals("导航中：时间少，全程9000米", (guide.requireView() as TextView).s)
    }

    @Test
    fun bikingPlansBicycleOrEbikeAndLaunches() {
        val a = route(2400.5)
        a.rb_navigation_qx.tap()
        // Choosing rb_navigation_qx shows the bike panel and starts the bike engine; its route has
        // two markers and one line, and only the first tab is shown.
        assertTrue(a.fl_biking_navigation.shown && BikeNavigateHelper.getInstance().isInitEngine)
        assertEquals(listOf(2, 1), listOf(a.overlays().count { it is Marker }, a.polylines()))
        assertEquals(listOf("推荐路线", "10分", "2公里"), a.first())
        assertFalse(a.in_navigation_two.shown || a.in_navigation_three.shown)

        // Switching vehicle replans at once: rb_biking_navigation_ddc takes 6 minutes where
        // rb_biking_navigation_zxc takes 10 over the same route.
        a.rb_biking_navigation_ddc.tap()
        assertEquals("6分", a.first()[1])
        a.rb_biking_navigation_zxc.tap()
        assertEquals("10分", a.first()[1])
        assertEquals("骑行导航中，全程2400米", a.launch(BikeNavigationActivity::class.java))
    }

    @Test
    fun walkingReplacesBikeEngineAndLaunches() {
        val a = route(1500.5)
        a.rb_navigation_qx.tap()
        a.rb_navigation_bx.tap()
        // Leaving bike mode hides its panel and releases the bike engine, while the walk engine
        // starts.
        assertFalse(a.fl_biking_navigation.shown || BikeNavigateHelper.getInstance().isInitEngine)
        assertTrue(WalkNavigateHelper.getInstance().isInitEngine)
        // Three overlays, one of them the route line.
        assertEquals(listOf(3, 1), listOf(a.overlays().size, a.polylines()))
        assertEquals(listOf("推荐路线", "20分", "1公里"), a.first())
        assertEquals("步行导航中，全程1500米", a.launch(WalkNavigationActivity::class.java))

        val b = route(1500.5).apply { rb_navigation_bx.tap(); tv_navigation_start.tap() }
        // The delayed launch is tied to the activity's only fragment; removing that fragment
        // before the second passes stops the start.
        b.supportFragmentManager.run { beginTransaction().remove(fragments.single()).commitNow() } // left within the second
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(shadowOf(b).nextStartedActivity)
    }

    @Test
    fun swapExchangesPointsAndPlansAgain() {
        val a = route(6000.5)
        val toasts = ShadowToast.shownToastCount()
        a.iv_navigation_exchange.tap()
        assertEquals(listOf(tamAddr, "我的位置"), a.ends())
        assertTrue(a.ll_navigation_result.shown && a.in_navigation_three.shown)
        // The swap replans, which shows exactly one more toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        a.et_navigation_end.tap()
        // After the swap, each field prefills with the other point's address.
        assertEquals(here, a.tv_navigation_search.s)
        a.et_navigation_start.tap()
        assertEquals(tamAddr, a.tv_navigation_search.s)
    }

    @Test
    fun backButtonsCloseSearchOrLeave() {
        val b = open(600.5)
        b.iv_navigation_back.tap()
        assertTrue(b.isFinishing)

        val a = route(600.5)
        // With search opened from a planned route, back closes the search, clears its text and
        // returns to the route panels instead of leaving.
        a.et_navigation_end.tap()
        a.iv_navigation_back.tap()
        assertFalse(a.isFinishing || a.rl_navigation_search.shown)
        assertTrue(a.rl_pre_navigation.shown && a.ll_navigation_result.shown)
        assertEquals("", a.tv_navigation_search.s)
        a.iv_navigation_back_two.tap()
        assertTrue(a.isFinishing)
    }

    /**
     * 503.5 m gives 654.55 m, shown as 654米, and 59.5 s, shown as 0分; 769.5 m gives 1000.35 m,
     * still 1000米, while 770.5 m gives 1001.65 m and switches to 1公里; 30457.3 m gives 3599.5 s, so
     * 59分, and 30465.7 m gives 3600.5 s, so 1小时0分.
     */
    @Test
    fun timeAndDistanceFormatsAtTheirBounds() {
        // tab one: 1.3 x distance at 11 m/s
        mapOf(503.5 to listOf("0分", "654米"), 769.5 to listOf("1分", "1000米"), 770.5 to listOf("1分", "1公里"),
            30457.3 to listOf("59分", "39公里"), 30465.7 to listOf("1小时0分", "39公里")).forEach { (metres, expected) ->
            assertEquals("$metres m", expected, route(metres).first().drop(1))
        }
    }

    @Test
    fun notFoundWhenEndEqualsStart() {
        // With no offset, the picked point equals my location, so the end field shows 我的位置.
        val a = route(0.0)
        assertEquals("我的位置", a.et_navigation_end.s)
        a.rb_navigation_qx.tap()
        // With start and end at the same place, bike planning finds nothing: a toast appears, the
        // result panel is hidden and no route line is drawn.
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast())
        assertFalse(a.ll_navigation_result.shown)
        assertEquals(0, a.polylines())
    }

    @Test
    fun fewerRoutesHideTabsAndThirdTabRefuses() {
        val a = route(3000.5)
        // A 3000.5 m route yields only two routes, so the third tab is hidden.
        assertEquals(listOf(true, true, false), a.tabs().map { it.shown })
        a.in_navigation_two.tap()
        // Tapping the hidden third tab changes nothing, so the second stays selected;
        // selectedRoute counts from zero.
        a.in_navigation_three.tap()
        assertEquals(listOf(false, true, false), a.selected())
        assertEquals(1, results().selectedRoute)
    }
}
