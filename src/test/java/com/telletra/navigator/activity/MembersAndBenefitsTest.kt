/*
 * Checks the member airline and benefits screens under Robolectric, with TelleTraApp and
 * StandInServer. It covers the members tab of MainActivity, a member's details and contact
 * numbers, the network, rewards and recognition sections of BenefitsActivity, and how a lounge
 * link is routed. BenefitsActivity picks its section from the BenefitsActivity.TYPE extra and
 * swaps fragments in the fragment_detail container, which the tests inspect after idling the main
 * looper. Member data is compared against StarServiceHandler. Frequent flyer data comes from
 * StarWebServiceHandler, whose cache the test fills itself before opening the rewards section.
 */
package com.telletra.navigator.activity

import android.content.Intent
import android.os.Looper
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.telletra.navigator.R
import com.telletra.navigator.TelleTraApp
import com.telletra.navigator.activity.api.StarServiceHandler
import com.telletra.navigator.activity.api.StarWebServiceHandler
import com.telletra.navigator.activity.api.model.MemberContact
import com.telletra.navigator.activity.api.model.xml.Airlines
import com.telletra.navigator.fragment.MembersFragment
import com.telletra.navigator.fragment.NetworkAboutFragment
import com.telletra.navigator.fragment.RecognitionFragment
import com.telletra.navigator.fragment.RewardsFragment
import com.telletra.navigator.fragment.FFPListFragment
import com.telletra.navigator.fragment.WebViewFragment
import com.telletra.navigator.model.MemberItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = TelleTraApp::class)
class MembersAndBenefitsTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun membersTabListsTheMembersAndOpensTheirDetails() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 1 of the home pager holds the members fragment, and idling the looper makes sure
        // its grid has been created.
        main.findViewById<ViewPager>(R.id.pager)!!.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val grid = main.supportFragmentManager.fragments.filterIsInstance<MembersFragment>().first()
            .requireView().findViewById<GridView>(R.id.member_grid)!!
        // The as? cast drops grid entries that are not MemberItem. The member texts must equal the
        // StarServiceHandler list in sorted order.
        val members = (0 until grid.adapter.count).mapNotNull { grid.adapter.getItem(it) as? MemberItem }
        assertEquals(StarServiceHandler(app).members.map { it.text }.sorted(), members.map { it.text })

        // Takes the position of the first real member; clicking it must open the details for XB.
        val first = (0 until grid.adapter.count).first { grid.adapter.getItem(it) is MemberItem }
        // the sticky-header grid wraps each cell in a view of its own
        (grid.adapter.getView(first, null, grid) as android.view.ViewGroup).getChildAt(0).performClick()
        val details = shadowOf(main).nextStartedActivity
        assertEquals(MemberDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("XB", details.getStringExtra("member"))
    }

    @Test
    fun memberDetailsShowTheMemberFromThePortalAndItsContactNumbers() {
        val intent = Intent(app, MemberDetailsActivity::class.java).putExtra("member", "XA")
        val details = Robolectric.buildActivity(MemberDetailsActivity::class.java, intent).setup().get()
        val header = details.findViewById<TextView>(R.id.page_header)!!
        // The header shows the portal's name only after the details have loaded, so the test waits
        // for it and then idles for the rest of the layout.
        waitUntil("member details") { header.text.toString() == "EXAMPLE AIR" }
        shadowOf(Looper.getMainLooper()).idle()
        // one departure figure per hundred daily departures (1800)
        assertEquals(18, details.findViewById<android.view.ViewGroup>(R.id.grid_deps)!!.childCount)
        assertTrue(details.findViewById<TextView>(R.id.about_text)!!.text.startsWith("Example Air is based in Germany"))

        details.findViewById<android.view.View>(R.id.contact_all_phones)!!.performClick()
        val numbers = shadowOf(details).nextStartedActivity
        assertEquals(AllNumbersActivity::class.java.name, numbers.component!!.className)
        val all = Robolectric.buildActivity(AllNumbersActivity::class.java, numbers).setup().get()
        val list = all.findViewById<ListView>(R.id.listview)!!
        // The list holds three contacts, and getItem(1) is the second, whose phone number is
        // checked.
        assertEquals(3, list.adapter.count)
        assertEquals("+1 800 000 0000", (list.adapter.getItem(1) as MemberContact).phone)
    }

    @Test
    fun benefitsShowNetworkRewardsAndRecognitionSections() {
        // Each section is a new BenefitsActivity built with TYPE set; the network section must
        // show NetworkAboutFragment.
        val network = Robolectric.buildActivity(BenefitsActivity::class.java,
            Intent(app, BenefitsActivity::class.java).putExtra(BenefitsActivity.TYPE, "network")).setup().get()
        val title = network.findViewById<TextView>(R.id.network_title)!!
        waitUntil("network facts") { title.text.toString() == "One network around the world" }
        assertTrue(network.supportFragmentManager.findFragmentById(R.id.fragment_detail) is NetworkAboutFragment)
        // the rewards tile of the master list counts the members
        assertTrue(network.findViewById<android.view.View>(R.id.nav_rewards)!!.findViewById<TextView>(R.id.benefit_text)!!
            .text.contains("on ${StarServiceHandler(app).members.size} member airlines"))

        // the splash screen fills the airline cache from the portal, as here
        StarWebServiceHandler(app).updateCacheAsync()
        // The wait ends once the extended airline list holds more than two entries, so the rewards
        // screen built next reads the filled cache.
        waitUntil("portal airlines") { StarWebServiceHandler(app).airlinesExtended.airline.size > 2 }
        val rewards = Robolectric.buildActivity(BenefitsActivity::class.java,
            Intent(app, BenefitsActivity::class.java).putExtra(BenefitsActivity.TYPE, "rewards")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rewards.supportFragmentManager.findFragmentById(R.id.fragment_detail) is RewardsFragment)
        // Clicking the first frequent flyer link replaces the rewards fragment with
        // FFPListFragment in the same container.
        rewards.findViewById<android.view.View>(R.id.ffp_link1)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val ffp = rewards.supportFragmentManager.findFragmentById(R.id.fragment_detail) as FFPListFragment
        val ffpList = ffp.requireView().findViewById<ListView>(R.id.listview)!!
        // At least two rows are needed, because rows 0 and 1 are both opened below.
        assertTrue(ffpList.adapter.count > 1)
        // an open row, reused for another open airline, shows that airline's benefits and join link
        val ffpAdapter = (ffpList.adapter as android.widget.HeaderViewListAdapter).wrappedAdapter
        // Row 0 is created and opened, row 1 is opened on a separate view, and then row 0's view
        // is bound again to position 1. That reused view must now end with row 1's join text, not
        // row 0's.
        val row = ffpAdapter.getView(0, null, ffpList)
        row.findViewById<android.view.View>(R.id.ffp_header)!!.performClick()
        ffpAdapter.getView(1, null, ffpList).findViewById<android.view.View>(R.id.ffp_header)!!.performClick()
        ffpAdapter.getView(1, row, ffpList)
        val content = row.findViewById<android.view.ViewGroup>(R.id.ffp_content)!!
        val second = ffpAdapter.getItem(1) as Airlines.Airline
        // The join line is the content area's last child and reads Join followed by the airline's
        // programme name.
        assertEquals("Join " + second.getInfo().getFFP().getFFPName(), (content.getChildAt(content.childCount - 1) as TextView).text.toString())

        val recognition = Robolectric.buildActivity(BenefitsActivity::class.java,
            Intent(app, BenefitsActivity::class.java).putExtra(BenefitsActivity.TYPE, "recognition")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(recognition.supportFragmentManager.findFragmentById(R.id.fragment_detail) is RecognitionFragment)
        // The gold track link swaps in a WebViewFragment whose page URL carries the locale and app
        // version parameters.
        recognition.findViewById<android.view.View>(R.id.gold_track_link)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = recognition.supportFragmentManager.findFragmentById(R.id.fragment_detail) as WebViewFragment
        val url = shadowOf(page.requireView().findViewById<android.webkit.WebView>(R.id.webview)!!).lastLoadedUrl
        assertEquals("http://m.navigator.example/static/app/recognition-goldtrack.do?l=en_US&app_version=1", url)
    }

    @Test
    fun anInternalLoungeLinkOpensTheAirportInsteadOfAWebPage() {
        val recognition = Robolectric.buildActivity(BenefitsActivity::class.java,
            Intent(app, BenefitsActivity::class.java).putExtra(BenefitsActivity.TYPE, "recognition")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        recognition.onLoungeClicked("internal://airport/ZRH")
        val result = nextStarted(recognition)
        assertEquals(AirportsAndLoungesResultActivity::class.java.name, result.component!!.className)
        assertEquals("ZRH", TelleTraApp.getAppCache().loungesAndAirportInfo.code)
        assertTrue(recognition.supportFragmentManager.findFragmentById(R.id.fragment_detail) is RecognitionFragment)

        // A relative path instead opens a WebViewFragment inside the same screen and starts no
        // activity.
        recognition.onLoungeClicked("/static/benefits-loungeinfo.do?l=en_US")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(recognition.supportFragmentManager.findFragmentById(R.id.fragment_detail) is WebViewFragment)
        assertNull(shadowOf(recognition).nextStartedActivity)
    }
}
