/*
 * Shows two switchable lists of hotline numbers, roadside rescue and insurers, plus three fixed
 * emergency buttons, and hands the chosen number to the phone dialer. initView attaches one
 * adapter to each RecyclerView and refills the two backing lists. initData then gives those lists
 * to the adapters and attaches every click handler. The two tab headers trade text size, weight,
 * indicator and list visibility, so only one list shows at a time.
 */
package unnamed

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import com.hzdx.navigation.sddhzs.R

class InsuranceHotlineFragment : BaseFragment() {

    /**
     * Created in initView; initData reaches them through safe calls, so if initView has not run
     * yet, no list is bound and no item click is set.
     */
    private var rescueAdapter: InsuranceListAdapter? = null
    private var insuranceAdapter: InsuranceListAdapter? = null
    private val rescueList = mutableListOf<InsuranceHotline>()
    private val insuranceList = mutableListOf<InsuranceHotline>()

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = requireView().findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.adjustTopPadding(rlTop)

        // 初始化道路救援
        rescueAdapter = InsuranceListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_jydh_dljy).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_jydh_dljy).adapter = rescueAdapter

        // 初始化保险公司
        insuranceAdapter = InsuranceListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_jydh_bxgs).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_jydh_bxgs).adapter = insuranceAdapter

        // The lists outlive the view, so a recreated view starts them again from empty.
        rescueList.clear()
        insuranceList.clear()
        // The two number strings differ only where the shown text carries extra menu steps, such
        // as 9511转5转2 against 9511, so the dialer gets a bare number.
        rescueList.add(InsuranceHotline("平安车险免费救援", "9511转5转2", "9511"))
        rescueList.add(InsuranceHotline("太平洋车险免费救援", "9500转3转3", "9500"))
        rescueList.add(InsuranceHotline("人保车险免费救援", "9518转9", "9518"))
        rescueList.add(InsuranceHotline("大陆汽车免费救援", "400-818-1010", "400-818-1010"))
        rescueList.add(InsuranceHotline("中石化免费救援", "95105988转7", "95105988"))
        rescueList.add(InsuranceHotline("中联车盟道路救援", "400-810-820", "400-810-820"))

        insuranceList.add(InsuranceHotline("平安保险", "9512", "9512"))
        insuranceList.add(InsuranceHotline("人寿保险", "95519", "95519"))
        insuranceList.add(InsuranceHotline("太平洋保险", "95500", "95500"))
        insuranceList.add(InsuranceHotline("人保保险", "95518", "95518"))
        insuranceList.add(InsuranceHotline("天安财险", "95505", "95505"))
        insuranceList.add(InsuranceHotline("中华财险", "95585", "95585"))
    }

    override fun initData() {
        // Each adapter receives the fragment's own list field, which initView has already cleared
        // and refilled.
        rescueAdapter?.setNewData(rescueList)
        insuranceAdapter?.setNewData(insuranceList)

        // 道路救援
        rescueAdapter?.setOnItemClickListener { ad, v, position ->
            val insuranceHotline = ad.getItem(position) as InsuranceHotline
            // Both lists dial the entry's dialNumber, never its shown text, so for the first
            // rescue entry the dialer gets 9511.
            dialNumber(insuranceHotline.dialNumber)
        }

        // 保险公司
        insuranceAdapter?.setOnItemClickListener { ad, v, position ->
            val insuranceHotline = ad.getItem(position) as InsuranceHotline
            dialNumber(insuranceHotline.dialNumber)
        }

        // The emergency buttons skip the lists and pass fixed numbers straight to dialNumber.
        requireView().findViewById<LinearLayout>(R.id.ll_call_110).setOnClickListener {
            dialNumber("110")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_call_122).setOnClickListener {
            dialNumber("122")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_call_120).setOnClickListener {
            dialNumber("120")
        }

        // 道路救援
        requireView().findViewById<LinearLayout>(R.id.fl_jydh_dljy).setOnClickListener {
            // The selected tab gets 17f bold text and a visible indicator, while the other drops
            // to 14f normal.
            requireView().findViewById<TextView>(R.id.tv_jydh_dljy).run {
                textSize = 17f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            requireView().findViewById<View>(R.id.iv_jydh_dljy).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_jydh_bxgs).run {
                textSize = 14f
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            // The unselected indicator goes INVISIBLE and keeps its space, so the header does not
            // shift, while the hidden list goes GONE and frees its space.
            requireView().findViewById<View>(R.id.iv_jydh_bxgs).visibility = View.INVISIBLE

            requireView().findViewById<RecyclerView>(R.id.rv_jydh_dljy).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_jydh_bxgs).visibility = View.GONE

        }
        // 保险公司
        requireView().findViewById<LinearLayout>(R.id.fl_jydh_bxgs).setOnClickListener {
            // Mirror of the rescue tab handler with the two sets of views swapped, so tapping
            // either header always leaves exactly one list visible.
            requireView().findViewById<TextView>(R.id.tv_jydh_bxgs).run {
                textSize = 17f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            requireView().findViewById<View>(R.id.iv_jydh_bxgs).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_jydh_dljy).run {
                textSize = 14f
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            requireView().findViewById<View>(R.id.iv_jydh_dljy).visibility = View.INVISIBLE

            requireView().findViewById<RecyclerView>(R.id.rv_jydh_bxgs).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_jydh_dljy).visibility = View.GONE

        }
    }

    private fun dialNumber(phoneNumber: String) {
        // A number with hyphens, such as 400-818-1010, goes into the tel: URI unchanged.
        val uri = Uri.parse("tel:" + phoneNumber)
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
        // place the call.
        val intent = Intent(Intent.ACTION_DIAL, uri)
        startActivity(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_yjdh
    }
}
