// Stand-in for the Baidu navi SDK's page UI context (not to be had here).
package com.baidu.navisdk.pronavi.ui.base

open class BaseUiContext
