/*
 * Checks and requests runtime permissions, with location as the usual pair. Held permissions are
 * checked against the application context. A request goes through a one-off launcher registered
 * under the key permission_<type> on the activity's result registry, and its callback unregisters
 * the launcher before acting on the answer.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.evsatro.bbvv.App

object PermissionUtil {

    fun locationPermissions() =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun hasPermissions(vararg permissions: String) = permissions.all {
        ContextCompat.checkSelfPermission(App.instance, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs [onGranted] once every permission is held, asking for the missing ones first. A refusal shows the
     * [PermissionDialog] of [type], whose sure button opens the app's system settings.
     */
    fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, type: Int, onGranted: () -> Unit) {
        if (hasPermissions(*permissions)) {
            onGranted()
            return
        }
        // Declared first so that the callback can reach the launcher. Registrations made directly
        // on the registry are not tied to a lifecycle and must be unregistered by hand.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permission_$type", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // A cancelled request gives an empty map and counts as refused, as does any single
            // denial, such as coarse granted but fine denied.
            if (result.isNotEmpty() && result.values.all { it }) {
                onGranted()
            } else {
                PermissionDialog(activity, type).setSureAction {
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    )
                }.show()
            }
        }
        launcher.launch(permissions)
    }
}
