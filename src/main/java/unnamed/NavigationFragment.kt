/*
 * Lets the user choose start and end points through place suggestions and plan a driving, biking
 * or walking route. It shows route summaries in up to three tabs and then launches navigation for
 * the chosen mode. Typed text goes to the suggestion search, and the results fill a list. A picked
 * entry is written to the start or end point chosen by selectingPoint, and updateNavigationViews
 * then plans again through refreshByNavType. Driving uses the navi SDK route plan manager, whose
 * progress arrives as messages on routeHandler; biking and walking first start their engine, then
 * ask RoutePlanSearch for the tab summary and the navigate helper for the route drawn on a fresh
 * MapView.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDLocation
import com.baidu.mapapi.bikenavi.BikeNavigateHelper
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam
import com.baidu.mapapi.bikenavi.params.BikeRouteNodeInfo
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapLanguage
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.route.BikingRouteLine
import com.baidu.mapapi.search.route.BikingRoutePlanOption
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.IntegralRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteLine
import com.baidu.mapapi.search.route.WalkingRoutePlanOption
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.baidu.mapapi.walknavi.WalkNavigateHelper
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem
import com.baidu.platform.comapi.wnplatform.option.EngineOptions
import com.hzdx.navigation.sddhzs.R
import com.evsatro.bbvv.ewer.BikeNavigationActivity
import com.evsatro.bbvv.ewer.WalkNavigationActivity
import com.evsatro.bbvv.ewer.trtf.NaviType
import kotlinx.android.synthetic.main.fragment_map_navigation.*

class NavigationFragment : BaseFragment(), OnGetSuggestionResultListener,
    OnGetRoutePlanResultListener {

    /**
     * 我的位置
     */
    private var myLat = 0.0
    private var myLng = 0.0

    /**
     * 起点
     */
    private var startLat = 0.0
    private var startLng = 0.0
    // The end point stays at 0.0, 0.0 until a suggestion is applied with selectingPoint 2 or the
    // points are swapped. Every planning method reads these four coordinates directly, so whatever
    // they hold at call time is what gets planned.
    private var endLat = 0.0
    private var endLng = 0.0
    // Holds only the map made by the last createMapView call. Driving never creates one, so it
    // stays null until biking or walking is first chosen, and the lifecycle methods skip it while
    // null.
    private var mapView: MapView? = null

    // Used for the biking and walking summary searches; because initSearch registers this fragment
    // as its listener, answers arrive in onGetBikingRouteResult and onGetWalkingRouteResult.
    private var routePlanSearch: RoutePlanSearch? = null

    // Created in initSearch; the text watcher reads it on every change and sends nothing while it
    // is still null.
    private var suggestionSearch: SuggestionSearch? = null

    // Route tabs from the last driving plan, filled in loadRoutePlanInfo. bindRouteItems shows one
    // tab per item up to three, and selectRoute(2) does nothing unless it holds at least three.
    private var routePlanItems: ArrayList<BNRoutePlanItem>? = null

    private var suggestionAdapter: SuggestionAdapter? = null

    // Records whether the bike or walk engine was started last, so initBikeEngine and
    // initWalkEngine can release the other engine before starting their own.
    private var naviType = NaviType.NONE

    // Default city for suggestion searches; readArguments replaces it with the city argument when
    // one is given.
    private var city: String = "北京"

    // Address of the current location from the addrStr argument, shown in the search box when the
    // point being edited equals the current location.
    private var myAddress = ""

    // Address texts are kept paired with the coordinates: readArguments, applySuggestion and
    // swapPoints each write a text together with its latitude and longitude.
    private var startAddressText = ""

    private var endAddressText = ""

    // Passed unchanged as the second argument of every routePlan call in planDrivingRoute.
    private val routeType = 1
    // -1 means no mode chosen yet; 1 is driving, 2 is biking and 3 is walking, as set by the radio
    // buttons and planDrivingRoute.
    private var modeIndex = -1
    // Starts true so the first driving result after creation shows the loading toast.
    private var refreshRoute = true


    /**
     * 正在选择的点：1 起点，2 终点
     */
    private var selectingPoint = 2


    override fun getLayoutId(): Int {
        return R.layout.fragment_map_navigation
    }

    // The order matters. readArguments fills the start point before any planning, and initSearch
    // creates the search objects that the watcher and listeners use. initSuggestionList creates
    // the adapter before setupClicks attaches its item listener; with setupClicks first, the ?.
    // call would find no adapter and item clicks would do nothing.
    override fun initView(savedInstanceState: Bundle?) {
        // The route result manager is created against the host activity here and is paused,
        // resumed and destroyed in this fragment's own lifecycle methods.
        BaiduNaviManagerFactory.getRouteResultManager()
            .onCreate(requireActivity())
        BaiduNaviManagerFactory.getRouteResultSettingManager().setRouteMargin(100, 100, 100, 500)
        initNaviHelper()

        readArguments()
        initSearch()
        initSuggestionList()
        setupRouteListener()
        setupClicks()
        setupSearchWatcher()
        setupRadioGroups()
    }

    // Each mode button records its modeIndex and hides the previous route tabs before starting
    // that mode's planning, so tabs from another mode are not shown while the new result loads.
    // Only the driving branch resets refreshRoute, because only the driving result path reads it.
    private fun setupRadioGroups() {
        rg_navigation_type.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_navigation_jc -> {
                    modeIndex = 1
                    refreshRoute = true
                    hideNavigationResult()
                    planDrivingRoute()
                }

                R.id.rb_navigation_qx -> {
                    modeIndex = 2
                    hideNavigationResult()
                    showBikingPanel()
                }

                R.id.rb_navigation_bx -> {
                    modeIndex = 3
                    hideNavigationResult()
                    setupWalkingView()
                }
            }
        }
        // Switching either bike type re-runs the whole biking setup, so planBikingRoute reads the
        // newly checked button for its vehicle and riding type values.
        rg_biking_navigation.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_biking_navigation_ddc, R.id.rb_biking_navigation_zxc -> {
                    showBikingPanel()
                }
            }
        }
    }

    private fun setupClicks() {
        ViewClick.click(iv_navigation_back, object : ViewClick.OnClickListener() {
            override fun onClick() {
                // With no mode chosen the back button leaves the activity; otherwise it closes the
                // search panel and plans again for the current mode.
                if (modeIndex == -1) {
                    requireActivity().finish()
                } else {
                    updateNavigationViews()
                }
            }
        })

        ViewClick.click(iv_navigation_back_two, object : ViewClick.OnClickListener() {
            override fun onClick() {
                requireActivity().finish()
            }
        })
        ViewClick.click(iv_navigation_search_delete, object : ViewClick.OnClickListener() {
            override fun onClick() {
                tv_navigation_search.setText("")
            }
        })
        // The start field sets selectingPoint to 1 and the end field sets it to 2 before opening
        // the panel, so applySuggestion writes the picked entry to the matching point.
        ViewClick.click(et_navigation_start, object : ViewClick.OnClickListener() {
            override fun onClick() {
                selectingPoint = 1
                showSearchPanel()
            }
        })
        ViewClick.click(et_navigation_end, object : ViewClick.OnClickListener() {
            override fun onClick() {
                selectingPoint = 2
                showSearchPanel()
            }
        })
        // Item clicks are ignored until the navi manager reports it is initialised. The clicked
        // entry is saved to the history and written into the point chosen by selectingPoint. Then
        // updateNavigationViews closes the panel and plans again.
        suggestionAdapter?.setOnItemClickListener { _, _, position ->
            if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited) {
                return@setOnItemClickListener
            }
            val suggestionInfo = suggestionAdapter?.data?.get(position) ?: return@setOnItemClickListener
            SearchHistory.add(suggestionInfo)
            applySuggestion(suggestionInfo)
            updateNavigationViews()
        }

        // After the swap the labels are refreshed, the old tabs hidden and the route planned again
        // for the current mode; with modeIndex -1, refreshByNavType falls through to driving.
        ViewClick.click(iv_navigation_exchange, object : ViewClick.OnClickListener() {
            override fun onClick() {
                swapPoints()
                updateAddressTexts()
                hideNavigationResult()
                refreshRoute = true
                refreshByNavType()
            }
        })

        // The three tabs pass index 0, 1 and 2 to selectRoute, which highlights the tab and
        // selects that route in the route result manager.
        ViewClick.click(in_navigation_one, object : ViewClick.OnClickListener() {
            override fun onClick() {
                selectRoute(0)
            }
        })
        ViewClick.click(in_navigation_two, object : ViewClick.OnClickListener() {
            override fun onClick() {
                selectRoute(1)
            }
        })
        ViewClick.click(in_navigation_three, object : ViewClick.OnClickListener() {
            override fun onClick() {
                selectRoute(2)
            }
        })
        // Starts navigation for the current mode; with modeIndex -1 the click does nothing.
        ViewClick.click(tv_navigation_start, object : ViewClick.OnClickListener() {
            override fun onClick() {
                when (modeIndex) {
                    1 -> showNavigationGuide()
                    2 -> showBikingAndLaunch()
                    3 -> showWalkingAndLaunch()
                }
            }
        })
    }

    private fun setupSearchWatcher() {
        // Every text change runs this, including the setText calls in refreshSearchInput and
        // clearSearchInput. Empty text only hides the delete icon. Non-empty text sends a
        // suggestion request for the current city, whose answer arrives in onGetSuggestionResult.
        tv_navigation_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                iv_navigation_search_delete.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                if (s.isEmpty()) {
                    return
                }
                val suggestionSearch = suggestionSearch ?: return
                val option = SuggestionSearchOption()
                    .keyword(s.toString())
                    .city(city)
                suggestionSearch.requestSuggestion(option)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    private fun setupRouteListener() {
        // A route tapped on the map is selected through the route guide manager, and only the
        // matching tab highlight is updated; unlike selectRoute, this path does not call fullView.
        BaiduNaviManagerFactory.getRouteResultManager().setRouteClickedListener {
            BaiduNaviManagerFactory.getRouteGuideManager().selectRoute(it)
            updateRouteTabs(it)
        }
        BaiduNaviManagerFactory.getRouteResultManager().showTruckLimitIcon(true)
    }

    private fun initSuggestionList() {
        rv_navigation_search_result.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        suggestionAdapter = SuggestionAdapter()
        rv_navigation_search_result.adapter = suggestionAdapter
    }

    private fun initSearch() {
        suggestionSearch = SuggestionSearch.newInstance()
        suggestionSearch?.setOnGetSuggestionResultListener(this)
        routePlanSearch = RoutePlanSearch.newInstance()
        routePlanSearch?.setOnGetRoutePlanResultListener(this)
    }

    // Reads currentLocation, city and addrStr from the arguments. Without a location, myLat and
    // myLng stay 0.0 and the start point is not set. The start is copied from the location only
    // while modeIndex is still -1, so when initView runs again on an instance that already has a
    // mode, the start the user chose is kept.
    private fun readArguments() {
        val location = arguments?.getParcelable<BDLocation>("currentLocation")
        city = arguments?.getString("city") ?: "北京"
        myAddress = arguments?.getString("addrStr") ?: ""
        if (location != null) {
            myLat = location.latitude
            myLng = location.longitude
            if (modeIndex == -1) {
                startLat = location.latitude
                startLng = location.longitude
                startAddressText = myAddress
            }
        }
    }

    private fun initNaviHelper() {
        NaviHelper.initEngine(requireActivity(), true)
    }

    // Shows saved entries in the same list that suggestions use, so a click on a history entry
    // goes through the same apply path; with no history the list is hidden.
    private fun showSearchHistory() {
        val history = SearchHistory.getHistory()
        if (history.isEmpty()) {
            ll_navigation_search_result.visibility = View.GONE
        } else {
            ll_navigation_search_result.visibility = View.VISIBLE
            ll_navigation_search_title.text = "搜索记录"
            suggestionAdapter?.setNewData(history)
        }
    }

    // Switches from the search panel back to the planning panel.
    private fun showPreNavigation() {
        rl_navigation_search.visibility = View.GONE
        view_navigation_bg.visibility = View.GONE
        ll_navigation_search_result.visibility = View.GONE
        rl_pre_navigation.visibility = View.VISIBLE
    }

    // Shared last step after a point changes or the screen returns: show the planning panel,
    // refresh the labels, plan for the current mode, then clear the search box. The clearing
    // setText("") hits the empty branch of the watcher and sends no request.
    private fun updateNavigationViews() {
        showPreNavigation()
        updateAddressTexts()
        refreshByNavType()
        clearSearchInput()
    }

    // refreshSearchInput runs first, and its setText can start a suggestion request for the
    // prefilled text; the rest hides the planning, bike type and route result panels.
    private fun showSearchPanel() {
        refreshSearchInput()
        rl_navigation_search.visibility = View.VISIBLE
        view_navigation_bg.visibility = View.VISIBLE
        ll_navigation_search_result.visibility = View.VISIBLE
        rl_pre_navigation.visibility = View.GONE
        fl_biking_navigation.visibility = View.GONE
        ll_navigation_result.visibility = View.GONE
    }

    // Entries with an empty address or no point are dropped, so applySuggestion can read pt and
    // address of any entry picked from this list. If every entry is dropped, the adapter gets an
    // empty list rather than the empty view from showEmptySuggestions.
    private fun showSuggestions(allSuggestions: List<SuggestionResult.SuggestionInfo>) {
        ll_navigation_search_result.visibility = View.VISIBLE
        ll_navigation_search_title.text = "相关地址"
        val list = ArrayList<SuggestionResult.SuggestionInfo>()
        for (suggestionInfo in allSuggestions) {
            if (suggestionInfo.address.isEmpty() || suggestionInfo.pt == null) {
                continue
            }
            list.add(suggestionInfo)
        }
        suggestionAdapter?.setNewData(list)
    }

    // Any value other than 2 or 3, including -1, plans a driving route.
    private fun refreshByNavType() {
        when (modeIndex) {
            2 -> showBikingPanel()
            3 -> setupWalkingView()
            else -> planDrivingRoute()
        }
    }

    // A new map is created, centred and marked with start and end, and only then is the bike
    // engine started; its success callback plans the route on that map.
    private fun showBikingPanel() {
        createMapView()
        centerOnMyLocationAgain()
        fl_biking_navigation.visibility = View.VISIBLE
        addMarkers()
        initBikeEngine()
    }

    private fun showWalkingAndLaunch() {
        setupWalkingView()
        // The activity starts one second after the walk engine init and route plan have been
        // requested. The delay runs on the main looper and is dropped if the fragment is destroyed.
        mainHandler.postDelayed({
            ActivityNavigator.start(requireActivity(), WalkNavigationActivity::class.java)
        }, 1000)
    }

    // Follows the same order as showBikingPanel, but hides the bike type panel and starts the walk
    // engine.
    private fun setupWalkingView() {
        createMapView()
        centerOnMyLocationAgain()
        fl_biking_navigation.visibility = View.GONE
        addMarkers()
        initWalkEngine()
    }

    // Centres on the current location at zoom 15, not on the start or end point, and sets the
    // location dot with accuracy 0.
    private fun centerOnMyLocationAgain() {
        val locationData = MyLocationData.Builder().accuracy(0F)
            .latitude(myLat).longitude(myLng).build()
        mapView?.map?.setMyLocationData(locationData)
        val latLng = LatLng(myLat, myLng)
        val builder = MapStatus.Builder()
        builder.target(latLng).zoom(15.0f)
        mapView?.map?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    // Releases the walk engine only when it was started last and is still initialised, then marks
    // biking as current. On init failure, the bike engine is released and no route is planned. Any
    // exception is printed and swallowed.
    private fun initBikeEngine() {
        try {
            if (naviType == NaviType.WALKNAVI && WalkNavigateHelper.getInstance().isInitEngine) {
                WalkNavigateHelper.getInstance().unInitNaviEngine()
            }
            naviType = NaviType.BIKENAVI
            BikeNavigateHelper.getInstance().initNaviEngine(requireActivity(), EngineOptions.Builder()
                .setLanguageType(MapLanguage.CHINESE).build(), object : IBEngineInitListener {
                override fun engineInitFail() {
                    BikeNavigateHelper.getInstance().unInitNaviEngine()

                }

                override fun engineInitSuccess() {
                    planBikingRoute()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Mirror of initBikeEngine: releases a started bike engine, marks walking as current and plans
    // the walking route once the engine reports success.
    private fun initWalkEngine() {
        try {
            if (naviType == NaviType.BIKENAVI && BikeNavigateHelper.getInstance().isInitEngine) {
                BikeNavigateHelper.getInstance().unInitNaviEngine()
            }
            naviType = NaviType.WALKNAVI
            WalkNavigateHelper.getInstance().initNaviEngine(
                requireActivity(),
                EngineOptions.Builder().setLanguageType(MapLanguage.CHINESE).build(),
                object : IWEngineInitListener {
                    override fun engineInitFail() {
                        WalkNavigateHelper.getInstance().unInitNaviEngine()
                    }

                    override fun engineInitSuccess() {
                        routeWalking()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Runs the full biking setup, then starts the bike navigation activity one second later on
    // mainHandler, whose pending callbacks onDestroy removes.
    private fun showBikingAndLaunch() {
        showBikingPanel()
        mainHandler.postDelayed({
            ActivityNavigator.start(requireActivity(), BikeNavigationActivity::class.java)
        }, 1000)
    }

    // Sends two requests for the same points. bikingSearch returns the summary shown in the first
    // tab through onGetBikingRouteResult. The bike helper plans the navigation route and draws it
    // on the current mapView on success. Both requests get 0 when rb_biking_navigation_zxc is
    // checked and 1 otherwise.
    private fun planBikingRoute() {
        val bikeStartNode = BikeRouteNodeInfo()
        bikeStartNode.location = LatLng(startLat, startLng)
        val bikeEndNode = BikeRouteNodeInfo()
        bikeEndNode.location = LatLng(endLat, endLng)
        val bikeParam = BikeNaviLaunchParam()
            .startNodeInfo(bikeStartNode).endNodeInfo(bikeEndNode).vehicle(if (rb_biking_navigation_zxc.isChecked) 0 else 1)
        val startPlanNode = PlanNode.withLocation(LatLng(startLat, startLng))
        val endPlanNode = PlanNode.withLocation(LatLng(endLat, endLng))
        val searchParam = BikingRoutePlanOption().from(startPlanNode).to(endPlanNode).ridingType(if (rb_biking_navigation_zxc.isChecked) 0 else 1)
        routePlanSearch?.bikingSearch(searchParam)
        BikeNavigateHelper.getInstance().routePlanWithRouteNode(bikeParam, object : IBRoutePlanListener {
            override fun onRoutePlanStart() {

            }

            override fun onRoutePlanSuccess() {
                BikeNavigateHelper.getInstance().displayRoutePlanResult(mapView, null)
            }

            override fun onRoutePlanFail(error: BikeRoutePlanError) {
            }
        })
    }

    // Needs a map from createMapView, which both callers run first. The start marker has zIndex 9,
    // so it draws above the end marker at 5 when they overlap.
    private fun addMarkers() {
        val startOptions = MarkerOptions().position(LatLng(startLat, startLng)).icon(startIcon)
            .zIndex(9).draggable(true)
        (mapView!!.map.addOverlay(startOptions) as Marker).isDraggable = true
        val endOptions = MarkerOptions().position(LatLng(endLat, endLng)).icon(endIcon)
            .zIndex(5)
        (mapView!!.map.addOverlay(endOptions) as Marker).isDraggable = true
    }

    // Only the first route line is shown, in tab one, which is also marked selected, while tabs
    // two and three are hidden. An empty list leaves the tabs as they were.
    private fun showWalkingRoute(routeLines: List<WalkingRouteLine>) {
        if (routeLines.isEmpty()) return
        val routeLine = routeLines[0]
        val duration = formatDuration(routeLine.duration)
        val distance = formatDistance(routeLine.distance)
        in_navigation_one.isSelected = true
        in_navigation_one.visibility = View.VISIBLE
        in_navigation_two.visibility = View.GONE
        in_navigation_three.visibility = View.GONE
        in_navigation_one.findViewById<TextView>(R.id.tv_prefer).text = "推荐路线"
        in_navigation_one.findViewById<TextView>(R.id.tv_time).text = duration
        in_navigation_one.findViewById<TextView>(R.id.tv_distance).text = distance
    }

    // Same layout as showWalkingRoute, filled from the first biking route line.
    private fun showBikingRoute(routeLines: List<BikingRouteLine>) {
        if (routeLines.isEmpty()) return
        val routeLine = routeLines[0]
        val duration = formatDuration(routeLine.duration)
        val distance = formatDistance(routeLine.distance)
        in_navigation_one.isSelected = true
        in_navigation_one.visibility = View.VISIBLE
        in_navigation_two.visibility = View.GONE
        in_navigation_three.visibility = View.GONE
        in_navigation_one.findViewById<TextView>(R.id.tv_prefer).text = "推荐路线"
        in_navigation_one.findViewById<TextView>(R.id.tv_time).text = duration
        in_navigation_one.findViewById<TextView>(R.id.tv_distance).text = distance
    }

    // Takes seconds and truncates to whole minutes. For example, 59 gives 0分 and 3599 gives 59分.
    // 3725 gives 1小时2分, since 3725 / 3600 is 1 and 125 / 60 is 2.
    private fun formatDuration(duration: Int): String {
        return if (duration < 3600) {
            "${duration / 60}分"
        } else {
            "${duration / 3600}小时${(duration % 3600) / 60}分"
        }
    }

    // Takes metres; above 1000 it truncates to whole kilometres, so 1999 gives 1公里 while exactly
    // 1000 stays 1000米.
    private fun formatDistance(distance: Int): String {
        return if (distance > 1000) {
            "${distance / 1000}公里"
        } else {
            "${distance}米"
        }
    }

    // Every call destroys the previous MapView, builds a fresh one and puts it in the container.
    // Only the latest instance gets onPause, onResume and onDestroy.
    private fun createMapView() {
        mapView?.onDestroy()
        mapView = MapView(requireActivity())
        fl_navigation_container.removeAllViews()
        fl_navigation_container.addView(mapView)
    }

    // Works like planBikingRoute: walkingSearch fills the summary tab through
    // onGetWalkingRouteResult, and the walk helper draws the navigation route on mapView once
    // planned.
    private fun routeWalking() {
        //构造导航起点参数类 WalkNaviLaunchParam
        val stNode = WalkRouteNodeInfo()
        stNode.location = LatLng(startLat, startLng)
        val enNode = WalkRouteNodeInfo()
        enNode.location = LatLng(endLat, endLng)
        val walkParam = WalkNaviLaunchParam().startNodeInfo(stNode).endNodeInfo(enNode).extraNaviMode(0)

        val startPlanNode = PlanNode.withLocation(LatLng(startLat, startLng))
        val endPlanNode = PlanNode.withLocation(LatLng(endLat, endLng))
        routePlanSearch?.walkingSearch(WalkingRoutePlanOption().from(startPlanNode).to(endPlanNode))
        WalkNavigateHelper.getInstance()
            .routePlanWithRouteNode(walkParam, object : IWRoutePlanListener {
                override fun onRoutePlanStart() {}

                override fun onRoutePlanSuccess() {
                    WalkNavigateHelper.getInstance().displayRoutePlanResult(mapView, null)
                }

                override fun onRoutePlanFail(error: WalkRoutePlanError) {
                }
            })
    }

    // Driving uses the navi manager instead of a MapView. The container is emptied and given the
    // yellow tips view, and start and end nodes are built with their address texts. routePlan then
    // delivers its progress as messages to routeHandler, and any running cruise is stopped before
    // that call.
    private fun planDrivingRoute() {
        fl_navigation_container.removeAllViews()
        fl_biking_navigation.visibility = View.GONE
        // Setting modeIndex here means a fragment that had no mode (-1) is treated as driving from
        // now on, because refreshByNavType falls through to this method.
        modeIndex = 1
        BaiduNaviManagerFactory.getRouteResultManager().addYellowTipsToContainer(fl_navigation_container)
        val sNode: BNRoutePlanNode = BNRoutePlanNode.Builder()
            .latitude(startLat)
            .longitude(startLng)
            .name(startAddressText)
            .description(startAddressText)
            .build()
        val eNode: BNRoutePlanNode = BNRoutePlanNode.Builder()
            .latitude(endLat)
            .longitude(endLng)
            .name(endAddressText)
            .description(endAddressText)
            .build()
        val list: MutableList<BNRoutePlanNode> = ArrayList()
        list.add(sNode)
        list.add(eNode)
        val extras = Bundle()
        extras.putInt("calc_route_vehicle_type", 1)
        stopCruise()
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, routeType, extras, routeHandler)
    }

    // Prefills the box with the point being edited: myAddress when that point equals the current
    // location, otherwise its stored address. The cursor moves to the end and the keyboard opens.
    // Because setText fires the watcher, a non-empty prefill starts a suggestion request at once.
    private fun refreshSearchInput() {
        if (selectingPoint == 2) {
            if (isMyLocation(endLat, endLng)) {
                tv_navigation_search.setText(myAddress)
                tv_navigation_search.requestFocus()
                tv_navigation_search.setSelection(myAddress.length)
                KeyboardUtils.showKeyboard(tv_navigation_search)
            } else {
                tv_navigation_search.setText(endAddressText)
                tv_navigation_search.requestFocus()
                tv_navigation_search.setSelection(endAddressText.length)
                KeyboardUtils.showKeyboard(tv_navigation_search)
            }
        } else {
            if (isMyLocation(startLat, startLng)) {
                tv_navigation_search.setText(myAddress)
                tv_navigation_search.requestFocus()
                tv_navigation_search.setSelection(myAddress.length)
                KeyboardUtils.showKeyboard(tv_navigation_search)
            } else {
                tv_navigation_search.setText(startAddressText)
                tv_navigation_search.requestFocus()
                tv_navigation_search.setSelection(startAddressText.length)
                KeyboardUtils.showKeyboard(tv_navigation_search)
            }
        }
    }

    // Swaps latitude, longitude and address together; the caller must refresh the labels and plan
    // again, as the exchange click does.
    private fun swapPoints() {
        val tempLat = endLat
        endLat = startLat
        startLat = tempLat
        val tempLng = endLng
        endLng = startLng
        startLng = tempLng
        val tempAddress = endAddressText
        endAddressText = startAddressText
        startAddressText = tempAddress
    }

    // A point exactly equal to the current location is labelled 我的位置 instead of its address.
    // Without a location argument, myLat and myLng are 0.0, so an unset end point at 0.0, 0.0 gets
    // that label too.
    private fun updateAddressTexts() {
        et_navigation_start.text = if (isMyLocation(startLat, startLng)) "我的位置" else startAddressText
        et_navigation_end.text = if (isMyLocation(endLat, endLng)) "我的位置" else endAddressText
    }

    private fun clearSearchInput() {
        KeyboardUtils.hideKeyboard(tv_navigation_search)
        tv_navigation_search.setText("")
    }

    // Starts navigation in the route result manager, then replaces the content container with the
    // guide fragment on the back stack. Pressing back returns here, and onResume then plans again
    // when the mode is driving.
    private fun showNavigationGuide() {
        BaiduNaviManagerFactory.getRouteResultManager().startNavi()
        activity!!.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_navigation_content, NavigationGuideFragment(), "NavigationGuide")
            .addToBackStack(null).commit()
    }

    // Highlights exactly one tab for index 0 to 2 and leaves every highlight unchanged for any
    // other index.
    private fun updateRouteTabs(index: Int) {
        when (index) {
            0 -> {
                in_navigation_one.isSelected = true
                in_navigation_two.isSelected = false
                in_navigation_three.isSelected = false
            }
            1 -> {
                in_navigation_one.isSelected = false
                in_navigation_two.isSelected = true
                in_navigation_three.isSelected = false
            }
            2 -> {
                in_navigation_one.isSelected = false
                in_navigation_two.isSelected = false
                in_navigation_three.isSelected = true
            }
        }
    }

    // Tab one is filled whenever there is at least one item, but its visibility is not changed
    // here; tabs two and three are shown only when that many items exist. With two items, for
    // example, tab three is hidden.
    private fun bindRouteItems() {
        val items = routePlanItems ?: return
        if (items.isNotEmpty()) {
            bindRouteItem(in_navigation_one, items[0])
        }
        if (items.size > 1) {
            bindRouteItem(in_navigation_two, items[1])
            in_navigation_two.visibility = View.VISIBLE
        } else {
            in_navigation_two.visibility = View.GONE
        }
        if (items.size > 2) {
            bindRouteItem(in_navigation_three, items[2])
            in_navigation_three.visibility = View.VISIBLE
        } else {
            in_navigation_three.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindRouteItem(view: View, item: BNRoutePlanItem) {
        view.findViewById<TextView>(R.id.tv_prefer).text = item.pusLabelName
        view.findViewById<TextView>(R.id.tv_time).text =
            formatDuration(item.passTime.toInt())
        view.findViewById<TextView>(R.id.tv_distance).text =
            formatDistance(item.length.toInt())
    }

    // Highlights the tab, selects the route with the same index in the route result manager and
    // zooms to the full route. Only index 2 checks routePlanItems, returning early unless there
    // are at least three.
    private fun selectRoute(index: Int) {
        when (index) {
            0 -> {
                in_navigation_one.isSelected = true
                in_navigation_two.isSelected = false
                in_navigation_three.isSelected = false
                BaiduNaviManagerFactory.getRouteResultManager().selectRoute(0)
                BaiduNaviManagerFactory.getRouteResultManager().fullView()
            }
            1 -> {
                in_navigation_one.isSelected = false
                in_navigation_two.isSelected = true
                in_navigation_three.isSelected = false
                BaiduNaviManagerFactory.getRouteResultManager().selectRoute(1)
                BaiduNaviManagerFactory.getRouteResultManager().fullView()
            }
            2 -> {
                if ((routePlanItems?.size ?: 0) < 3) return
                in_navigation_one.isSelected = false
                in_navigation_two.isSelected = false
                in_navigation_three.isSelected = true
                BaiduNaviManagerFactory.getRouteResultManager().selectRoute(2)
                BaiduNaviManagerFactory.getRouteResultManager().fullView()
            }
        }
    }

    // Runs for message code 1000 and clears every tab highlight.
    private fun deselectRouteTabs() {
        in_navigation_one.isSelected = false
        in_navigation_two.isSelected = false
        in_navigation_three.isSelected = false
    }

    // Stops the cruiser only when it reports started, and is called before each driving route
    // plan.
    private fun stopCruise() {
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise()
        }
    }

    // Marker icons are loaded once when the fragment is constructed and reused by every addMarkers
    // call.
    private val startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start)
    private val endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end)
    // Runs the delayed activity launches; onDestroy removes its pending callbacks.
    private val mainHandler = Handler(Looper.getMainLooper())
    private val routeHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message codes come from the route plan manager through routePlan in
            // planDrivingRoute. Code 1000 clears the tab selection; code 1002 reads the new tab
            // list and selects the first route.
            when (msg.what) {
                1000 -> deselectRouteTabs()
                1002 -> {
                    loadRoutePlanInfo()
                    // refreshRoute makes the loading toast appear once per requested refresh. The
                    // driving radio and the swap button set it back to true; this is the only
                    // place that clears it.
                    if (refreshRoute) {
                        refreshRoute = false
                        ToastUtils.show("路线加载中")
                    }
                }
            }
        }
    }

    // Reads the tab list from the route plan manager. When it is null, the panel and tabs keep
    // their state. Otherwise the panel is shown, the tabs are bound and route 0 is selected.
    private fun loadRoutePlanInfo() {
        routePlanItems = BaiduNaviManagerFactory.getRoutePlanManager().routePlanInfo?.routeTabInfos
        if (routePlanItems != null) {
            ll_navigation_result.visibility = View.VISIBLE
            bindRouteItems()
            in_navigation_one.isSelected = true
            selectRoute(0)
        }
    }

    private fun hideNavigationResult() {
        ll_navigation_result.visibility = View.GONE
    }

    override fun onGetTransitRouteResult(p0: TransitRouteResult?) {
    }

    override fun onGetDrivingRouteResult(p0: DrivingRouteResult?) {
        ToastUtils.show("驾车路线结果回调")
    }

    // A null result or an empty list shows the empty view; otherwise the list goes through the
    // filter in showSuggestions.
    override fun onGetSuggestionResult(suggestionResult: SuggestionResult?) {
        val allSuggestions = suggestionResult?.getAllSuggestions()
        if (allSuggestions != null && allSuggestions.isNotEmpty()) {
            showSuggestions(allSuggestions)
        } else {
            showEmptySuggestions()
        }
    }

    // Keeps the list visible with a blank title and sets the empty layout as the adapter's empty
    // view.
    private fun showEmptySuggestions() {
        ll_navigation_search_result.visibility = View.VISIBLE
        ll_navigation_search_title.text = ""
        suggestionAdapter?.setNewData(ArrayList())
        suggestionAdapter?.setEmptyView(R.layout.layout_empty_view)
    }

    // Writes the entry to the end point when selectingPoint is 2 and to the start point otherwise.
    // pt is read without a null check, which the filter in showSuggestions allows for entries from
    // that list.
    private fun applySuggestion(info: SuggestionResult.SuggestionInfo) {
        if (selectingPoint == 2) {
            endLat = info.pt.latitude
            endLng = info.pt.longitude
            endAddressText = info.address
        } else {
            startLat = info.pt.latitude
            startLng = info.pt.longitude
            startAddressText = info.address
        }
    }

    override fun onGetMassTransitRouteResult(p0: MassTransitRouteResult?) {
    }

    override fun onGetWalkingRouteResult(walkingRouteResult: WalkingRouteResult?) {
        handleWalkingRouteResult(walkingRouteResult)
    }

    // Checks in this order. An ambiguous address shows a toast and stops, and so does a null
    // result or no result found. Otherwise the result panel is shown with a loading toast, and the
    // first tab is filled only when the error is NO_ERROR.
    private fun handleWalkingRouteResult(walkingRouteResult: WalkingRouteResult?) {
        if (walkingRouteResult?.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            ToastUtils.show("起终点或途经点地址有岐义，通过result.getSuggestAddrInfo()接口获取建议查询信息")
            return
        }
        if (walkingRouteResult == null || walkingRouteResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtils.show("抱歉，未找到结果")
            return
        }
        ToastUtils.show("路线加载中")
        ll_navigation_result.visibility = View.VISIBLE
        if (walkingRouteResult.error === SearchResult.ERRORNO.NO_ERROR) {
            showWalkingRoute(walkingRouteResult.getRouteLines())
        }
    }

    override fun onGetIntegralRouteResult(p0: IntegralRouteResult?) {
    }

    override fun onGetBikingRouteResult(bikingRouteResult: BikingRouteResult?) {
        handleBikingRouteResult(bikingRouteResult)
    }

    override fun onGetIndoorRouteResult(p0: IndoorRouteResult?) {
    }

    // Applies the same checks in the same order as handleWalkingRouteResult, filling the tab
    // through showBikingRoute.
    private fun handleBikingRouteResult(bikingRouteResult: BikingRouteResult?) {
        if (bikingRouteResult?.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            ToastUtils.show("起终点或途经点地址有岐义，通过result.getSuggestAddrInfo()接口获取建议查询信息")
            return
        }
        if (bikingRouteResult == null || bikingRouteResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtils.show("抱歉，未找到结果")
            return
        }
        ToastUtils.show("路线加载中")
        ll_navigation_result.visibility = View.VISIBLE
        if (bikingRouteResult.error === SearchResult.ERRORNO.NO_ERROR) {
            val routeLines = bikingRouteResult.getRouteLines()
            showBikingRoute(routeLines)
        }
    }

    // Releases the route result manager, both search objects and the current map. It also drops
    // any pending delayed launch, so requireActivity is not called after destroy.
    override fun onDestroy() {
        super.onDestroy()
        BaiduNaviManagerFactory.getRouteResultManager().onDestroy()
        suggestionSearch?.destroy()
        routePlanSearch?.destroy()
        mapView?.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    // Forwards the pause to the route result manager and to the map made by the last createMapView
    // call.
    override fun onPause() {
        super.onPause()
        BaiduNaviManagerFactory.getRouteResultManager().onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        BaiduNaviManagerFactory.getRouteResultManager().onResume()
        mapView?.onResume()
        // Returning to the driving mode re-plans the route and closes the search panel.
        if (modeIndex == 1) {
            updateNavigationViews()
        }
    }

    // Uses exact Double equality, so only coordinates copied unchanged from myLat and myLng match,
    // as readArguments does for the start point.
    private fun isMyLocation(lat: Double, lng: Double): Boolean {
        return myLat == lat && myLng == lng
    }

    // Fills the suggestion list with saved history before anything is typed.
    override fun initData() {
        showSearchHistory()

    }

}
