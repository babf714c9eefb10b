/*
 * Handles a feedback form with a type chosen from four radio buttons, free text and an 11-digit
 * phone number. initView attaches every listener once. The type listener records the choice in
 * selectedFeedbackType and recolours the buttons, and the text watcher warns at the length limit.
 * Submit checks the phone number and then the text before closing the screen after a delay. A
 * reusable dialog lets the user copy QQ_NUMBER to the clipboard.
 */
package com.evsatro.bbvv.fgdg

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.hzdx.navigation.sddhzs.R
import com.evsatro.bbvv.lpok.BaseActivity
import unnamed.PhoneUtils
import unnamed.StatusBarHelper
import unnamed.ToastUtils
import unnamed.ViewUtils

class FeedbackActivity : BaseActivity() {
    override val layoutId: Int get() = R.layout.activity_feedback


    /**
     * Nothing here applies the initial type colours. updateFeedbackTypeColors first runs when the
     * user changes the checked button, so until then the colours come from the layout.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        setupClickListeners()
        setupContentTextWatcher()
        setupFeedbackTypeListener() }
    private fun isValidPhoneNumber(phoneNumber: String): Boolean {
        // The length test runs first, so a 10-digit string is rejected without calling
        // PhoneUtils.isMobile.
        return phoneNumber.length == PHONE_LENGTH && PhoneUtils.isMobile(phoneNumber)
    }
    private fun setupContentTextWatcher() {
        val contentInput = findViewById<EditText>(R.id.feedback_content_input)
        contentInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // This only warns and does not cut the text. The toast repeats on every change,
                // deletions included, while the length stays at or above 200.
                if (contentInput.text.length >= MAX_CONTENT_LENGTH) { ToastUtils.show("已达到最大输入限制") } }


            override fun afterTextChanged(editable: Editable) {} }) }
    /**
     * Null until the contact link is first tapped. After that the same Dialog instance is shown
     * again, and copyContactNumber dismisses it through this field.
     */
    private var contactDialog: Dialog? = null
    /**
     * The dialog is created once and reused, but its content view and click listeners are set
     * again on each show.
     */
    private fun showContactDialog() { if (contactDialog == null) { contactDialog = Dialog(this, R.style.DialogTheme) }

        contactDialog?.apply { setContentView(R.layout.dialog_lxkf)
            findViewById<View>(R.id.iv_fock).setOnClickListener { dismiss() }
            findViewById<View>(R.id.tv_copy).setOnClickListener { copyContactNumber() }
            setCanceledOnTouchOutside(true); show() }
    }
    /**
     * Starts as TYPE_SUGGESTION and changes only in updateFeedbackTypeSelection. An unmatched
     * checked id keeps the previous value.
     */
    private var selectedFeedbackType: Int = TYPE_SUGGESTION
    companion object {
        /**
         * Exact length isValidPhoneNumber requires, counted after trimming.
         */
        const val PHONE_LENGTH = 11
        /**
         * Compared with >= against the current text length, so the warning starts once the text
         * reaches 200 characters.
         */
        const val MAX_CONTENT_LENGTH = 200
        /**
         * Values stored in selectedFeedbackType. TYPE_OTHER is 99 rather than 4, so code must
         * compare against these constants instead of assuming a range of 1 to 4.
         */
        const val TYPE_SUGGESTION = 1
        const val TYPE_COMPLAINT = 2
        const val TYPE_BUG = 3
        const val TYPE_OTHER = 99
        const val QQ_NUMBER = "1000000000"

        /**
         * Hex strings passed to Color.parseColor in updateFeedbackTypeColors. The checked button
         * gets COLOR_SELECTED and the other three get COLOR_UNSELECTED.
         */
        const val COLOR_SELECTED = "#383838"
        const val COLOR_UNSELECTED = "#888888"
    }


    /**
     * Each branch sets the type and puts COLOR_SELECTED in the argument position of the checked
     * button. For feedback_type_bug the third argument is the selected one, so only the bug button
     * changes. The else branch covers ids such as -1, which RadioGroup reports when its check is
     * cleared, and changes nothing.
     */
    private fun updateFeedbackTypeSelection(checkedId: Int) {
        when (checkedId) { R.id.feedback_type_suggestion -> { selectedFeedbackType = TYPE_SUGGESTION
                updateFeedbackTypeColors(COLOR_SELECTED, COLOR_UNSELECTED, COLOR_UNSELECTED, COLOR_UNSELECTED) }
            R.id.feedback_type_complaint -> { selectedFeedbackType = TYPE_COMPLAINT
                updateFeedbackTypeColors(COLOR_UNSELECTED, COLOR_SELECTED, COLOR_UNSELECTED, COLOR_UNSELECTED) }
            R.id.feedback_type_bug -> { selectedFeedbackType = TYPE_BUG
                updateFeedbackTypeColors(COLOR_UNSELECTED, COLOR_UNSELECTED, COLOR_SELECTED, COLOR_UNSELECTED) }
            R.id.feedback_type_other -> { selectedFeedbackType = TYPE_OTHER
                updateFeedbackTypeColors(COLOR_UNSELECTED, COLOR_UNSELECTED, COLOR_UNSELECTED, COLOR_SELECTED) }

            else -> { } } }


    private fun setupFeedbackTypeListener() {
        findViewById<RadioGroup>(R.id.feedback_type_group)
            .setOnCheckedChangeListener { _, checkedId -> updateFeedbackTypeSelection(checkedId) }
    }



    private fun setupStatusBar() {
        StatusBarHelper.adjustTopPadding(findViewById<ConstraintLayout>(R.id.feedback_header));
        StatusBarHelper.setLightMode(this, true); }

    /**
     * Each control gets one listener here. The contact link opens the dialog, which may already
     * exist from an earlier tap.
     */
    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.feedback_back_button).setOnClickListener { finish() }
        findViewById<TextView>(R.id.feedback_submit_button).setOnClickListener { handleSubmitFeedback() }
        findViewById<TextView>(R.id.feedback_contact_service) .setOnClickListener { showContactDialog() }
    }

    /**
     * Puts QQ_NUMBER on the clipboard as plain text, replacing the previous primary clip, and
     * shows the toast through the application context.
     */
    private fun copyContactNumber() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("QQ Contact", QQ_NUMBER)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        // Copying also closes the contact dialog.
        contactDialog?.dismiss()
    }

    override fun initData() {}
    private fun handleSubmitFeedback() {
        // Both inputs are read from their views on every tap, so no field caches the phone number
        // or the text between submits.
        val phoneNumberInput = findViewById<EditText>(R.id.feedback_phone_input)
        val phoneNumberText = phoneNumberInput.text.toString().trim()

        val feedbackContent = findViewById<EditText>(R.id.feedback_content_input)
        val feedbackContentText = feedbackContent.text.toString().trim()

        // The phone number is checked before the content, so a bad number with empty content shows
        // only the phone message. Both values are trimmed first: spaces around 11 digits still
        // pass, and content made only of spaces counts as empty.
        if (!isValidPhoneNumber(phoneNumberText)) {
            ToastUtils.show("请输入正确的手机号码")
            return }

        if (feedbackContentText.isEmpty()) {
            ToastUtils.show("反馈内容不能为空")
            return }

        // The toast and finish() run one second later on the main looper, which stays free meanwhile.
        window.decorView.postDelayed({
            ToastUtils.show("提交成功")
            finish()
        }, 1000) // 1000毫秒 = 1秒

    }

    /**
     * The arguments map to the buttons in order: suggestion, complaint, bug, other. Each string
     * must parse with Color.parseColor.
     */
    private fun updateFeedbackTypeColors(suggestionColor: String, complaintColor: String, bugColor: String, otherColor: String) {
        ViewUtils.applyColor(findViewById<RadioButton>(R.id.feedback_type_suggestion), Color.parseColor(suggestionColor))
        ViewUtils.applyColor(findViewById<RadioButton>(R.id.feedback_type_complaint), Color.parseColor(complaintColor))
        ViewUtils.applyColor(findViewById<RadioButton>(R.id.feedback_type_bug), Color.parseColor(bugColor))
        ViewUtils.applyColor(findViewById<RadioButton>(R.id.feedback_type_other), Color.parseColor(otherColor))

    }}
