/*
 * Settings screen whose rows each open a web page or another activity, show a toast, or open a
 * confirmation dialog. Account deletion takes two steps: confirming the first SettingDialog opens
 * a second one. Confirming that second dialog, or the revoke-agreement dialog, posts one shared
 * close task on a main-looper handler. The close task runs exitApp three seconds later, after the
 * toast has told the user.
 */
package com.evsatro.bbvv.fgdg

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hzdx.navigation.sddhzs.R
import com.evsatro.bbvv.fgdg.bhgp.DeleteUserDialog
import com.evsatro.bbvv.fgdg.bhgp.SettingDialog
import com.evsatro.bbvv.lpok.BaseActivity
import unnamed.ActivityNavigator
import unnamed.AppManager
import unnamed.DeviceHelper
import unnamed.SpUtil
import unnamed.StatusBarHelper
import unnamed.ToastUtils
import unnamed.WebNavigator

class SettingActivity : BaseActivity() {
    /**
     * The dialogs are built on first click and kept for reuse. Each time one is shown, its confirm
     * listener is set again before show().
     */
    private var settingDialogTwo: SettingDialog? = null
    private var deleteUserDialog: DeleteUserDialog? = null
    private var settingDialogOne: SettingDialog? = null
    /**
     * Bound to the main looper so the delayed close task runs on the UI thread.
     */
    private var myHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so exitApp's removeCallbacksAndMessages(null) clears every
     * pending copy of it, whichever path posted it.
     */
    private val myCloseTask = Runnable {
        exitApp()
    }
    override val layoutId: Int
        get() = R.layout.activity_setting

    override fun initView( savedInstanceState: Bundle?) {
        StatusBarHelper.adjustTopPadding(this.findViewById<LinearLayout>(R.id.cl_header))
        StatusBarHelper.setLightMode(this, true)

        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        //备案
        findViewById<TextView>(R.id.tv_copyright_text).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_copyright_text).setOnClickListener {
            openIcpRecord(it)
        }
        //版本更新
        findViewById<ConstraintLayout>(R.id.cl_version_update).setOnClickListener {
            onVersionUpdateClick(it)
        }
        //意见反馈
        findViewById<ConstraintLayout>(R.id.cl_feedback).setOnClickListener {
            openFeedback(it)
        }
        //关于我们
        findViewById<ConstraintLayout>(R.id.cl_about_us).setOnClickListener {
            openAboutUs(it)
        }
        //用户协议
        findViewById<ConstraintLayout>(R.id.cl_user_agreement).setOnClickListener {
            openUserAgreement(it)
        }
        //隐私政策
        findViewById<ConstraintLayout>(R.id.cl_privacy_policy).setOnClickListener {
            openPrivacyPolicy(it)
        }
        //隐私政策撤回
        findViewById<ConstraintLayout>(R.id.cl_revoke_agreement).setOnClickListener {
            showRevokeAgreementDialog(it)
        }
        //删除账号(不是所有机型)
        val mBrand = DeviceHelper.getBrand(this)
        // contains is case-sensitive, so the deletion row is hidden only when the brand string
        // includes lowercase "vivo". Its click listener is still attached below.
        if (mBrand.contains("vivo")){
            findViewById<ConstraintLayout>(R.id.cl_account_deletion).visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.cl_account_deletion).setOnClickListener {
            showDeleteAccountDialog(it)
        }

    }

    override fun initData() {
        // Reads versionName from the package manager with no extra flags. A versionName of "2.0"
        // shows as "V2.0".
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        findViewById<TextView>(R.id.tv_version_code).text = "V"+packageInfo.versionName
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onVersionUpdateClick(view: View) {
        ToastUtils.show("您已是最新版本")
    }

    private fun openIcpRecord(view: View) {
        // The record-query page is opened by full URL with type = 1, while the agreement pages
        // pass a key string and two zero arguments.
        WebNavigator.openWebPage(this,"https://beian.miit.gov.cn/#/Integrated/recordQuery","ICP/IP地址/域名信息备案管理系统", type = 1)
    }

    private fun openFeedback(view: View) {
        ActivityNavigator.start(this, FeedbackActivity::class.java)
    }

    private fun openAboutUs(view: View) {
        ActivityNavigator.start(this, AboutUsActivity::class.java)
    }

    private fun openUserAgreement(view: View) {
        WebNavigator.openWebPage(this, "app_user_agreement","用户协议", 0, 0)
    }
    private fun openPrivacyPolicy(view: View) {
        WebNavigator.openWebPage(this, "privacy_user_agreement","隐私协议", 0, 0)
    }

    private fun showRevokeAgreementDialog(view: View) {
        if (deleteUserDialog == null) {
            deleteUserDialog = DeleteUserDialog(this)
        }
        deleteUserDialog?.apply {
            setOnConfirmListener {
                ToastUtils.show("已撤销协议，3s后将自动退出应用")
                // The 3000 ms delay matches the "3s" promised in the toast.
                myHandler.postDelayed(myCloseTask,3000)
            }
            show()
        }
    }

    /**
     * Second deletion step, reached only from the first dialog's confirm listener. It uses
     * SettingDialog with argument 1 to tell it apart from the first step.
     */
    private fun showSettingDialogTwo() {
        if (settingDialogTwo == null) {
            settingDialogTwo = SettingDialog(this,1)
        }
        settingDialogTwo?.apply {
            setOnConfirmListener {
                ToastUtils.show("已注销，3s后将自动退出应用")
                myHandler.postDelayed(myCloseTask,3000)
            }
            show()
        }
    }

    /**
     * First deletion step, built with argument 0. Confirming it leads only to the second dialog
     * and does not yet schedule an exit.
     */
    private fun showDeleteAccountDialog(view: View) {
        if (settingDialogOne == null) {
            settingDialogOne = SettingDialog(this, 0)
        }
        settingDialogOne?.apply {
            setOnConfirmListener {
                showSettingDialogTwo()
            }
            show()
        }
    }

    private fun exitApp() {
        // Clears any other pending close task so that it cannot fire again while the app is
        // exiting.
        myHandler.removeCallbacksAndMessages(null)
        // The flag is written before AppManager.exitApp is called.
        SpUtil.put("app_splash_config", false)
        AppManager.exitApp()
    }
}
