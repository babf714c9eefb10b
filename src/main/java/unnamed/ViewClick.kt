/*
 * Wraps a no-argument listener object in a standard click listener on the view.
 */
package unnamed

import android.view.View

object ViewClick {
    abstract class OnClickListener {
        abstract fun onClick()
    }

    fun click(view: View, listener: OnClickListener) {
        view.setOnClickListener { listener.onClick() }
    }
}
