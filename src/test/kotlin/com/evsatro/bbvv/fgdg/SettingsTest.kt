/*
 * Drives the settings, about-us and feedback screens under Robolectric by clicking views by id,
 * then reads back toasts, started intents, dialogs and view state. After every click the main
 * looper is drained, so posted work runs before the assertion. Delayed work runs only when the
 * looper clock is advanced by a set number of seconds. Dialog checks always act on the most
 * recently shown dialog, so each confirm presses whatever dialog the previous click opened.
 */
package com.evsatro.bbvv.fgdg

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.hzdx.navigation.sddhzs.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.SpUtil
import unnamed.WebActivity

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * setup() runs create, start and resume and makes the window visible, so views exist and
     * listeners are attached before a test touches them.
     */
    private fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    /**
     * idle() runs only tasks already due on the main looper; anything posted with a delay stays
     * queued until the clock is advanced.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Always targets ShadowDialog.getLatestDialog(), so a second call presses confirm on a new
     * dialog only if the first confirm opened one.
     */
    private fun confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun settingsShowVersionAndAnswerUpdate() {
        val settings = start(SettingActivity::class.java)
        assertEquals("V1.0.0", settings.findViewById<TextView>(R.id.tv_version_code).text.toString())
        settings.click(R.id.cl_version_update)
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        settings.click(R.id.iv_back)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun settingsOpenWebPagesAndScreens() {
        val settings = start(SettingActivity::class.java)
        val icp = settings.findViewById<TextView>(R.id.tv_copyright_text)
        assertTrue(icp.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        val expected = mapOf(
            R.id.tv_copyright_text to "https://beian.miit.gov.cn/#/Integrated/recordQuery",
            R.id.cl_user_agreement to "file:///android_asset/app_user_agreement.html",
            R.id.cl_privacy_policy to "file:///android_asset/privacy_user_agreement.html"
        )
        // Each entry must start WebActivity, and that intent is fed to a freshly built WebActivity
        // whose WebView must load exactly the mapped URL; nextStartedActivity consumes the intent,
        // so each loop turn sees only its own click.
        for ((id, url) in expected) {
            settings.click(id)
            val intent = shadowOf(settings).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
            assertEquals(url, shadowOf(web.findViewById<android.webkit.WebView>(R.id.wv_web)).lastLoadedUrl)
        }
        settings.click(R.id.cl_feedback)
        assertEquals(FeedbackActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        settings.click(R.id.cl_about_us)
        assertEquals(AboutUsActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun revokingExitsOnceThreeSecondsLater() {
        val settings = start(SettingActivity::class.java)
        settings.click(R.id.cl_revoke_agreement)
        confirmLatestDialog()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // One second passes before confirming again, so the second confirm falls at the one-second
        // mark.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        settings.click(R.id.cl_revoke_agreement)
        confirmLatestDialog()
        // Two more seconds reach the three-second mark of the first confirm, which is when the app
        // exits.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(settings.isFinishing)
        // Revoking clears this preference; the default of true passed to getBoolean makes the
        // check fail if the key was never written.
        assertFalse(SpUtil.prefs.getBoolean("app_splash_config", true))
        // The second confirm's exit was dropped with the first: a screen opened now stays.
        val reopened = start(AboutUsActivity::class.java)
        // The screen opens at the three-second mark and is idled to five, past the four-second
        // point where the second confirm's exit would have fallen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertFalse(reopened.isFinishing)
    }

    @Test
    fun deletingTheAccountTakesTwoConfirmsThenExits() {
        // Opened first, so the final check shows the exit finishes every open activity and not
        // just the one that confirmed.
        val about = start(AboutUsActivity::class.java)
        val settings = start(SettingActivity::class.java)
        settings.click(R.id.cl_account_deletion)
        assertEquals("注销账号", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text)
        confirmLatestDialog()
        assertEquals("再次确认", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text)
        // The first confirm only replaces one dialog with the next; nothing closes until the
        // second dialog is confirmed too.
        assertFalse(settings.isFinishing)
        confirmLatestDialog()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(settings.isFinishing && about.isFinishing)
    }

    @Test
    fun accountDeletionIsHiddenOnVivoOnly() {
        // Only the exact lowercase brand hides the deletion row; the capitalised spelling leaves
        // it visible, so the brand comparison is case-sensitive.
        ShadowBuild.setBrand("vivo")
        assertEquals(View.GONE, start(SettingActivity::class.java).findViewById<View>(R.id.cl_account_deletion).visibility)
        ShadowBuild.setBrand("Vivo")
        assertEquals(View.VISIBLE, start(SettingActivity::class.java).findViewById<View>(R.id.cl_account_deletion).visibility)
    }

    @Test
    fun aboutUsShowsVersionAndGoesBack() {
        val about = start(AboutUsActivity::class.java)
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_about_us_version).text.toString())
        about.click(R.id.iv_about_us_back)
        assertTrue(about.isFinishing)
    }

    @Test
    fun feedbackTypeColoursItsButton() {
        val feedback = start(FeedbackActivity::class.java)
        // Checking one button must recolour the whole group: the checked one takes the darker
        // colour and the other three stay grey.
        feedback.findViewById<RadioButton>(R.id.feedback_type_bug).isChecked = true
        val colours = listOf(R.id.feedback_type_suggestion, R.id.feedback_type_complaint, R.id.feedback_type_bug, R.id.feedback_type_other)
            .map { feedback.findViewById<RadioButton>(it).currentTextColor }
        val grey = Color.parseColor("#888888")
        assertEquals(listOf(grey, grey, Color.parseColor("#383838"), grey), colours)
    }

    @Test
    fun feedbackChecksPhoneThenContentThenSubmits() {
        val feedback = start(FeedbackActivity::class.java)
        val phone = feedback.findViewById<EditText>(R.id.feedback_phone_input)
        val content = feedback.findViewById<EditText>(R.id.feedback_content_input)
        // Each rejected number is tried on its own: ten digits, eleven digits whose second digit
        // is 2, twelve digits, and a letter in place of a digit.
        for (bad in listOf("1381234567", "12812345678", "138123456789", "1381234567a")) {
            phone.setText(bad)
            feedback.click(R.id.feedback_submit_button)
            assertEquals(bad, "请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        }
        // The padding spaces show the number is trimmed before it is checked; content made only of
        // spaces still counts as empty.
        phone.setText(" 13812345678 ")
        content.setText("   ")
        feedback.click(R.id.feedback_submit_button)
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        content.setText("地图加载慢")
        feedback.click(R.id.feedback_submit_button)
        assertFalse(feedback.isFinishing) // the click returns at once; the second passes on the looper
        // One second of looper time lets the delayed submit run, which shows the success toast and
        // finishes the screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun feedbackWarnsAtTheLengthLimit() {
        val content = start(FeedbackActivity::class.java).findViewById<EditText>(R.id.feedback_content_input)
        // 199 characters raise no toast and the 200th raises the warning, so the check fires on
        // the text change itself, not on submit.
        content.setText("字".repeat(199))
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        content.append("字")
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun contactDialogCopiesTheQqNumberOrCloses() {
        val feedback = start(FeedbackActivity::class.java)
        feedback.click(R.id.feedback_contact_service)
        val dialog = ShadowDialog.getLatestDialog()
        // Copy puts the number on the clipboard as its first item, shows a toast and dismisses the
        // dialog.
        dialog.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = feedback.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("1000000000", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        feedback.click(R.id.feedback_contact_service)
        dialog.findViewById<View>(R.id.iv_fock).performClick()
        assertFalse(dialog.isShowing)
    }
}
