/*
 * Shows the user's alerts as a paged list grouped by date, and sends taps on alerts to other
 * screens. requestAlarmList fetches pages of pageSize items through Retrofit and advances offset.
 * It inserts a date header row whenever an alert's year-month differs from lastDate. The adapter
 * reads the same alarmList object that pages are appended to. Pull-to-refresh and onToggle reset
 * offset, lastDate, firstPage and the list before fetching again, while reaching the scroll bottom
 * loads the next page unless a request is still running. The navigation callbacks share
 * navigationEnabled, so only one navigation happens per view creation.
 */
package com.evdefen.record.pageFragment

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.log.util.Log2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.DebugConfig
import com.evdefen.record.EventTracker
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.Preferences
import com.evdefen.record.R
import com.evdefen.record.dialog.ConfirmDialog
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.UserInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.notification.NotificationAdapter
import com.evdefen.record.pageFragment.listener.ShareListener
import com.evdefen.record.pageFragment.listener.ToggleListener
import com.evdefen.record.utils.ErrorCodeHandler
import com.evdefen.record.utils.MediaUtils
import com.evdefen.record.utils.ScrollEndListener
import com.evdefen.record.utils.keyboard.ScrollBottomCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the adapter's ToggleListener and ShareListener, and as the ScrollBottomCallback that
 * ScrollEndListener calls from the scroll view.
 */
class NotificationsFragment : CachedViewFragment(), ToggleListener, ShareListener,
    ScrollBottomCallback {
    private lateinit var activity: Activity
    /**
     * Shared by reference with NotificationAdapter. It mixes alert rows with made-up date header
     * rows, so its size can exceed the number of alerts fetched.
     */
    private var alarmList = ArrayList<ResponseData.AlarmListData>()
    private val pageSize = 20
    /**
     * Server start index of the next page. It grows by pageSize on every response, whatever number
     * of alerts came back.
     */
    private var offset = 0
    /**
     * Total alert count reported by the server; compared with offset to tell when no pages remain.
     */
    private var totalCount = 0
    /**
     * Year-month label of the last header added, so a page that continues the previous page's
     * month does not repeat its header.
     */
    private var lastDate = ""
    /**
     * True until the first page after a reset arrives; that page gets a new adapter instead of a
     * change notification.
     */
    private var firstPage = true
    private var navigationEnabled = true
    /**
     * Set while a request is queued, so scroll-bottom events do not queue a second request for the
     * same offset.
     */
    private var loading = false

    /**
     * Used when the view is recreated with cached rows. It notifies an existing adapter, or builds
     * a new one over alarmList.
     */
    private fun setupAdapter() {
        val rv = requireView().findViewById<RecyclerView>(R.id.recycler_noti)
        if (rv.adapter != null) (rv.adapter as NotificationAdapter).notifyDataSetChanged()
        else {
            rv.adapter = NotificationAdapter(
                activity,
                alarmList,
                this
            )
        }
    }

    private fun requestAlarmList() {
        // Stops paging once offset reaches totalCount; the offset > 0 check lets the first request
        // through while totalCount is still 0. Example: with totalCount 45 and pageSize 20,
        // requests go out at offsets 0, 20 and 40. After the third response offset is 60, and
        // later calls only stop the refresh spinner.
        if (offset > 0 && offset >= totalCount) {
            view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
            return
        }
        val userApi = NetworkManager.getRetrofitService(UserInterface::class.java)
        val call = userApi.requestAlertList(offset, pageSize)
        // Set before enqueueing; the callback clears it on success or failure.
        loading = true
        call.enqueue(object : Callback<ResponseData.AlarmListResponseData> {
            override fun onFailure(call: Call<ResponseData.AlarmListResponseData>, t: Throwable) {
                loading = false
                Log2.log(t.toString())
                // resources throws once the fragment is detached, so the dialog is wrapped to
                // survive a late callback.
                try {
                    ConfirmDialog(
                        activity,
                        resources.getString(R.string.network_error),
                        resources.getString(R.string.network_error_msg),
                        resources.getString(R.string.confirm),
                        null
                    ) { d, _ -> d.dismiss() }.show()
                    view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<ResponseData.AlarmListResponseData>,
                response: Response<ResponseData.AlarmListResponseData>
            ) {
                loading = false
                Log2.log("${response.body()}")
                try {
                    // Advanced before the body is checked, so the next request moves on even if
                    // this response fails the error-code check.
                    offset += pageSize
                    response.body()?.message?.response?.alertTotalCount?.let { totalCount = it }
                    val errorCode = response.body()?.message?.resultData?.errorCode
                    // Rows are appended only when the response has an error code and
                    // ErrorCodeHandler returns true for it. A null code skips the whole update,
                    // including clearing the badges.
                    if (errorCode != null && ErrorCodeHandler(activity).handleErrorCode(errorCode)) {
                        val list = alarmList
                        response.body()?.message?.response?.alertList?.forEach {
                            // Example: three alerts where the first two share a year-month and the
                            // third does not become header, alert, alert, header, alert.
                            val dateFormat = MediaUtils().formatYearMonth(it.createDate)
                            if (lastDate != dateFormat) {
                                // Date header row inserted before the first alert of each date
                                list.add(
                                    ResponseData.AlarmListData(
                                        null, null, null, "date", null, null,
                                        null, null, "", null, dateFormat
                                    )
                                )
                                lastDate = dateFormat
                            }
                            list.add(it)
                        }
                        if (firstPage) {
                            firstPage = false
                            // A new adapter over the same list replaces any adapter left from
                            // before the reset.
                            view?.findViewById<RecyclerView>(R.id.recycler_noti)?.adapter =
                                NotificationAdapter(
                                    activity,
                                    list,
                                    this@NotificationsFragment
                                )
                        } else {
                            val rv = view?.findViewById<RecyclerView>(R.id.recycler_noti)
                            if (rv?.adapter != null) {
                                (rv.adapter as NotificationAdapter).notifyDataSetChanged()
                            }
                        }
                        // list is the same object as alarmList, so the reference stays the same.
                        alarmList = list

                        // Clear new-notification indicators once the alerts are loaded
                        DebugConfig.setDebugEnabled(false)
                        // Clears the stored flag for unseen notifications along with the badge on
                        // the bottom navigation item.
                        Preferences.put("new_notification", false)
                        activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView)
                            ?.removeBadge(R.id.navigation_notifications)

                        // Also clear system notification tray
                        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                        notificationManager?.cancelAll()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ConfirmDialog(
                        activity,
                        resources.getString(R.string.network_error),
                        resources.getString(R.string.network_error_msg),
                        resources.getString(R.string.confirm),
                        null
                    ) { d, _ -> d.dismiss() }.show()

                }
                // Runs after both the normal path and the caught-exception path, so the
                // pull-to-refresh spinner stops either way.
                view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
            }

        })
    }

    /**
     * Opens the single-post screen with the name shown. Later taps are ignored until onViewCreated
     * turns navigation back on.
     */
    override fun onShare(postIdx: String) {
        if (navigationEnabled) {
            navigationEnabled = false
            val bundle = Bundle()
            bundle.putString("postIdx", postIdx)
            bundle.putBoolean("isNameVisible", true)
            view?.let { Navigation.findNavController(it) }
                ?.navigate(R.id.action_notificationsFragment_to_boardOneFragment, bundle)
        }
    }

    /**
     * Opens the reply screen; targetIdx may be null and is passed as is.
     */
    override fun onSharePair(postIdx: String, targetIdx: String?) {
        if (navigationEnabled) {
            navigationEnabled = false
            val bundle = Bundle()
            bundle.putString("postIdx", postIdx)
            bundle.putString("targetIdx", targetIdx)
            view?.let { Navigation.findNavController(it) }
                ?.navigate(R.id.action_notificationsFragment_to_replyFragment, bundle)
        }
    }

    /**
     * Same reset as pull-to-refresh. The list is cleared in place so the adapter keeps its
     * reference, then loading restarts at offset 0.
     */
    override fun onToggle() {
        firstPage = true
        offset = 0
        lastDate = ""
        alarmList.clear()
        requestAlarmList()
    }

    /**
     * Opens the other user's home screen, passing userIdx under the targetIdx key.
     */
    override fun onShareCancel(userIdx: String) {
        if (navigationEnabled) {
            navigationEnabled = false
            val bundle = Bundle()
            bundle.putString("targetIdx", userIdx)
            view?.let { Navigation.findNavController(it) }
                ?.navigate(R.id.action_notificationsFragment_to_otherHomeFragment, bundle)
        }
    }

    /**
     * Ignored while a page is loading; otherwise requestAlarmList decides whether pages remain.
     */
    override fun onScrolledToBottom() {
        if (loading) return
        requestAlarmList()
    }

    /**
     * Returns true when the scroll view is at the top and false when it is not. Returns null when
     * there is no view. On false, smoothScrollTo(0, 0) is called on the scroll view.
     */
    override fun isChecked(): Boolean? {
        return try {
            requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollY == 0
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
            null
        }.also {
            if (it == false)
                requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, 0)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for dialogs, lookups and tracking. The host is then cast to MainHomeActivity, which
        // throws for any other host, and this fragment is registered with it under index 2.
        activity = context as Activity
        view?.let { Navigation.findNavController(it) }?.navigateUp()
        (activity as MainHomeActivity).setFragmentCallback(this, 2)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Clears the tracked screen name while paused; onResume sets it again.
        EventTracker(activity).setScreenName(null)
    }

    override fun onResume() {
        super.onResume()
        EventTracker(activity).setScreenName(resources.getString(R.string.screen_notification))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns navigation back on after returning from a screen opened by onShare, onSharePair or
        // onShareCancel.
        navigationEnabled = true
        val bNav = activity.findViewById<BottomNavigationView>(R.id.bottom_navigationView)
        bNav.setVisibility(View.VISIBLE)
        requireView().findViewById<RecyclerView>(R.id.recycler_noti).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_noti).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // ScrollEndListener calls onScrolledToBottom, which loads the next page.
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener(ScrollEndListener(this))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Same reset as onToggle, repeated here for the swipe gesture.
                    firstPage = true
                    offset = 0
                    lastDate = ""
                    alarmList.clear()
                    requestAlarmList()
                }

            })

        // The fragment instance can keep its list after its view is destroyed, so cached rows are
        // shown again without a new request.
        if (alarmList.isNotEmpty()) {
            setupAdapter()
        } else {
            requestAlarmList()    //api 요청
        }
    }

}
