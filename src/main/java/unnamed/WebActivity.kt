/*
 * Reads its URL and title from the extras that WebNavigator sets. BaseActivity calls initView
 * first, which pads the header below the status bar, switches to dark status icons and makes back
 * finish the screen; initData then sets the title and loads the page.
 */
package unnamed

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evsatro.bbvv.lpok.BaseActivity
import com.hzdx.navigation.sddhzs.R

/** Shows the page that [WebNavigator] names, under its title. */
class WebActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.adjustTopPadding(findViewById<RelativeLayout>(R.id.rl_web_top))
        StatusBarHelper.setLightMode(this, true)
        findViewById<ImageView>(R.id.iv_web_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra(EXTRA_TITLE)
        // With no URL extra, the page is left blank.
        findViewById<WebView>(R.id.wv_web).loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
