/*
 * Builds two-button question dialogs on BaseDialog: ConfirmDialog puts its title and content into
 * the dialog_confirm layout and wires cancel and confirm, while the subclasses only supply fixed
 * texts. Account deletion picks its texts by step, so any step other than 0, such as 1 or 2, gets
 * the second pair.
 */
package com.evsatro.bbvv.fgdg.bhgp

import android.content.Context
import android.widget.TextView
import com.hzdx.navigation.sddhzs.R
import unnamed.BaseDialog

/** A question with cancel and confirm; confirm runs its listener, and both close the dialog. */
open class ConfirmDialog(context: Context, private val title: String, private val content: String) : BaseDialog(context) {
    /**
     * Stays null until a listener is set, so confirm then only closes the dialog.
     */
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun getLayoutResId() = R.layout.dialog_confirm

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        findViewById<TextView>(R.id.tv_dialog_content).text = content
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }
}

/** Account deletion: step 0 asks, step 1 asks again. */
class SettingDialog(context: Context, step: Int) : ConfirmDialog(
    context,
    if (step == 0) "注销账号" else "再次确认",
    if (step == 0) "注销后账号的全部数据将被清除，确定注销吗？" else "注销后无法恢复，确定继续注销吗？"
)

/** Revokes the agreement to the privacy policy. */
class DeleteUserDialog(context: Context) : ConfirmDialog(context, "撤回隐私协议", "撤回后将无法继续使用本应用，确定撤回吗？")
