// Stand-in for the Baidu location SDK (not to be had here): a fix, or its absence, as the SDK reports it.
package com.baidu.location

import android.os.Parcel
import android.os.Parcelable

class BDLocation() : Parcelable {
    /** Double.MIN_VALUE until a fix is known. */
    var latitude = Double.MIN_VALUE
    var longitude = Double.MIN_VALUE
    var radius = 0f
    var locType = 0
    var addrStr: String? = null
    var city: String? = null

    private constructor(parcel: Parcel) : this() {
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        radius = parcel.readFloat()
        locType = parcel.readInt()
        addrStr = parcel.readString()
        city = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeFloat(radius)
        dest.writeInt(locType)
        dest.writeString(addrStr)
        dest.writeString(city)
    }

    override fun describeContents() = 0

    companion object {
        const val TypeGpsLocation = 61
        const val TypeCriteriaException = 62
        const val TypeNetWorkException = 63
        const val TypeLocationServiceOff = 69
        const val TypeServiceOffAndNoPermission = 71

        @JvmField
        val CREATOR = object : Parcelable.Creator<BDLocation> {
            override fun createFromParcel(parcel: Parcel) = BDLocation(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BDLocation>(size)
        }
    }
}

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation?)
}

class LocationClientOption {
    internal var gnss = false
    internal var needAddress = false
    internal var once = false
    internal var span = 0

    fun setOpenGnss(open: Boolean) {
        gnss = open
    }

    fun setIsNeedAddress(need: Boolean) {
        needAddress = need
    }

    fun setOnceLocation(once: Boolean) {
        this.once = once
    }

    /** The client passes the device's coordinates through, whatever system is asked for. */
    fun setCoorType(type: String) {}

    /**
     * Stored as given here, while the Baidu SDK treats 0 as a single fix and ignores spans under
     * 1000 ms.
     */
    fun setScanSpan(span: Int) {
        this.span = span
    }
}
