/*
 * Hosts the navigation guidance screen: the view that the route guide manager builds for the
 * fragment's activity becomes the fragment's view, so the fragment must be attached.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory

/** Shows the driving guidance view of the route guide manager. */
class NavigationGuideFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BaiduNaviManagerFactory.getRouteGuideManager().onCreate(requireActivity())
}
