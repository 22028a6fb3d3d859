/*
 * Keeps a separate navigation host for each bottom tab and switches between them by showing one
 * and hiding the rest. A host is found by a fragment tag equal to its tab id. host() creates it
 * lazily and gives it the main graph, with the tab's root as start destination. switchTab,
 * handleBack and restoreState all go through the same show/hide transaction. An IntStack records
 * the order of visited tabs so back can return through it, and saveState with restoreState carry
 * that history and the current tab across recreation.
 */
package com.evdefen.record.pageFragment.navigation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evdefen.record.MainHomeActivity
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.pageFragment.stack.IntStack

/**
 * One NavHostFragment per bottom tab, each in its own container and started at the tab's root
 * fragment. Switching shows one container and hides the others, so every tab keeps its own back
 * stack. The tab history (IntStack) lets back walk to the previously shown tabs.
 */
class TabManager(private val activity: MainHomeActivity) {

    /**
     * Maps each menu item id to the view container its host lives in. The keys of this map and
     * roots must stay the same, because getValue throws for a tab missing from either.
     */
    private val containers = mapOf(
        R.id.navigation_homepage to ResourceIds.Id.homePageTabContainer,
        R.id.navigation_friends_tab to ResourceIds.Id.friendsTabContainer,
        R.id.navigation_notifications to ResourceIds.Id.notificationsTabContainer
    )
    /**
     * The start destination of each tab's graph, also used to decide whether a back press is at a
     * tab root.
     */
    private val roots = mapOf(
        R.id.navigation_homepage to R.id.homePageMainFragment,
        R.id.navigation_friends_tab to R.id.friendsTabFragment,
        R.id.navigation_notifications to R.id.notificationsFragment
    )

    val defaultTabId = R.id.navigation_homepage
    val notificationTabId = R.id.navigation_notifications
    var currentTabId = defaultTabId
        private set
    /**
     * Starts with only the default tab, so back at the home root has no earlier tab and finishes
     * the activity.
     */
    private var history = IntStack().apply { push(defaultTabId) }

    init {
        // Hosts restored with the activity get their graph back, which restores their back stacks.
        containers.keys.forEach { tabId -> findHost(tabId)?.let { setGraph(it, tabId) } }
    }

    /**
     * This only looks up by tag, so it returns null for a tab whose host has not been created yet.
     */
    private fun findHost(tabId: Int) = activity.supportFragmentManager.findFragmentByTag(tabId.toString()) as NavHostFragment?

    private fun host(tabId: Int): NavHostFragment = findHost(tabId) ?: NavHostFragment().also {
        // commitNow adds the host synchronously, so its navController can be used right after this
        // call.
        activity.supportFragmentManager.beginTransaction().add(containers.getValue(tabId), it, tabId.toString()).commitNow()
        setGraph(it, tabId)
    }

    private fun setGraph(host: NavHostFragment, tabId: Int) {
        val controller = host.navController
        controller.graph = controller.navInflater.inflate(R.navigation.navigation_graph_main).apply {
            // Every tab inflates the same graph, and only the start destination differs.
            startDestination = roots.getValue(tabId)
        }
    }

    private val currentController: NavController
        get() = host(currentTabId).navController

    /** Shows the tab and rebuilds its current screen, so a screen that reloads on creation reloads. */
    fun selectTab(tabId: Int) {
        findHost(tabId)?.let {
            // Detaching and reattaching destroys and recreates the host's view hierarchy,
            // including the view of the screen it shows.
            activity.supportFragmentManager.beginTransaction().detach(it).commitNow()
            activity.supportFragmentManager.beginTransaction().attach(it).commitNow()
        }
        switchTab(tabId)
    }

    /** Selecting the tab already shown goes back to its root screen. */
    fun switchTab(tabId: Int, addToHistory: Boolean = true) {
        // A repeat selection pops back to the root, and passing false keeps the root itself. Calls
        // from back handling or restore pass addToHistory as false and skip this.
        if (addToHistory && tabId == currentTabId) findHost(tabId)?.navController?.popBackStack(roots.getValue(tabId), false)
        val shown = host(tabId)
        currentTabId = tabId
        val transaction = activity.supportFragmentManager.beginTransaction()
        containers.forEach { (tab, containerId) ->
            activity.findViewById<View>(containerId).visibility = if (tab == tabId) View.VISIBLE else View.GONE
            findHost(tab)?.let { if (tab == tabId) transaction.show(it) else transaction.hide(it) }
        }
        // Marking the shown host as the primary navigation fragment makes the fragment manager
        // route back-stack handling to it rather than to a hidden tab.
        transaction.setPrimaryNavigationFragment(shown).commitNow()
        // Switches caused by back or restore skip this, so they add no history entries.
        if (addToHistory) history.pushUnique(tabId)
    }

    /** Back pops the tab's own stack first; at a tab root it returns to the previous tab, else finishes. */
    fun handleBack() {
        val controller = currentController
        // Below a tab's root, back stays inside that tab.
        if (controller.currentDestination?.id != roots.getValue(currentTabId)) {
            controller.popBackStack()
        } else if (history.size() > 1) {
            // Example: the history holds home, then friends, and friends is shown at its root.
            // Back switches to home, and the history ends with home on top.
            val tabId = history.removeSecondFromTop()
            // The tab being left is still on top: move the previous tab above it and drop it.
            history.pushUnique(tabId)
            history.removeSecondFromTop()
            switchTab(tabId, false)
            // switchTab does not touch the bottom bar, so the check mark is moved here to match
            // the tab now shown.
            activity.findViewById<BottomNavigationView>(ResourceIds.Id.bottom_navigationView).menu.findItem(tabId)?.isChecked = true
        } else {
            activity.finish()
        }
    }

    fun handleUpIntent(upIntent: Intent) {
        currentController.navigateUp()
    }

    fun saveState(outState: Bundle) {
        outState.putSerializable(KEY_HISTORY, history)
        outState.putInt(KEY_CURRENT_TAB, currentTabId)
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // A missing bundle, or one without saved history, keeps the default history that holds
        // only the default tab.
        savedInstanceState?.getSerializable(KEY_HISTORY)?.let { history = it as IntStack }
        // switchTab reuses hosts found by tag, so hosts restored with the activity are shown
        // again. On a fresh start this creates the default tab's host.
        switchTab(savedInstanceState?.getInt(KEY_CURRENT_TAB, defaultTabId) ?: defaultTabId, false)
    }

    companion object {
        private const val KEY_HISTORY = "tabHistory"
        private const val KEY_CURRENT_TAB = "currentTabId"
    }
}
