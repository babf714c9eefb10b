package unnamed

import android.view.View

object ClickUtils {
    interface OnViewClickListener {
        fun onViewClick()
    }

    fun setOnClick(view: View, listener: OnViewClickListener) {
        view.setOnClickListener { listener.onViewClick() }
    }
}

object ClickBinder {
    interface ClickCallback {
        fun onClick()
    }

    fun bindClick(view: View, callback: ClickCallback) =
        ClickUtils.setOnClick(view, object : ClickUtils.OnViewClickListener {
            override fun onViewClick() = callback.onClick()
        })

    fun bindClickListener(view: View, callback: ClickCallback) = bindClick(view, callback)
}

object ViewClick {
    abstract class OnClickListener {
        abstract fun onClick()
    }

    fun click(view: View, listener: OnClickListener) =
        ClickUtils.setOnClick(view, object : ClickUtils.OnViewClickListener {
            override fun onViewClick() = listener.onClick()
        })
}
