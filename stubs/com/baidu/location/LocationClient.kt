// Stand-in for the Baidu location SDK's client (not to be had here): hands on to Android's LocationManager
// for the fix and to Geocoder for the address and city. Coordinates pass through as the device gives them.
package com.baidu.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class LocationClient(context: Context) {
    private val context = context.applicationContext
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<BDAbstractLocationListener>()
    var locOption = LocationClientOption()

    private val systemListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if (locOption.once) stop()
            deliver(toBDLocation(location))
        }

        override fun onProviderDisabled(provider: String) {
            stop()
            deliver(BDLocation().apply { locType = BDLocation.TypeLocationServiceOff })
        }
    }

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        listeners.add(listener)
    }

    fun start() {
        val provider = if (locOption.gnss) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        val granted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val enabled = manager.isProviderEnabled(provider)
        if (!granted || !enabled) {
            deliver(BDLocation().apply {
                locType = when {
                    !enabled && !granted -> BDLocation.TypeServiceOffAndNoPermission
                    !enabled -> BDLocation.TypeLocationServiceOff
                    else -> BDLocation.TypeCriteriaException
                }
            })
            return
        }
        // Span is Android's minimum interval here, so 0 means updates as fast as they come; in the
        // SDK a span under 1000 ms gives one fix only.
        manager.requestLocationUpdates(provider, locOption.span.toLong(), 0f, systemListener, Looper.getMainLooper())
        manager.getLastKnownLocation(provider)?.let { systemListener.onLocationChanged(it) }
    }

    fun stop() {
        manager.removeUpdates(systemListener)
    }

    private fun deliver(location: BDLocation) {
        handler.post { listeners.forEach { it.onReceiveLocation(location) } }
    }

    @Suppress("DEPRECATION")
    private fun toBDLocation(location: Location) = BDLocation().apply {
        latitude = location.latitude
        longitude = location.longitude
        radius = location.accuracy
        // Every fix is typed as GPS here, even from the network provider, which the SDK types
        // separately.
        locType = BDLocation.TypeGpsLocation
        if (locOption.needAddress && Geocoder.isPresent()) {
            val address = try {
                Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
            } catch (e: Exception) {
                null
            }
            addrStr = address?.getAddressLine(0)
            city = address?.locality
        }
    }
}
