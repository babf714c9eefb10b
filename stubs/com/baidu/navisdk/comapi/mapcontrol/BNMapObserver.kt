// Stand-in for the Baidu navi SDK's map observer (not to be had here).
package com.baidu.navisdk.comapi.mapcontrol

interface BNMapObserver
