/*
 * Runs the map tab: it shows the user's position, draws area and length measurements from two
 * taps, switches a traffic layer and opens the navigation and settings screens. toolMode and
 * locationPoints are the state shared between the tool buttons, which set and clear them, and the
 * map tap handler, which reads them. A fix travels from LocationClient into LocationListener,
 * which stores it in currentLocation and the coordinate fields. The locate, search and route
 * buttons read those fields instead of requesting again once a fix with an address exists. The map
 * view follows the fragment's pause, resume, save and destroy callbacks.
 */
package com.evsatro.bbvv.ewer

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.map.TextOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.AreaUtil
import com.baidu.mapapi.utils.DistanceUtil
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.hzdx.navigation.sddhzs.R
import com.evsatro.bbvv.fgdg.SettingActivity
import kotlinx.android.synthetic.main.fragment_map.*
import unnamed.BaseFragment
import unnamed.ViewClick
import unnamed.DensityUtil
import unnamed.PermissionDialog
import unnamed.PermissionUtil
import unnamed.StatusBarHelper
import unnamed.ToastUtils
import unnamed.startActivityWithPairs

class MapFragment : BaseFragment() {
    /**
     * Radius of the last stored fix, passed to MyLocationData by updateMyLocationOnMap. It stays 0
     * until storeLocation runs.
     */
    private var currentAccuracy: Float = 0.0f
    /**
     * Registered on the host activity in setupLocationReceiver. The reference is kept so that
     * onDestroy unregisters the same object.
     */
    private var locationReceiver: BroadcastReceiver? = null
    /**
     * Last fix with a real latitude, or null before the first one. The navigation, route and
     * locate handlers treat it as usable only when its addrStr is also non-null.
     */
    private var currentLocation: BDLocation? = null
    /**
     * Taken from mapView in setupMapView. Safe calls skip their work while it is null, while the
     * measuring methods and setTraffic use !! and throw instead.
     */
    private var baiduMap: BaiduMap? = null
    private var mapView: MapView? = null
    /**
     * Client from the latest startLocationService call, kept so that the next call and onDestroy
     * can stop it.
     */
    private var locationClient: LocationClient? = null
    /**
     * Rebuilt by the listener or by updateMyLocationOnMap each time before it is passed to
     * setMyLocationData.
     */
    private var myLocationData: MyLocationData? = null
    /**
     * Mode shared by the buttons and the map tap handler: 0 is none, 1 is measure area, 2 is
     * measure length and 3 is the traffic layer.
     */
    private var toolMode = 0
    /**
     * Taps for the current measurement. Taps stop adding once it holds two points. measureArea
     * replaces those two with four corners, so it also stays full until a button clears it.
     */
    private var locationPoints: ArrayList<LatLng> = ArrayList()

    /**
     * Fallback coordinates held until storeLocation records the first real fix.
     */
    private var currentLatitude: Double = 39.915119
    /**
     * storeLocation overwrites latitude and longitude together, so the pair always comes from the
     * same source.
     */
    private var currentLongitude: Double = 116.403963

    override fun getLayoutId() = R.layout.fragment_map

    /**
     * setupMapView must run before setupMapClickListener, because the click listener is attached
     * through baiduMap. If baiduMap were still null, the safe call would skip it and taps would
     * never be handled.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustTopPadding(requireView())
        setupLocationReceiver()
        setupMapView()
        setupClickListeners()
        setupMapClickListener()
    }

    override fun initData() {

    }
    /**
     * Finds the MapView by id, hides its zoom buttons and turns on the my-location layer that
     * setMyLocationData later updates.
     */
    private fun setupMapView() {
        mapView = requireView().findViewById<MapView>(R.id.mp_amap_map)
        baiduMap = mapView?.map
        mapView?.showZoomControls(false)
        baiduMap?.isMyLocationEnabled = true
        // Location starts on launch only if permission is already held and GPS is on. Otherwise it
        // waits for a button that asks for permission first.
        if (PermissionUtil.hasPermissions(*PermissionUtil.locationPermissions()) && isGpsEnabled()) {
            // Gives a first fix without any button tap. The result arrives later, asynchronously,
            // in LocationListener.
            startLocationService()
        }
    }

    /**
     * As an inner class it writes the fragment's fields directly. startLocationService registers a
     * new instance on each client it builds.
     */
    inner class LocationListener : BDAbstractLocationListener() {
        /**
         * Pushes the fix to the my-location layer first, then animates the camera to it at zoom
         * 18, the same zoom moveToCurrentLocation uses.
         */
        private fun updateMapLocation(location: BDLocation) {
            myLocationData = MyLocationData.Builder()
                .accuracy(location.radius)
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
            baiduMap?.setMyLocationData(myLocationData)

            // The camera moves only for a real fix. Double.MIN_VALUE is the same no-fix marker
            // checked in onReceiveLocation.
            if (location.latitude != Double.MIN_VALUE) {
                val llLocation = LatLng(location.latitude, location.longitude)
                val builder = MapStatus.Builder()
                builder.target(llLocation).zoom(18f)
                baiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }

        /**
         * Called only after the Double.MIN_VALUE check, so the stored fields always hold either a
         * real fix or the initial fallback values.
         */
        private fun storeLocation(location: BDLocation) {
            currentLocation = location
            currentLatitude = location.latitude
            currentLongitude = location.longitude
            currentAccuracy = location.radius
        }

        /**
         * Only these four locType codes show a toast. Any other failure code is silent.
         */
        private fun showLocationError(errorCode: Int) {
            when (errorCode) {
                BDLocation.TypeNetWorkException -> ToastUtils.show("网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位")
                BDLocation.TypeCriteriaException -> ToastUtils.show("定位失败，无法获取有效定位依据，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位")
                BDLocation.TypeLocationServiceOff -> ToastUtils.show("定位开关未打开，请检查定位服务开关是否打开")
                BDLocation.TypeServiceOffAndNoPermission -> ToastUtils.show("定位开关未打开且无定位权限，请检查定位服务开关是否打开，以及是否授予定位权限")
            }
        }

        override fun onReceiveLocation(location: BDLocation?) {
            // The synthetic view lookup is null once the fragment view is gone, so fixes arriving
            // after teardown are dropped.
            if (location != null && mp_amap_map != null) {
                // A latitude of Double.MIN_VALUE marks a callback without a fix. The error is
                // reported by locType and the stored location is left unchanged, so the sentinel
                // never reaches the map or the button handlers.
                if (location.latitude == Double.MIN_VALUE) {
                    showLocationError(location.locType)
                    return
                }
                // The fix is stored before the map is moved, so the locate button later redraws
                // the same point.
                storeLocation(location)
                updateMapLocation(location)
            }
        }
    }

    /**
     * Every call stops the previous LocationClient and builds a new one with its own listener.
     * Coordinates are requested as bd09ll, the system that the map and its LatLng overlays use.
     */
    private fun startLocationService() {
        locationClient?.stop()
        val mLocationClient = LocationClient(requireActivity())
        locationClient = mLocationClient
        // The listener is registered before start() so the first callback has somewhere to go.
        mLocationClient.registerLocationListener(LocationListener())
        val option = LocationClientOption()
        option.setOpenGnss(true)
        // The address is requested because the button handlers need addrStr before they open
        // navigation. A fix without one makes them request again.
        option.setIsNeedAddress(true)
        option.setOnceLocation(true)
        option.setCoorType("bd09ll")
        option.setScanSpan(1000)
        mLocationClient.locOption = option
        mLocationClient.start()
    }

    /**
     * All lookups go through requireView, so this must run after the fragment view exists, which
     * initView ensures.
     */
    private fun setupClickListeners() {
        val tvMapSearch = requireView().findViewById<TextView>(R.id.tv_map_search)
        ViewClick.click(tvMapSearch, object : ViewClick.OnClickListener() {
            override fun onClick() {
                handleNavigationClick()
            }
        })
        val ivMapMeasureDelete = requireView().findViewById<ImageView>(R.id.iv_map_measure_delete)
        ViewClick.click(ivMapMeasureDelete, object : ViewClick.OnClickListener() {
            override fun onClick() {
                // Delete keeps the current mode, so the next two taps start a fresh measurement of
                // the same kind. baiduMap.clear() removes every overlay, including markers and
                // labels.
                locationPoints.clear()
                baiduMap?.clear()
                setTraffic(false)
                setMeasureVisible(true)
            }
        })
        val ivMapMeasureClose = requireView().findViewById<ImageView>(R.id.iv_map_measure_close)
        ViewClick.click(ivMapMeasureClose, object : ViewClick.OnClickListener() {
            override fun onClick() {
                // Close leaves measuring entirely: mode 0, no selection, overlays and traffic off,
                // and the search bar and tool row are shown again.
                toolMode = 0
                tv_map_cmj.isSelected = false
                tv_map_ccd.isSelected = false
                tv_map_lk.isSelected = false
                locationPoints.clear()
                baiduMap?.clear()
                setTraffic(false)
                setMeasureVisible(false)
            }
        })
        // The area button sets toolMode before setMeasureVisible, which picks the panel title from
        // it. Clearing the points here means that switching between area and length always
        // discards a half-finished measurement.
        val tvMapCmj = requireView().findViewById<AppCompatTextView>(R.id.tv_map_cmj)
        ViewClick.click(tvMapCmj, object : ViewClick.OnClickListener() {
            override fun onClick() {
                toolMode = 1
                tv_map_cmj.isSelected = true
                tv_map_ccd.isSelected = false
                tv_map_lk.isSelected = false
                locationPoints.clear()
                baiduMap?.clear()
                setTraffic(false)
                setMeasureVisible(true)
                ToastUtils.show("测面积开启")
            }
        })
        val tvMapCcd = requireView().findViewById<TextView>(R.id.tv_map_ccd)
        ViewClick.click(tvMapCcd, object : ViewClick.OnClickListener() {
            override fun onClick() {
                // Same reset as the area button. Only the mode value and the selected button
                // differ.
                toolMode = 2
                tv_map_cmj.isSelected = false
                tv_map_ccd.isSelected = true
                tv_map_lk.isSelected = false
                locationPoints.clear()
                baiduMap?.clear()
                setTraffic(false)
                setMeasureVisible(true)
                ToastUtils.show("测长度开启")
            }
        })
        val tvMapLk = requireView().findViewById<TextView>(R.id.tv_map_lk)
        ViewClick.click(tvMapLk, object : ViewClick.OnClickListener() {
            override fun onClick() {
                handleTrafficClick()
            }
        })
        val tvMapDw = requireView().findViewById<TextView>(R.id.tv_map_dw)
        ViewClick.click(tvMapDw, object : ViewClick.OnClickListener() {
            override fun onClick() {
                handleLocationClick()
            }
        })
        val tvMapLx = requireView().findViewById<TextView>(R.id.tv_map_lx)
        ViewClick.click(tvMapLx, object : ViewClick.OnClickListener() {
            override fun onClick() {
                handleRouteClick()
            }
        })
        val tvMapSz = requireView().findViewById<TextView>(R.id.tv_map_sz)
        ViewClick.click(tvMapSz, object : ViewClick.OnClickListener() {
            override fun onClick() {
                startActivityWithPairs(SettingActivity::class.java)
            }
        })
    }

    /**
     * The selected state of tv_map_lk drives the toggle. Turning traffic on also ends any
     * measurement and clears its overlays.
     */
    private fun handleTrafficClick() {
        // Selected means traffic mode is on, so this branch performs the same full reset as the
        // close button.
        if (tv_map_lk.isSelected) {
            toolMode = 0
            tv_map_cmj.isSelected = false
            tv_map_ccd.isSelected = false
            tv_map_lk.isSelected = false
            locationPoints.clear()
            baiduMap?.clear()
            setTraffic(false)
            setMeasureVisible(false)
        } else {
            // Mode 3 turns map taps into no-ops, because onMapClick handles only modes 1 and 2.
            toolMode = 3
            tv_map_cmj.isSelected = false
            tv_map_ccd.isSelected = false
            tv_map_lk.isSelected = true
            locationPoints.clear()
            baiduMap?.clear()
            setTraffic(true)
            // The measure panel stays hidden while traffic is shown, so the search bar and tool
            // row come back.
            setMeasureVisible(false)
        }
    }

    /**
     * True swaps the search bar and tool row for the measure panel. The title and a "0" result are
     * reset only in modes 1 and 2; other modes leave the previous texts.
     */
    private fun setMeasureVisible(visible: Boolean) {
        if (visible) {
            tv_map_search.visibility = View.GONE
            rl_map_measure.visibility = View.VISIBLE
            ll_rl_map_utils.visibility = View.GONE
            when (toolMode) {
                1 -> {
                    tv_map_measure_title.text = "测面积"
                    tv_map_measure_result.text = "0"
                    // Both modes start with km next to the 0 placeholder. measureArea or
                    // measureLength replace it with the unit of the actual result.
                    tv_map_measure_unit.text = "km"
                }
                2 -> {
                    tv_map_measure_title.text = "测长度"
                    tv_map_measure_result.text = "0"
                    tv_map_measure_unit.text = "km"
                }
            }
        } else {
            tv_map_search.visibility = View.VISIBLE
            rl_map_measure.visibility = View.GONE
            ll_rl_map_utils.visibility = View.VISIBLE
        }
    }

    private fun setupLocationReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.navi.ready")
        locationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
            }
        }
        requireActivity().registerReceiver(locationReceiver, intentFilter)
    }

    private fun setupMapClickListener() {
        baiduMap?.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(point: LatLng) {
                // Taps do nothing outside area or length mode.
                if (toolMode != 1 && toolMode != 2) return
                // A measurement takes exactly two taps. Further taps are ignored until delete,
                // close or a mode button clears the list.
                if (locationPoints.size >= 2) return
                val latLng = LatLng(point.latitude, point.longitude)
                Log.e("坐标点", "latitude:" + point.latitude + " - longitude:" + point.longitude)
                val bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_muasure)
                val markerOptions = MarkerOptions().position(latLng).icon(bitmapDescriptor)
                locationPoints.add(latLng)
                // Markers are added on each accepted tap. After two taps the map holds both
                // markers plus the shape and label drawn by the measuring method.
                baiduMap?.addOverlay(markerOptions)
                // The result is computed once, on the second tap.
                if (locationPoints.size != 2) return

                if (toolMode == 1) {
                    measureArea(locationPoints)
                } else if (toolMode == 2) {
                    measureLength(locationPoints)
                }
            }

            override fun onMapPoiClick(mapPoi: MapPoi?) {
            }
        })
    }

    /**
     * Only the GPS provider is checked, so a device with network-only location counts as off.
     */
    private fun isGpsEnabled(): Boolean {
        val locationManager = requireActivity()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Shows a PermissionDialog of TYPE_LOCATION. The system settings screen opens only from its
     * sure action, so declining leaves GPS as it was.
     */
    private fun openSystemGPSSettings() {
        val dialog = PermissionDialog(requireActivity(), PermissionDialog.TYPE_LOCATION)
        dialog.setOnSure {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // Request code 999 tags the return from the system location settings screen.
            startActivityForResult(intent, 999)
        }
        dialog.show()
    }

    private fun handleNavigationClick() {
        PermissionUtil.requestPermissions(requireActivity(), PermissionUtil.locationPermissions(), PermissionDialog.TYPE_LOCATION) {
            // The navigation screen opens only when navigation is initialised and the stored fix has
            // an address. return@requestPermissions skips the fallback below. Without such a fix,
            // the user is sent to enable GPS or a new location request starts.
            if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited && currentLocation != null) {
                // The let block runs only when addrStr is non-null. A fix without an address falls
                // through to the GPS check and a new request, even though currentLocation exists.
                currentLocation?.addrStr?.let {
                    startActivityWithPairs(
                        NavigationActivity::class.java,
                        "currentLocation" to currentLocation!!,
                        "city" to currentLocation!!.city,
                        "addrStr" to currentLocation!!.addrStr
                    )
                    return@requestPermissions
                }
            }
            // Reaching here means navigation is not initialised or no addressed fix exists. With
            // GPS off the user gets a toast and the settings dialog. Otherwise a new fix is
            // requested, and the user must tap again once it arrives.
            if (!isGpsEnabled()) {
                ToastUtils.show("请打开系统定位开关")
                openSystemGPSSettings()
            } else {
                startLocationService()
            }
        }
    }

    private fun handleLocationClick() {
        PermissionUtil.requestPermissions(requireActivity(), PermissionUtil.locationPermissions(), PermissionDialog.TYPE_LOCATION) {
            // This redraws from the stored fields instead of requesting a new fix. A new request
            // happens only when no fix with an address exists.
            if (currentLocation != null && currentLocation?.addrStr != null) {
                updateMyLocationOnMap()
                moveToCurrentLocation()
            } else if (!isGpsEnabled()) {
                openSystemGPSSettings()
            } else {
                startLocationService()
            }
        }
    }

    /**
     * Same checks and destinations as handleNavigationClick, except that no toast is shown before
     * the GPS settings dialog.
     */
    private fun handleRouteClick() {
        PermissionUtil.requestPermissions(requireActivity(), PermissionUtil.locationPermissions(), PermissionDialog.TYPE_LOCATION) {
            if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited && currentLocation != null) {
                currentLocation?.addrStr?.let {
                    startActivityWithPairs(
                        NavigationActivity::class.java,
                        "currentLocation" to currentLocation!!,
                        "city" to currentLocation!!.city,
                        "addrStr" to currentLocation!!.addrStr
                    )
                    return@requestPermissions
                }
            }
            if (!isGpsEnabled()) {
                openSystemGPSSettings()
            } else {
                startLocationService()
            }
        }
    }

    /**
     * Uses the stored fields rather than currentLocation itself. handleLocationClick calls it only
     * after a fix with an address exists, so the values come from that fix.
     */
    private fun updateMyLocationOnMap() {
        myLocationData = MyLocationData.Builder()
            .accuracy(currentAccuracy)
            .latitude(currentLatitude)
            .longitude(currentLongitude)
            .build()
        baiduMap?.setMyLocationData(myLocationData)
    }

    /**
     * Same camera move as the listener's updateMapLocation at zoom 18, but it reads the stored
     * coordinates.
     */
    private fun moveToCurrentLocation() {
        val llLocation = LatLng(currentLatitude, currentLongitude)
        val builder = MapStatus.Builder()
        builder.target(llLocation).zoom(18.0f)
        baiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    @SuppressLint("SetTextI18n")
    private fun measureArea(pts: ArrayList<LatLng>) {
        // The two tapped points are treated as opposite corners of a rectangle
        val latLngA = LatLng(pts[0].latitude, pts[0].longitude)
        // B and D mix the latitude of one tap with the longitude of the other, giving a rectangle
        // aligned to the axes. For taps A=(30,120) and C=(31,121), B is (31,120) and D is
        // (30,121).
        val latLngB = LatLng(pts[1].latitude, pts[0].longitude)
        val latLngC = LatLng(pts[1].latitude, pts[1].longitude)
        val latLngD = LatLng(pts[0].latitude, pts[1].longitude)
        // pts is the same list as locationPoints. It is rewritten in A, B, C, D order so the
        // polygon edges go round the rectangle instead of crossing.
        pts.clear()
        pts.add(latLngA)
        pts.add(latLngB)
        pts.add(latLngC)
        pts.add(latLngD)
        // The fill is black at alpha 90 of 255, so the map stays visible beneath it. The stroke is
        // opaque and 8 wide, matching the line in measureLength.
        val mPolygonOptionsSection = PolygonOptions().points(pts)
            .stroke(Stroke(8, Color.argb(255, 0xFF, 0x51, 0x37)))
            .fillColor(Color.argb(90, 0, 0, 0))
        // onMapClick runs only through a listener set on baiduMap, so baiduMap is non-null when
        // this is reached.
        baiduMap!!.addOverlay(mPolygonOptionsSection)

        // The label sits at the midpoint of the A to C diagonal, which is the rectangle's centre.
        val positionLatLng = LatLng(
            (latLngA.latitude + latLngC.latitude) / 2,
            (latLngA.longitude + latLngC.longitude) / 2
        )
        // Computed on the rewritten four-point list, so this is the area of the rectangle and not
        // of the two raw taps. The thresholds below treat the value as square metres.
        val area = AreaUtil.calculateArea(pts)
        // Below 1,000,000 m² the value is shown in m². Above that it is divided down to km² and
        // truncated, so 2,500,000 m² shows as "2 km²".
        if (area < 1000000) {
            val textOptions = TextOptions().text(area.toInt().toString() + "m²")
                .fontSize(DensityUtil.dp2px(20f)).fontColor(Color.WHITE).position(positionLatLng)
            baiduMap!!.addOverlay(textOptions)
        } else {
            val textOptions = TextOptions().text((area / 1000000).toInt().toString() + "km²")
                .fontSize(DensityUtil.dp2px(20f)).fontColor(Color.WHITE).position(positionLatLng)
            baiduMap!!.addOverlay(textOptions)
        }

        // The panel repeats the label's threshold and truncation, so a result of 999,999.7 m²
        // shows 999999 with m² in both places.
        if (area < 1000000) {
            requireView().findViewById<TextView>(R.id.tv_map_measure_title).text = "测面积"
            requireView().findViewById<TextView>(R.id.tv_map_measure_result).text = area.toInt().toString()
            requireView().findViewById<TextView>(R.id.tv_map_measure_unit).text = "m²"
        } else {
            requireView().findViewById<TextView>(R.id.tv_map_measure_title).text = "测面积"
            requireView().findViewById<TextView>(R.id.tv_map_measure_result).text = (area / 1000000).toInt().toString()
            requireView().findViewById<TextView>(R.id.tv_map_measure_unit).text = "km²"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun measureLength(pts: ArrayList<LatLng>) {
        // Draws a straight line between the two taps, labels its midpoint and writes the same
        // value to the panel.
        val polyline = PolylineOptions()
            .width(8)
            .color(Color.argb(0xFF, 0xFF, 0x51, 0x37))
            .points(pts)
        baiduMap!!.addOverlay(polyline)

        // Averaging the coordinates puts the label halfway between the taps. For taps (30,120) and
        // (31,121) it sits at (30.5,120.5).
        val textPos = LatLng(
            (pts[0].latitude + pts[1].latitude) / 2.0,
            (pts[0].longitude + pts[1].longitude) / 2.0
        )
        // Distances under 1000 m show whole metres. Larger ones show whole km, truncated, so 1,999
        // m shows as "1 km".
        val distance = DistanceUtil.getDistance(pts[0], pts[1])
        if (distance < 1000) {
            val textOptions = TextOptions().text(distance.toInt().toString() + "m")
                .fontSize(DensityUtil.dp2px(20f)).fontColor(Color.BLACK).position(textPos)
            baiduMap!!.addOverlay(textOptions)
        } else {
            val textOptions = TextOptions().text((distance / 1000).toInt().toString() + "km")
                .fontSize(DensityUtil.dp2px(20f)).fontColor(Color.BLACK).position(textPos)
            baiduMap!!.addOverlay(textOptions)
        }

        requireView().findViewById<TextView>(R.id.tv_map_measure_title).text = "测长度"
        // Uses the same 1000 m threshold as the label, so the map and the panel always show the
        // same number and unit.
        if (distance < 1000) {
            requireView().findViewById<TextView>(R.id.tv_map_measure_result).text = distance.toInt().toString()
            requireView().findViewById<TextView>(R.id.tv_map_measure_unit).text = "m"
        } else {
            requireView().findViewById<TextView>(R.id.tv_map_measure_result).text = (distance / 1000).toInt().toString()
            requireView().findViewById<TextView>(R.id.tv_map_measure_unit).text = "km"
        }
    }

    override fun onDestroy() {
        // The view is gone by now, so the map view held since setupMapView is destroyed.
        mapView?.onDestroy()
        // Only the latest client is stopped here. Earlier ones were stopped when
        // startLocationService replaced them.
        locationClient?.stop()
        // This pairs with the registration in setupLocationReceiver, which runs once per initView.
        // The map view is destroyed before super.onDestroy.
        requireActivity().unregisterReceiver(locationReceiver)
        super.onDestroy()
    }

    /**
     * Forwards the fragment's pause and resume to the MapView. Hiding this fragment in
     * MainActivity does not call either.
     */
    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // mp_amap_map is the same view held in mapView. The safe call skips saving when the view
        // is already gone.
        mp_amap_map?.onSaveInstanceState(outState)
    }

    /**
     * Custom traffic colours are applied on every call, whichever way the layer is switched.
     * baiduMap!! throws if the map view was never found.
     */
    fun setTraffic(enabled: Boolean) {
        baiduMap!!.isTrafficEnabled = enabled
        baiduMap!!.setCustomTrafficColorEnable(true)
        // The four ints are passed in the order their names give: slow, allslow, normal, allfast.
        // Change them as a set.
        val color_value_slow = -16115788
        val color_value_allslow = -15719961
        val color_value_normal = -12136193
        val color_value_allfast = -8531376
        baiduMap!!.setCustomTrafficColor(
            color_value_slow,
            color_value_allslow,
            color_value_normal,
            color_value_allfast
        )
    }
}
