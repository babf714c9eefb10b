/*
 * Shows PermissionDialog on a bare activity and checks the title and content it sets for each
 * permission type. For an unknown type it checks that the layout's own texts are kept. It also
 * checks that the sure and cancel buttons run their optional actions and then dismiss. Each dialog
 * is created and shown fresh, so nothing carries over between checks.
 */
package unnamed

import android.app.Activity
import android.widget.TextView
import com.hzdx.navigation.sddhzs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionDialogTest {
    /**
     * A new activity is built for each test, since JUnit creates a new test instance for every
     * test method.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun shown(type: Int) = PermissionDialog(activity, type).also { it.show() }

    private fun PermissionDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun knownTypesNameThePermissionAndTheApp() {
        val expected = mapOf(
            PermissionDialog.TYPE_CAMERA to ("无法使用相机" to "在【设置】>【应用程序】>【导航】>【权限】>【相机】中启用照相机"),
            PermissionDialog.TYPE_LOCATION to ("无法使用位置权限" to "在【设置】>【应用程序】>【导航】>【权限】>【位置】中启用位置权限"),
            PermissionDialog.TYPE_STORAGE to ("无法使用存储权限" to "在【设置】>【应用程序】>【导航】>【权限】>【存储】中启用照片存储权限"),
            PermissionDialog.TYPE_STORAGE_OTHER to ("无法使用存储权限" to "在【设置】>【应用程序】>【导航】>【权限】>【存储】中启用照片存储权限")
        )
        for ((type, texts) in expected) {
            val dialog = shown(type)
            assertEquals(texts, dialog.text(R.id.tv_request_permission_title) to dialog.text(R.id.tv_request_permission_content))
        }
    }

    @Test
    fun unknownTypeKeepsTheLayoutTexts() {
        // 9 matches none of the known types, so the texts set in the layout are left as they are.
        val dialog = shown(9)
        assertEquals("权限申请" to "请在设置中开启所需权限",
            dialog.text(R.id.tv_request_permission_title) to dialog.text(R.id.tv_request_permission_content))
    }

    @Test
    fun sureAndCancelRunTheirActionThenDismiss() {
        val ran = ArrayList<String>()
        // The setters are chained, so each returns the dialog itself.
        val sure = PermissionDialog(activity, PermissionDialog.TYPE_LOCATION).setSureAction { ran.add("sure") }
            .setCancelAction { ran.add("cancel") }
        sure.show()
        sure.findViewById<TextView>(R.id.tv_request_permission_sure).performClick()
        assertFalse(sure.isShowing)
        val cancel = PermissionDialog(activity, PermissionDialog.TYPE_LOCATION).setSureAction { ran.add("sure") }
            .setCancelAction { ran.add("cancel") }
        cancel.show()
        cancel.findViewById<TextView>(R.id.tv_request_permission_cancel).performClick()
        assertFalse(cancel.isShowing)
        // Each button ran only its own action, once, in the order clicked.
        assertEquals(listOf("sure", "cancel"), ran)
        // Dialogs shown without any action must still dismiss on either button.
        for (id in listOf(R.id.tv_request_permission_sure, R.id.tv_request_permission_cancel)) {
            val bare = shown(PermissionDialog.TYPE_CAMERA)
            bare.findViewById<TextView>(id).performClick()
            assertFalse(bare.isShowing)
        }
    }
}
