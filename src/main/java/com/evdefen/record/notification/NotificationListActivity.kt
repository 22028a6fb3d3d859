/*
 * Shows the user's alerts in a vertical list, fetched from the server one page at a time, and
 * keeps the bottom bar on the notifications tab. onCreate sets up the list and sends the first
 * request. Swipe-to-refresh resets page, lastDate and firstLoad before requesting again. Each
 * successful response becomes rows, with a date heading added whenever the year-month changes.
 * Those rows either go into a new NotificationAdapter or are passed to updateItems on the current
 * one.
 */
package com.evdefen.record.notification

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orhanobut.logger.Logger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.MainActivity
import com.evdefen.record.R
import com.evdefen.record.friends.activity.FriendsTabActivity
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.gallery.GalleryViewActivity
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.MediaUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationListActivity : AppCompatActivity() {

    /**
     * Page index sent with each request, set back to 0 on refresh.
     */
    private var page: Int = 0
    private val pageSize: Int = 30
    /**
     * Year-month of the last row handled, kept across responses so a batch that continues the same
     * month gets no second heading. It is emptied on refresh so the first row of the next load
     * always gets a heading.
     */
    private var lastDate: String = ""
    /**
     * Stays true until a successful response installs an adapter. Refresh sets it back so the next
     * response builds a new adapter instead of calling updateItems.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_list)


        selectNotificationTab()

        findViewById<RecyclerView>(R.id.recycler_noti).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_noti).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        loadAlertList()

        val refresh: SwipeRefreshLayout = findViewById(R.id.refresh_layout)
        // isRefreshing is cleared right after the request is queued, so the spinner stops before
        // the response arrives.
        refresh.setOnRefreshListener {
//      초기화
            firstLoad = true
            page = 0
            lastDate = ""
            loadAlertList()
            refresh.isRefreshing = false
        }



        /**
         * 하단바 추가
         */
        findViewById<BottomNavigationView>(R.id.bottom_navigationView).setOnNavigationItemSelectedListener(navigationListener)
    }

    override fun onPause() {
        super.onPause()
        Logger.d("onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.d("onResume")
        // Puts the bar back on this tab, since picking another item changed the selection before
        // that screen opened.
        selectNotificationTab()
    }

    override fun onBackPressed() {
        // Back does not return to the previous screen; it goes through IntentNavigator with no
        // target and finishes this one.
        IntentNavigator(this).startActivityAndFinish(null)
    }

    private fun selectNotificationTab() {
        // Setting selectedItemId calls the listener, which for this item scrolls to the top, so it
        // is only set when the selection differs.
        if (findViewById<BottomNavigationView>(R.id.bottom_navigationView).selectedItemId != R.id.navigation_notifications) {
            findViewById<BottomNavigationView>(R.id.bottom_navigationView).selectedItemId = R.id.navigation_notifications
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        selectNotificationTab()
    }


    private val navigationListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // The other items open their screen without finishing this one; returning true lets
            // the bar show the tapped item as selected.
            when (item.itemId) {
                R.id.navigation_homepage -> IntentNavigator(this@NotificationListActivity)
                    .startActivity(MainActivity::class.java)

                R.id.navigation_notifications -> {
                    // Tapping the current tab again scrolls the page back to the top.
                    findViewById<NestedScrollView>(R.id.scrollView)!!.scrollTo(0, 0)
                    return true
                }
                R.id.navigation_gallery -> {
                    IntentNavigator(this@NotificationListActivity)
                        .startActivity(GalleryViewActivity::class.java)
                }
                R.id.navigation_friends_tab -> {
                    IntentNavigator(this@NotificationListActivity)
                        .startActivity(FriendsTabActivity::class.java)
                }
            }
            return true
        }
    }


    private fun loadAlertList() {
        val userService = NetworkManager.getRetrofitService(UserInterface::class.java)

        // Asks for the current page with a page size of 30.
        val call = userService.requestAlertList(page, pageSize)
        call.enqueue(object : Callback<ResponseData.AlarmListResponseData> {
            override fun onResponse(call: Call<ResponseData.AlarmListResponseData>, response: Response<ResponseData.AlarmListResponseData>) {
                Logger.d(response.body().toString())

                // Only errorCode "0" is handled; a null body or any other code leaves the list
                // unchanged.
                if (response.body()?.message?.resultData?.errorCode == "0") {
                    val alertListItems = ArrayList<ResponseData.AlarmListData>()

                    response.body()?.message?.response?.alertList?.forEach { alertData ->
                        val orgDate = alertData.createDate
                        val modifiedDate = MediaUtils().formatYearMonth(orgDate)
                        // For example, two alerts in one month followed by one in the next give
                        // heading, alert, alert, heading, alert, and lastDate ends as the second
                        // month.
                        if (lastDate != modifiedDate) {
                            // date 색션 추가
                            alertListItems.add(ResponseData.AlarmListData(null, null, null, "date", null, null, null, null, "", null, modifiedDate))
                            //받아온 데이터와 이전 로드 데이터의 년 월이 변경되었다?
                            lastDate = modifiedDate
                        }
                        alertListItems.add(alertData)
                    }

                    if (firstLoad) {
                        firstLoad = false
                        runOnUiThread {
                            findViewById<RecyclerView>(R.id.recycler_noti)!!.adapter = NotificationAdapter(this@NotificationListActivity, alertListItems, null)
                        }
                    } else {
                        // On later loads, a missing adapter is created here instead of being
                        // updated.
                        if (findViewById<RecyclerView>(R.id.recycler_noti).adapter != null) {
                            runOnUiThread {
                                (findViewById<RecyclerView>(R.id.recycler_noti)!!.adapter as NotificationAdapter).updateItems(alertListItems)
                            }
                        }
                        else {
                            runOnUiThread {
                                findViewById<RecyclerView>(R.id.recycler_noti).adapter =
                                    NotificationAdapter(this@NotificationListActivity, alertListItems, null)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ResponseData.AlarmListResponseData>, t: Throwable) {
                // Failures are only logged, so the list keeps whatever it already showed.
                Logger.d(t.toString())
            }
        })
    }
}
