/*
 * A fixed two-row list adapter: position 0 is a profile header card and position 1 a friend button
 * row. Callers push data through refreshHeader, updateHeader, loadListPage and updateList, which
 * forward it to the holders saved during onBindViewHolder. Until a row has been bound its holder
 * field is null, so those calls skip it. Only the header values are also cached, so a header bound
 * later still shows them; list updates sent before row 1 is bound are lost.
 */
package com.evdefen.record.friends.holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evdefen.record.R
import com.evdefen.record.friends.activity.OtherMiniHomeActivity

class OtherHomeAdapter(private val activity: Activity,private val targetIdx:String):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var headerHolder :FriendCardHolder? = null
    private var listHolder : FriendButtonHolder? = null
    private var headerTopic: String? = null
    private var headerNick: String? = null
    private var headerText: String? = null

    fun refreshHeader(){
        // This cast throws ClassCastException if the adapter was built with any other Activity
        // type.
        val homeActivity = activity as OtherMiniHomeActivity
        val myopic = homeActivity.coverTopic
        val nick = homeActivity.nickname
        val text = homeActivity.themeText
        updateHeader(myopic, nick, text)
    }

    /**
     * A null userIdx does nothing, and nothing is stored for later, unlike the header values.
     */
    fun loadListPage(userIdx: String?) {
        if (userIdx != null) {
            listHolder?.bind(activity,targetIdx,userIdx)
        }
    }

    fun updateHeader(myopic: String?,nick: String?,text: String?) {
        headerTopic = myopic
        headerNick = nick
        headerText = text
        headerHolder?.bind(myopic, nick, text)
    }

    fun updateList(string: String) {
        listHolder?.updateFriendMode(string)
    }

    /**
     * The view type equals the position. Any position past 1 yields -1, which onCreateViewHolder
     * treats like the header.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position){
            0->{
                0
            }
            1->{
                1
            }
            else->{
                -1
            }
        }
    }

    override fun getItemCount(): Int {
        return 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            0 -> {
                val itemView1 = LayoutInflater.from(parent.context).inflate(R.layout.fragment_other_home_1, parent, false)
                FriendCardHolder(itemView1)
            }
            1 -> {
                val itemView2 = LayoutInflater.from(parent.context).inflate(R.layout.fragment_other_home_2, parent, false)
                FriendButtonHolder(itemView2)
            }
            else -> {
                val itemView1 = LayoutInflater.from(parent.context).inflate(R.layout.fragment_other_home_1, parent, false)
                FriendCardHolder(itemView1)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType){
            0->{
                // Each rebind shows the values last passed to refreshHeader or updateHeader.
                headerHolder = holder as FriendCardHolder
                headerHolder?.bind(headerTopic, headerNick, headerText)
            }
            1->{
                // This only keeps the reference. The row gets its content later from loadListPage
                // and updateList.
                listHolder = holder as FriendButtonHolder
            }
        }
    }


}
