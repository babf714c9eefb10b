/*
 * Small helpers for the keyboard, density, phone numbers, and device and app info, plus two with
 * state: SpUtil writes typed values into the private "app" preferences file, and AppManager tracks
 * every created activity once the Application registers it.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.evsatro.bbvv.App

object KeyboardUtils {
    private fun manager(view: View) =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun showKeyboard(view: View) {
        manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View) {
        // Uses the view's window token, so the view must be attached to a window.
        manager(view).hideSoftInputFromWindow(view.windowToken, 0)
    }
}

object DensityUtil {
    /**
     * Uses the system density and adds 0.5 to round: 10 dp at density 2.75 is 27.5, and adding 0.5
     * gives 28.
     */
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

object PhoneUtils {
    /** A mainland mobile number: 11 digits starting 13 to 19. */
    fun isMobile(number: String) = Regex("1[3-9]\\d{9}").matches(number)
}

object ViewUtils {
    fun applyColor(view: TextView, color: Int) {
        view.setTextColor(color)
    }
}

object DeviceHelper {
    fun getBrand(context: Context): String = Build.BRAND
}

object AppInfo {
    fun getVersionName(): String =
        App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionName ?: ""
}

object SpUtil {
    val prefs get() = App.instance.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        // Other types go through toString, so a Double 1.5 is stored as the string "1.5".
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}

/** Keeps the open activities, registered by the Application, so that [exitApp] can finish them all. */
object AppManager : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    fun exitApp() {
        // Finishes from a copy so that removals by onActivityDestroyed can't disturb the loop; the
        // clear empties the list before those callbacks arrive.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
