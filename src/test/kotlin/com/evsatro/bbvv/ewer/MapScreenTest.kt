/*
 * Robolectric tests of the map tab in MainActivity. Location comes from the shadowed
 * LocationManager, whose simulated GPS fixes and provider switches drive the app's location flow,
 * and every Geocoder answers through OneAddressGeocoder. Each test launches a fresh activity,
 * clicks tool buttons, answers permission requests and taps the map through its click listener. It
 * then reads the map's overlays, location data and status, along with the measure panel, dialogs,
 * toasts and started intents. idle runs the main looper after each step, so posted work has
 * finished before the assertions.
 */
package com.evsatro.bbvv.ewer

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.*
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.*
import com.baidu.mapapi.model.LatLng
import com.evsatro.bbvv.MainActivity
import com.evsatro.bbvv.fgdg.SettingActivity
import com.hzdx.navigation.sddhzs.R.id.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.PermissionDialog
import java.util.Locale
import kotlin.math.sin

/**
 * The address and city that the shadow Geocoder returns, expected back in the extras handed to
 * navigation.
 */
private const val ADDR = "东城区正义路2号"
private const val CITY = "北京市"

/** One address for every Geocoder north of the equator, none south (Robolectric's shadow answers per instance; each fix makes a new one). */
@Implements(Geocoder::class)
class OneAddressGeocoder {
    /**
     * Returns one address whatever max is, and none for a fix south of the equator, which the
     * no-fix test relies on.
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int) = if (lat < 0) emptyList() else
        listOf(Address(Locale.CHINA).apply { setAddressLine(0, ADDR); locality = CITY })

    companion object {
        @JvmStatic @Implementation
        fun isPresent() = true
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OneAddressGeocoder::class])
class MapScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the system LocationManager; the tests switch the GPS provider and push fixes
     * through it.
     */
    private val location = shadowOf(app.getSystemService(LocationManager::class.java))
    private val perms = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
    /**
     * Radius in metres used to work out the expected lengths and areas: an arc is this radius
     * times the angle in radians.
     */
    private val radius = 6378137.0
    private lateinit var activity: MainActivity
    private val map get() = activity.findViewById<MapView>(mp_amap_map).map

    /**
     * Grants permissions and sets the GPS switch before building the activity, because the launch
     * itself may already ask for a location.
     */
    private fun launch(granted: Boolean = false, gps: Boolean = true) {
        if (granted) shadowOf(app).grantPermissions(*perms)
        location.setProviderEnabled(GPS_PROVIDER, gps)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun view(id: Int) = activity.findViewById<View>(id)
    /**
     * Clicks and then idles, so listeners and posted work have run before the assertions that
     * follow.
     */
    private fun click(id: Int) = view(id).performClick().also { idle() }
    /**
     * Visibility of the measure panel, the search bar and the tool row, in that order; [true,
     * false, false] means measuring.
     */
    private fun panel() = listOf(rl_map_measure, tv_map_search, ll_rl_map_utils).map { view(it).isShown }
    private fun result() = listOf(tv_map_measure_title, tv_map_measure_result, tv_map_measure_unit)
        .map { (view(it) as TextView).text.toString() }
    /**
     * Calls the map's click listener directly, as a tap at that point would, and fails if no
     * listener is set.
     */
    private fun tap(lat: Double, lng: Double) = map.clickListener!!.onMapClick(LatLng(lat, lng))
    /**
     * Collects the options of all overlays of one type, such as polylines or text labels.
     */
    private inline fun <reified T> options() = map.overlays.map { it.options }.filterIsInstance<T>()
    private fun labels() = options<TextOptions>().map { it.text }
    private fun fix(lat: Double, lng: Double) = Location(GPS_PROVIDER).apply { latitude = lat; longitude = lng; accuracy = 12f }

    private fun assertCentredOn(lat: Double, lng: Double) {
        assertEquals(listOf(lat, lng, 12.0), map.locationData!!.run { listOf(latitude, longitude, accuracy.toDouble()) })
        assertEquals(LatLng(lat, lng) to 18f, map.mapStatus!!.run { target to zoom })
    }

    /**
     * Checks that the newest dialog is the location PermissionDialog and that it is showing, then
     * presses sure or cancel and returns the dialog so callers can compare dialogs.
     */
    private fun permissionDialog(sure: Boolean): PermissionDialog {
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        assertTrue(dialog.isShowing)
        assertEquals("无法使用位置权限", dialog.findViewById<TextView>(tv_request_permission_title).text.toString())
        dialog.findViewById<View>(if (sure) tv_request_permission_sure else tv_request_permission_cancel).performClick()
        idle()
        return dialog
    }

    private fun answerPermissionRequest(result: Int) {
        // The activity's last permission request must ask for exactly fine and coarse location, in
        // that order, and the answer gives both the same result.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(perms.toList(), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, perms, intArrayOf(result, result))
        idle()
    }

    @Test
    fun locateAsksPermissionThenCentresOnTheFixAtZoom18() {
        launch()
        click(tv_map_dw)
        // Grants in the shadow first, so a later permission check agrees with the granted answer.
        shadowOf(app).grantPermissions(*perms)
        answerPermissionRequest(PERMISSION_GRANTED)
        location.simulateLocation(fix(31.2304, 121.4737))
        idle()
        assertCentredOn(31.2304, 121.4737)
    }

    @Test
    fun locateWithPermissionDeniedOffersTheAppSettings() {
        launch()
        shadowOf(app).denyPermissions(*perms)
        click(tv_map_dw)
        answerPermissionRequest(PERMISSION_DENIED)
        permissionDialog(sure = true)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:" + app.packageName, started.dataString)
        assertTrue(location.locationUpdateListeners.isEmpty())
    }

    @Test
    fun locateWithGpsOffOffersTheLocationSettingsForResult999() {
        launch(granted = true, gps = false)
        click(tv_map_dw)
        permissionDialog(sure = true)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
        // the activity sees the result registry's code; the fragment's code waits in its FragmentManager
        val launched = FragmentManager::class.java.getDeclaredField("mLaunchedFragments")
            .apply { isAccessible = true }.get(activity.supportFragmentManager) as java.util.ArrayDeque<*>
        val info = launched.single()!!
        assertEquals(999, info.javaClass.getDeclaredField("mRequestCode").apply { isAccessible = true }.getInt(info))
    }

    @Test
    fun callbackWithoutFixToastsItsTypeAndKeepsTheMapOnTheLastFix() {
        launch(granted = true) // starts a request that waits for a fix
        location.simulateLocation(fix(-30.0, 120.0))
        idle()
        // The southern fix still centres the map, even though it has no address.
        assertCentredOn(-30.0, 120.0)
        location.setLastKnownLocation(GPS_PROVIDER, null)
        click(tv_map_dw) // that fix has no address: a new request waits
        location.setProviderEnabled(GPS_PROVIDER, false) // and ends without a fix (locType 69)
        idle()
        assertEquals("定位开关未打开，请检查定位服务开关是否打开", ShadowToast.getTextOfLatestToast())
        // The failed request must leave the map on the earlier fix rather than clear it.
        assertCentredOn(-30.0, 120.0)
    }

    @Test
    fun lengthShowsWholeMetresBelow1000ElseWholeKmAndIgnoresAThirdTap() {
        launch()
        click(tv_map_ccd)
        assertTrue(view(tv_map_ccd).isSelected)
        assertEquals(listOf(true, false, false), panel())
        assertEquals(listOf("测长度", "0", "km"), result())
        // 0.0089° of latitude is 990.7 m, 0.009° is 1001.9 m
        for ((dLat, shown) in listOf(0.0089 to listOf("990", "m"), 0.009 to listOf("1", "km"))) {
            // Clicking the tool again must leave measuring on with the earlier drawing gone, since
            // each round expects only its own two markers.
            click(tv_map_ccd)
            val metres = radius * Math.toRadians(dLat)
            // Checks the expected figure itself: 990.7 m stays in metres and truncates to 990,
            // while 1001.9 m becomes 1.0019 km and truncates to 1.
            assertEquals(shown[0], (if (metres < 1000) metres else metres / 1000).toInt().toString())
            // The third tap must be ignored, so the line keeps only the first two points.
            tap(30.0, 120.0); tap(30.0 + dLat, 120.0); tap(31.0, 121.0)
            assertEquals(2, map.overlays.count { it is Marker })
            assertEquals(listOf(LatLng(30.0, 120.0), LatLng(30.0 + dLat, 120.0)), options<PolylineOptions>().single().points)
            assertEquals(listOf(shown.joinToString("")), labels())
            assertEquals(listOf("测长度") + shown, result())
        }
        // Keeps the map from before the removal, because afterwards the view lookup no longer
        // reaches it.
        val drawn = map
        activity.supportFragmentManager.run { beginTransaction().remove(findFragmentByTag("map")!!).commitNow() }
        assertTrue(drawn.overlays.isEmpty()) // the map view was destroyed with the fragment
    }

    @Test
    fun areaFillsTheTappedRectangleInSquareMetresBelowAMillionElseKm2() {
        launch()
        click(tv_map_cmj)
        assertTrue(view(tv_map_cmj).isSelected)
        assertEquals(listOf("测面积", "0", "km"), result())
        // squares from the equator: 0.0089° a side is 981,572 m², 0.009° is 1,003,754 m²
        for ((d, shown) in listOf(0.0089 to listOf("981572", "m²"), 0.009 to listOf("1", "km²"))) {
            click(tv_map_cmj)
            // Spherical area between latitude 0 and d over d degrees of longitude: for 0.0089 it
            // truncates to 981572 m², and 1,003,754 m² becomes 1.003754 km², shown as 1.
            val m2 = radius * radius * Math.toRadians(d) * sin(Math.toRadians(d))
            assertEquals(shown[0], (if (m2 < 1e6) m2 else m2 / 1e6).toInt().toString())
            // The first two taps are opposite corners of the rectangle, and the third tap is
            // ignored.
            tap(0.0, 100.0); tap(d, 100.0 + d); tap(1.0, 101.0)
            assertEquals(2, map.overlays.count { it is Marker })
            val area = options<PolygonOptions>().single()
            assertEquals(listOf(LatLng(0.0, 100.0), LatLng(d, 100.0), LatLng(d, 100.0 + d), LatLng(0.0, 100.0 + d)), area.points)
            // A fill colour of 0 would be fully transparent, so any other value makes the area
            // visible.
            assertTrue(area.fillColor != 0)
            assertEquals(listOf(shown.joinToString("")), labels())
            assertEquals(listOf("测面积") + shown, result())
        }
    }

    @Test
    fun deleteClearsButKeepsTheModeAndCloseLeavesMeasuring() {
        launch()
        click(tv_map_cmj)
        tap(0.0, 100.0); tap(0.0089, 100.0089)
        // Delete clears the drawing but keeps area mode, so two new taps measure again straight
        // away.
        click(iv_map_measure_delete)
        assertTrue(map.overlays.isEmpty())
        assertTrue(view(tv_map_cmj).isSelected)
        assertEquals(listOf(true, false, false), panel())
        assertEquals(listOf("测面积", "0", "km"), result())
        tap(0.0, 100.0); tap(0.0089, 100.0089)
        assertEquals(listOf("981572m²"), labels())
        click(iv_map_measure_close)
        assertTrue(map.overlays.isEmpty())
        assertFalse(view(tv_map_cmj).isSelected)
        assertEquals(listOf(false, true, true), panel())
        tap(0.0, 100.0); tap(0.0089, 100.0089)
        assertTrue(map.overlays.isEmpty())
    }

    @Test
    fun trafficTogglesTheCustomColouredLayerAndIgnoresMapTaps() {
        launch()
        click(tv_map_lk)
        assertTrue(map.isTrafficEnabled && view(tv_map_lk).isSelected)
        assertArrayEquals(intArrayOf(-16115788, -15719961, -12136193, -8531376), map.trafficColors)
        // Traffic is not a measure mode, so taps on the map add no overlays.
        tap(30.0, 120.0); tap(30.1, 120.0)
        assertTrue(map.overlays.isEmpty())
        click(tv_map_lk)
        assertFalse(map.isTrafficEnabled || view(tv_map_lk).isSelected)
    }

    @Test
    fun searchAndRouteOpenNavigationFromAnAddressedFix() {
        launch(granted = true) // the launch asks for a fix; the engine is initialised
        location.simulateLocation(fix(39.9, 116.4))
        idle()
        // Both buttons must pass the same located fix, with the geocoded city and address, to
        // NavigationActivity.
        for (button in listOf(tv_map_search, tv_map_lx)) {
            click(button)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(NavigationActivity::class.java.name, started.component!!.className)
            val fix = started.getParcelableExtra<BDLocation>("currentLocation")!!
            assertEquals(listOf(39.9, 116.4), listOf(fix.latitude, fix.longitude))
            assertEquals(listOf(CITY, ADDR), listOf("city", "addrStr").map { started.getStringExtra(it) })
        }
    }

    @Test
    fun searchAndRouteWithoutAFixAskForGpsOrANewFix() {
        launch(gps = false)
        // Permissions are granted after launch, so only the GPS switch blocks locating.
        shadowOf(app).grantPermissions(*perms)
        click(tv_map_search)
        assertEquals("请打开系统定位开关", ShadowToast.getTextOfLatestToast())
        val searchDialog = permissionDialog(sure = false)
        click(tv_map_lx)
        // Route shows a new dialog of its own but no second toast, so the count stays at one.
        assertTrue(permissionDialog(sure = false) !== searchDialog)
        assertEquals(1, ShadowToast.shownToastCount())
        location.setProviderEnabled(GPS_PROVIDER, true)
        click(tv_map_search)
        // With GPS back on, search starts a request whose listener waits on the GPS provider.
        val first = location.getLocationUpdateListeners(GPS_PROVIDER).single()
        click(tv_map_lx) // a new request replaces the waiting one
        assertNotSame(first, location.getLocationUpdateListeners(GPS_PROVIDER).single())
    }

    @Test
    fun settingsOpensTheSettingScreen() {
        launch()
        click(tv_map_sz)
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
