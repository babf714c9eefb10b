/*
 * Helpers that build and start intents: from a fragment with typed extras, from one activity to
 * another, and to WebActivity with a remote page or a bundled asset page, under the extra keys
 * WebActivity reads.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment

/** Starts [cls] with each pair as an extra; values are Parcelable or String (or null). */
fun Fragment.startActivityWithPairs(cls: Class<out Activity>, vararg pairs: Pair<String, Any?>) {
    val intent = Intent(requireContext(), cls)
    for ((key, value) in pairs) {
        // A null value matches the String? branch and is stored as a null string; any other type,
        // such as an Int, throws before anything starts.
        when (value) {
            is Parcelable -> intent.putExtra(key, value)
            is String? -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Unsupported extra $key: $value")
        }
    }
    startActivity(intent)
}

object ActivityNavigator {
    fun start(activity: Activity, cls: Class<out Activity>) {
        activity.startActivity(Intent(activity, cls))
    }
}

object WebNavigator {
    /**
     * Opens [WebActivity] titled [title]. Type 1: [url] is a web address; type 0: it names an agreement page
     * shipped in the app's assets. [flags] are added to the intent.
     */
    fun openWebPage(context: Context, url: String, title: String, type: Int = 0, flags: Int = 0) {
        val address = if (type == 1) url else "file:///android_asset/$url.html"
        context.startActivity(
            Intent(context, WebActivity::class.java)
                .putExtra(WebActivity.EXTRA_URL, address)
                .putExtra(WebActivity.EXTRA_TITLE, title)
                .addFlags(flags)
        )
    }
}
