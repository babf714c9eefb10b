/*
 * Shows a dialog saying that a permission is unavailable and where to enable it in settings, with
 * the text chosen by the type passed in. onCreate first fills the title and message for that type,
 * then binds the two buttons. Each button runs its optional callback and then dismisses the
 * dialog. Callbacks should be set before a button is tapped, because the click handlers read them
 * at click time.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.hzdx.navigation.sddhzs.R

class PermissionDialog(context: Context, private val type: Int) : BaseDialog(context) {

    private var onCancel: (() -> Unit)? = null

    private var onSure: (() -> Unit)? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_request_permission_fail
    }

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }


    /**
     * Chainable form of setOnCancel; it returns this dialog so several actions can be set in one
     * expression.
     */
    fun setCancelAction(action: () -> Unit): PermissionDialog {
        this.setOnCancel(action)
        return this
    }

    fun setOnSure(onSure: (() -> Unit)?) {
        this.onSure = onSure
    }

    fun setSureAction(action: () -> Unit): PermissionDialog {
        this.setOnSure(action)
        return this
    }

    fun getOnSure(): (() -> Unit)? {
        return onSure
    }

    fun getOnCancel(): (() -> Unit)? {
        return onCancel
    }

    companion object {

        const val TYPE_STORAGE = 0x01
        const val TYPE_CAMERA = 0x02
        const val TYPE_LOCATION = 0x03
        const val TYPE_STORAGE_OTHER = 0x04

    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        initContent()
        initListeners()
    }

    private fun initContent() {
        // The app name is inserted into each settings path shown below.
        val appName = this.context.getString(com.umeng.umzid.R.string.app_name)

        // TYPE_STORAGE and TYPE_STORAGE_OTHER show identical text, and an unknown type leaves the
        // layout's own text unchanged.
        when (type) {
            TYPE_CAMERA -> {
                findViewById<TextView>(R.id.tv_request_permission_title).text = "无法使用相机"
                findViewById<TextView>(R.id.tv_request_permission_content).text = "在【设置】>【应用程序】>【$appName】>【权限】>【相机】中启用照相机"
            }

            TYPE_LOCATION -> {
                findViewById<TextView>(R.id.tv_request_permission_title).text = "无法使用位置权限"
                findViewById<TextView>(R.id.tv_request_permission_content).text = "在【设置】>【应用程序】>【$appName】>【权限】>【位置】中启用位置权限"
            }

            TYPE_STORAGE, TYPE_STORAGE_OTHER -> {
                findViewById<TextView>(R.id.tv_request_permission_title).text = "无法使用存储权限"
                findViewById<TextView>(R.id.tv_request_permission_content).text = "在【设置】>【应用程序】>【$appName】>【权限】>【存储】中启用照片存储权限"
            }

            else -> {

            }
        }
    }

    fun initListeners() {
        // 绑定事件
        findViewById<TextView>(R.id.tv_request_permission_sure).setOnClickListener {
            // The callback runs before dismiss; with no callback set, a tap only closes the
            // dialog.
            this.onSure?.invoke()
            this.dismiss()
        }
        findViewById<TextView>(R.id.tv_request_permission_cancel).setOnClickListener {
            this.onCancel?.invoke()
            this.dismiss()
        }
    }

    /**
     * Reports a fixed width ratio of 0.8 to BaseDialog.
     */
    override fun getWidthRatio(): Float {
        return 0.8f
    }
}
