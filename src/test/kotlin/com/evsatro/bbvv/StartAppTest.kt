/*
 * Robolectric test that looks up the launcher activity through the package manager and runs it
 * through create, start and resume with setup. It then collects the texts of visible TextViews and
 * checks that the main screen shows the map tools and the hotline tab, in any order.
 */
package com.evsatro.bbvv

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app as the launcher does and prints the texts it shows (the README's start command). */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @Test
    fun launcherShowsMapToolsAndHotlineTab() {
        val app = RuntimeEnvironment.getApplication()
        // Fails with a NullPointerException if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val texts = shownTexts(activity.window.decorView)
        println("${activity.javaClass.simpleName} shows: $texts")
        assertTrue(texts.containsAll(listOf("测面积", "测长度", "路况", "定位", "路线", "设置", "应急电话")))
    }

    private fun shownTexts(view: View): List<String> = when {
        // A hidden view drops its whole subtree, so texts in hidden tabs or panels don't count.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
