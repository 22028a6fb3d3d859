/*
 * Lets the user search for a place and hands the chosen one back to the caller. Each edit of the
 * search bar arms a two-second delayed Google Places autocomplete query whose predictions fill the
 * result list, while clearing the field shows the user's saved places, loaded from the server
 * through Retrofit. selectPlace fetches the picked place's coordinates through the client that
 * searchPlaces last created, returns name, address and coordinates with RESULT_OK, and finishes.
 * The keyboard callback pads the scroll view so the lists stay reachable above the soft keyboard.
 */
package com.evdefen.record.upload

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.log.util.Log2
import com.evdefen.record.EventTracker
import com.evdefen.record.R
import com.evdefen.record.network.NetworkManager
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import com.evdefen.record.upload.adapter.GooglePlacesAdapter
import com.evdefen.record.upload.adapter.MyPlacesListAdapter
import com.evdefen.record.utils.IntentNavigator
import com.evdefen.record.utils.LinearLayoutManagerWrapper
import com.evdefen.record.utils.ScreenDimens
import com.evdefen.record.utils.SearchEditText
import com.evdefen.record.utils.SoftKeyboardWatcher
import com.evdefen.record.utils.keyboard.KeyboardCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchPlaceActivity : AppCompatActivity(), KeyboardCallback {

    /**
     * True while a delayed search is pending, so further keystrokes in that window schedule
     * nothing new; because the Editable passed to afterTextChanged is the live buffer, the delayed
     * run reads the text as it is when the wait ends, so typing "s" then "seoul" within two
     * seconds gives one search for "seoul".
     */
    private var searching = false
    /**
     * Given to GooglePlacesAdapter whenever the result list falls back: when the field is empty,
     * when no predictions come back, or when the query fails.
     */
    private val myPlaces = ArrayList<AutocompletePrediction>()

    /**
     * Replaced by a new client on every non-empty search; selectPlace uses whichever client is
     * current.
     */
    private var placesClient: PlacesClient? = null
    private var keyboardHelper: SoftKeyboardWatcher? = null

    /**
     * The only id handled is the create row, which opens MyPlaceActivity; clicks from other views
     * do nothing.
     */
    private val createPlaceClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.my_places_create -> {
                    IntentNavigator(this@SearchPlaceActivity).startActivity(MyPlaceActivity::class.java)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Zero resources turn off the exit animation; onDestroy and both finish paths in
        // selectPlace do the same.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_place)

        val rootLayout = window
        // The lambda scrolls the nested scroll view down by the reported keyboard height, and
        // passing this registers onKeyboardVisibilityChanged for the padding change.
        keyboardHelper = SoftKeyboardWatcher(rootLayout, { keyboardHeight ->
            findViewById<NestedScrollView>(R.id.nestView)?.apply {
                smoothScrollTo(this.scrollX, this.scrollY + keyboardHeight)
            }
        }, null, this)

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<RecyclerView>(R.id.recycler_result).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_result).layoutManager = LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false)
        // With no item animator, swapping predictions replaces the rows without change animations.
        findViewById<RecyclerView>(R.id.recycler_result).itemAnimator = null

        findViewById<RecyclerView>(R.id.recycler_my_places).setHasFixedSize(true)
        // reverseLayout is true here, so the saved-places list lays out from its bottom edge with
        // the first item lowest, unlike the result list.
        findViewById<RecyclerView>(R.id.recycler_my_places).layoutManager = LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, true)


        findViewById<SearchEditText>(R.id.search_bar).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                Log2.log("afterTextChanged s = $s")
                if (s!!.isNotEmpty()) {
                    // search at most once every two seconds while typing
                    if(!searching) {
                        searching = true
                        // The no-argument Handler binds to the current thread's looper, which is
                        // the main thread here, so searchPlaces and its view updates run on the UI
                        // thread.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                searchPlaces(s.toString())
                                // searchPlaces only starts an asynchronous request, so the flag
                                // clears before the response arrives and the next keystroke can
                                // schedule another search while that one is still pending.
                                searching = false
                            }
                        }, 2000L)
                    }
                } else {
                    // An empty field hides the no-data text and the predictions, shows the
                    // saved-places panel, and reloads it from the server.
                    updateVisibility(false, false, true)
                        findViewById<RecyclerView>(R.id.recycler_result).apply {
                            if (adapter == null) {
                                findViewById<RecyclerView>(R.id.recycler_result).adapter = GooglePlacesAdapter(this@SearchPlaceActivity, myPlaces)
                            } else {
                                (findViewById<RecyclerView>(R.id.recycler_result).adapter as GooglePlacesAdapter).updatePredictions(myPlaces)
                            }
                        }
                    loadMyPlaces()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log2.log("beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log2.log("onTextChanged")
            }
        })

        // Fills the saved-places panel on first show, before anything is typed.
        refreshMyPlaces()

        findViewById<ConstraintLayout>(R.id.my_places_create).setOnClickListener(createPlaceClickListener);

        // Places.createClient in searchPlaces needs this initialization; it runs here in onCreate,
        // while the first search can only run two seconds after a keystroke.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, getString(R.string.places_api_key))
        }
    }

    private fun refreshMyPlaces() {
        loadMyPlaces()
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(0, 0)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Reloads saved places only when the intent that reaches this existing instance carries
        // isBoardChanged set to true; without the extra nothing is refreshed.
        if (intent?.getBooleanExtra("isBoardChanged", false) == true) {
                refreshMyPlaces()
        }
    }

    /**
     * If the field was cleared during the 2 s wait, keyword is empty here and the user's own
     * places stay shown.
     */
    private fun searchPlaces(keyword: String) {
        /* 검색 */
        if (keyword.isNotEmpty()) {
            val locationManager = this@SearchPlaceActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }

            // Each query gets a fresh session token, so separate queries are not grouped into one
            // autocomplete session.
            val token = AutocompleteSessionToken.newInstance()
            val request = FindAutocompletePredictionsRequest.builder().setSessionToken(token).setQuery(keyword).build()
            placesClient = Places.createClient(this)

            placesClient!!.findAutocompletePredictions(request).addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                Log2.log(response.autocompletePredictions.size.toString())
                val list = ArrayList<AutocompletePrediction>()
                for (prediction in response.autocompletePredictions) {
                    list.add(prediction)
                }
                Log2.log(list.size.toString())

                // Three outcomes: one or more predictions show the result list with them; zero
                // predictions show the no-data text and reset the hidden result list to myPlaces;
                // a failure does the same as zero and logs the status code when it is an
                // ApiException.
                if (list.size > 0) {
                    updateVisibility(false, true, false)

                    findViewById<RecyclerView>(R.id.recycler_result).apply {
                        if (adapter == null) {
                            findViewById<RecyclerView>(R.id.recycler_result).adapter = GooglePlacesAdapter(this@SearchPlaceActivity, list)
                        } else {
                            (findViewById<RecyclerView>(R.id.recycler_result).adapter as GooglePlacesAdapter).updatePredictions(list)
                        }
                    }
                } else {
                    updateVisibility(true, false, false)
                    findViewById<RecyclerView>(R.id.recycler_result).apply {
                        if (adapter == null) {
                            findViewById<RecyclerView>(R.id.recycler_result).adapter = GooglePlacesAdapter(this@SearchPlaceActivity, myPlaces)
                        } else {
                            (findViewById<RecyclerView>(R.id.recycler_result).adapter as GooglePlacesAdapter).updatePredictions(myPlaces)
                        }
                    }
                }
            }.addOnFailureListener { exception: Exception ->
                updateVisibility(true, false, false)
                findViewById<RecyclerView>(R.id.recycler_result).apply {
                    if (adapter == null) {
                        findViewById<RecyclerView>(R.id.recycler_result).adapter = GooglePlacesAdapter(this@SearchPlaceActivity, myPlaces)
                    } else {
                        (findViewById<RecyclerView>(R.id.recycler_result).adapter as GooglePlacesAdapter).updatePredictions(myPlaces)
                    }
                }

                if (exception is ApiException) {
                    Log2.log("Place not found: " + exception.statusCode)
                }
            }
        } else {
            // Reached when the field was cleared during the two-second wait.
            updateVisibility(false, false, true)
            findViewById<RecyclerView>(R.id.recycler_result).apply {
                if (adapter == null) {
                    findViewById<RecyclerView>(R.id.recycler_result).adapter = GooglePlacesAdapter(this@SearchPlaceActivity, myPlaces)
                } else {
                    (findViewById<RecyclerView>(R.id.recycler_result).adapter as GooglePlacesAdapter).updatePredictions(myPlaces)
                }
            }
        }
    }

    private fun setNoDataVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tv_no_data).apply {
            visibility = when (visible) {
                true -> {
                    View.VISIBLE
                }
                else -> {
                    View.GONE
                }
            }
        }
    }

    /**
     * Every call in this class passes exactly one true, so one of the three panels is shown and
     * the other two are gone.
     */
    private fun updateVisibility(nodata: Boolean, result: Boolean, myplaces: Boolean) {
        setNoDataVisible(nodata)
        setResultVisible(result)
        setMyPlacesVisible(myplaces)
    }

    private fun setResultVisible(visible: Boolean) {
        findViewById<RecyclerView>(R.id.recycler_result).apply {
            visibility = when (visible) {
                true -> {
                    View.VISIBLE
                }
                else -> {
                    View.GONE
                }
            }
        }
    }

    private fun setMyPlacesVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.my_places_layout).apply {
            visibility = when (visible) {
                true -> {
                    View.VISIBLE
                }
                else -> {
                    View.GONE
                }
            }
        }
    }

    /**
     * Records an analytics event, then builds the result on the intent that started this activity,
     * so any extras the caller put there are returned as well.
     */
    fun selectPlace(placeId: String, placeName: String, placeAddress: String) {
        val eventTracker = EventTracker(this)
        eventTracker.logEvent(resources.getString(R.string.event_category_upload_place), resources.getString(R.string.category_upload), resources.getString(R.string.action_click), resources.getString(R.string.label_place))

        val data = intent
        // The no-animation flag travels back with the result intent, matching the zero-resource
        // transitions used when finishing.
        data.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        data.putExtra("placeName", placeName)
        data.putExtra("placeAddress", placeAddress)

        // LAT_LNG is the field used here; name and address come from the arguments rather than
        // from this response.
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)
        val request = FetchPlaceRequest.builder(placeId, placeFields).build()

        placesClient?.fetchPlace(request)?.addOnSuccessListener(object : OnSuccessListener<FetchPlaceResponse> {
            override fun onSuccess(response: FetchPlaceResponse?) {
                val place: Place = response!!.place
                // "longitude,latitude "
                val sb = StringBuilder("")
                // With latLng at latitude 37.5 and longitude 127.0 the string is "127.0,37.5 ",
                // trailing space included; a null latLng makes both appends write "null", giving
                // "null,null ".
                sb.append(place.latLng?.longitude)
                sb.append(',')
                sb.append(place.latLng?.latitude)
                sb.append(' ')

                data.putExtra("placeXY", sb.toString())

                setResult(RESULT_OK, data)
                finish()
                overridePendingTransition(0, 0)
            }
        })?.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                setResult(RESULT_OK, data)
                finish()
                overridePendingTransition(0, 0)
            }
        })
    }

    /*****************************
     * KeyboardCallback *
     *****************************/
    override fun onKeyboardVisibilityChanged(visible: Boolean, height: Int) {
        // Visible keyboard: padding is its height minus the navigation bar height, so a 900 px
        // keyboard over a 130 px bar gives 770 px of bottom padding; hidden keyboard: the padding
        // is reset to 0.
        val padding = if (visible) {
            height - ScreenDimens(this).getNavigationBarHeight()  // subtract the bottom bar height
        } else {
            0
        }

        findViewById<NestedScrollView>(R.id.nestView)?.setPadding(0, 0, 0, padding)
    }

    /**
     * Only an error code of "0" with a non-null place list updates the panel; any other code, a
     * missing body or a network failure leaves the current list unchanged and is only logged.
     */
    private fun loadMyPlaces() {
        val myPlacesInterface = NetworkManager.getRetrofitService(MinihomePageInterface::class.java)
        myPlacesInterface.requestMyPlace().enqueue(object : Callback<ResponseData.MyPlacesResponseData> {
            override fun onFailure(call: Call<ResponseData.MyPlacesResponseData>, t: Throwable) {
                Log2.log(t.toString())
            }

            override fun onResponse(call: Call<ResponseData.MyPlacesResponseData>, response: Response<ResponseData.MyPlacesResponseData>) {
                Log2.log(response.body()?.message.toString())
                val isSuccess = response.body()?.message?.resultData?.errorCode

                when (isSuccess) {
                    "0" -> {
                        response.body()?.message?.response?.let { onSuccess(it) }
                    }
                }
            }
        })
    }

    /**
     * The first load creates the MyPlacesListAdapter; later loads, for example after onNewIntent
     * or a cleared search field, hand the new list to the existing adapter through updatePlaces.
     */
    private fun onSuccess(places: ArrayList<ResponseData.MyPlaceData>) {

        findViewById<RecyclerView>(R.id.recycler_my_places).apply {
            if (adapter != null) {
                (adapter as MyPlacesListAdapter).updatePlaces(places)
            } else {
                findViewById<RecyclerView>(R.id.recycler_my_places).adapter = MyPlacesListAdapter(this@SearchPlaceActivity, places)
            }
        }
    }
}
