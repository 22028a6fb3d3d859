/*
 * Shows a list of non-member nicknames fetched from the server and creates a new one from the text
 * typed in the search bar. onCreate wires the views and calls fetchNonMembers. Its success
 * callback appends the server list to nonMembers and installs a NonMemberAdapter over that same
 * list. Typing toggles the create button and cuts the text to 30 characters. Create sends the
 * trimmed text only when no entry in nonMembers has that nickName, and a success reply clears
 * nonMembers and fetches again.
 */
package com.evdefen.record.upload.tag

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evdefen.record.R
import com.evdefen.record.ResourceIds
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.FriendsInterface
import com.evdefen.record.network.data.RequestBodyData
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.tag.adapter.NonMemberAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NonMemberActivity : AppCompatActivity()
{

    /**
     * Only logs each focus change of the search bar's query field; it has no effect on the screen.
     */
    private object FocusListener : View.OnFocusChangeListener
    {
        override fun onFocusChange(view: View, hasFocus: Boolean)
        {
            Logger.d(hasFocus.toString())
        }
    }

    /**
     * Holds the server's non-member list, which is the data behind the adapter and the set the
     * create button checks for duplicates. Only fetchNonMembers fills it, and only by appending.
     */
    private val nonMembers: ArrayList<ResponseData.NonMemberData> = ArrayList()

    private val searchListener = object : SearchView.OnQueryTextListener
    {
        // Returning false leaves submit handling to SearchView's default action.
        override fun onQueryTextSubmit(newText: String?): Boolean = false

        override fun onQueryTextChange(query: String?): Boolean
        {
            Logger.d(query.toString())

            // A null or empty query disables the create button, and any other text enables it.
            if(query.isNullOrEmpty())
                applyCreateEnabled(false)
            else
            {
                // 검색어는 30자까지만 남기고 잘라낸다
                if(query.length> 30)
                {
                    // Setting the shortened text fires onQueryTextChange again with 30 characters,
                    // so that second pass enables the button. For example, 35 typed characters
                    // lose positions 30 to 34.
                    findViewById<SearchView>(ResourceIds.Id.search_bar).setQuery(findViewById<SearchView>(ResourceIds.Id.search_bar).query.replaceRange(30, query.length, ""), false)
                }

                applyCreateEnabled(true)
            }

            return false
        }
    }

    private val createClickListener = object : View.OnClickListener
    {
        override fun onClick(view: View)
        {
            // The emptiness test uses the raw query, but the duplicate test and the request use
            // the trimmed text.
            if(findViewById<SearchView>(ResourceIds.Id.search_bar).query.isNotEmpty())
            {
                val nickName = findViewById<SearchView>(ResourceIds.Id.search_bar).query.toString().trim()
                var nickCheck = false

                // Matching is exact and case-sensitive: with "Kim" already listed, typing " Kim "
                // trims to "Kim" and nothing is sent. Nothing is shown to the user in that case.
                for(i in nonMembers)
                {
                    if(i.nickName == nickName)
                    {
                        nickCheck = true
                        break
                    }
                }

                if(!nickCheck)
                    sendCreateRequest(nickName)
            }
        }
    }

    /**
     * Entry point used by onCreate; it only delegates to fetchNonMembers.
     */
    private fun loadInitialData() = fetchNonMembers()

    private fun sendCreateRequest(requestedNickName: String)
    {
        NetworkManager.getRetrofitService(FriendsInterface::class.java).requestUpdateNonMember(
            RequestBodyData.NonMemberBody(requestedNickName)).enqueue(object :
            Callback<ResponseData.NotResultResponseData>
        {
            override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable)
            {
                Logger.d(t.toString())
            }

            override fun onResponse(call: Call<ResponseData.NotResultResponseData>, response: Response<ResponseData.NotResultResponseData>)
            {
                // The error code is compared as a string, and a null body or missing field
                // compares unequal to "0", so such replies change nothing.
                if(response.body()?.message?.resultData?.errorCode == "0")
                {
                    // The list must be emptied before refetching because fetchNonMembers appends,
                    // so without this the old entries would appear twice.
                    nonMembers.clear()
                    findViewById<RecyclerView>(ResourceIds.Id.recycler_my_non_friends).adapter?.let {
                        it.notifyItemRangeRemoved(0, it.itemCount)
                    }
                    fetchNonMembers()
                }
                else if(response.body()?.message?.resultData?.errorCode == "-4");
            }
        })
    }

    private fun applyCreateEnabled(enabled: Boolean) { findViewById<TextView>(ResourceIds.Id.btn_create).setEnabled(enabled) }

    private fun fetchNonMembers()
    {
        NetworkManager.getRetrofitService(FriendsInterface::class.java).requestNonMember().enqueue(object : Callback<ResponseData.NonFriendsListResponseData>
        {
            override fun onFailure(call: Call<ResponseData.NonFriendsListResponseData>, t: Throwable)
            {
                Logger.d(t.toString())
            }

            override fun onResponse(call: Call<ResponseData.NonFriendsListResponseData>, response: Response<ResponseData.NonFriendsListResponseData>)
            {
                // On failure or on a non-"0" code, nonMembers and the current adapter stay as they
                // were.
                if(response.body()?.message?.resultData?.errorCode == "0")
                {
                    response.body()?.message?.response?.let { nonMembers.addAll(it) }
                    // A new adapter is created on every successful fetch, each wrapping the same
                    // nonMembers list object.
                    findViewById<RecyclerView>(ResourceIds.Id.recycler_my_non_friends).setAdapter(
                        NonMemberAdapter(this@NonMemberActivity, nonMembers, 1)
                    )
                }
            }
        })
    }

    public override fun onBackPressed()
    {
        // Back and the close button both return to AddTagActivity with isBoardChanged set, instead
        // of popping the stack, without animation; the AddTagActivity below is brought back (onNewIntent).
        startActivity(Intent(this, AddTagActivity::class.java).putExtra("isBoardChanged", true).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        // Finishing here keeps this screen from staying under AddTagActivity. The zero transition
        // that follows suppresses the closing animation.
        finish()
        overridePendingTransition(0, 0)
    }

    protected override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_non_member)

        findViewById<TextView>(ResourceIds.Id.btn_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?)
            {
                onBackPressed()
            }
        })

        findViewById<TextView>(ResourceIds.Id.btn_create).setOnClickListener(createClickListener)

        // The layout manager is reversed and stacks from the end, so rows are not drawn in plain
        // top-down list order.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true).also { it.stackFromEnd = true }

        // Both RecyclerView settings are applied before the first fetch installs an adapter.
        findViewById<RecyclerView>(ResourceIds.Id.recycler_my_non_friends).setHasFixedSize(true)
        findViewById<RecyclerView>(ResourceIds.Id.recycler_my_non_friends).setLayoutManager(linearLayoutManager)
        findViewById<SearchView>(ResourceIds.Id.search_bar).setOnQueryTextFocusChangeListener(FocusListener)
        findViewById<SearchView>(ResourceIds.Id.search_bar).setOnQueryTextListener(searchListener)

        loadInitialData()
    }

    protected override fun onDestroy()
    {
        super.onDestroy()
        overridePendingTransition(0, 0)
    }
}
