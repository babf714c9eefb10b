/*
 * Shows short toasts through the application context, so callers need no activity.
 */
package unnamed

import android.widget.Toast
import com.evsatro.bbvv.App

object ToastUtils {
    fun show(message: String) {
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show()
    }
}
