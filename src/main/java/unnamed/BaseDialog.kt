/*
 * Base for the app's dialogs: Dialog's own onCreate sets the layout and the width, then hands over
 * to the no-argument onCreate, where subclasses find and fill their views.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.hzdx.navigation.sddhzs.R

/**
 * Sets [getLayoutResId] as the content, sizes the window to [getWidthRatio] of the screen width, then calls onCreate().
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.DialogTheme) {

    abstract fun getLayoutResId(): Int

    abstract fun onCreate()

    open fun getWidthRatio(): Float = 0.8f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // On a screen 1080 pixels wide with the default 0.8, the width is 864 pixels.
        val width = (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt()
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        onCreate()
    }
}
