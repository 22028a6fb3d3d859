// Stand-in for the Google Places SDK (com.google.android.libraries.places), which no registry serves; written from the app's callers.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry point (upload/SearchPlaceActivity). Google's place index can't be reached, so the client
 * holds no place data: a search suggests exactly the place the query itself names. A query that
 * ends in "latitude,longitude" (e.g. "City Hall 37.5663,126.9779") gives a place with those
 * coordinates (name "City Hall", address the coordinates); any other query gives a place named by
 * the query with no address, and fetching it fails with ApiException because no coordinates are
 * known, which the app already handles (it returns the name without placeXY). An empty query
 * suggests nothing. The place id is the query, so nothing is remembered between calls.
 */
public final class Places {
    private static final String ID_PREFIX = "query:";
    private static final Pattern TRAILING_LAT_LNG =
            Pattern.compile("^(?:(.*?)[\\s,@]+)?(-?\\d{1,2}(?:\\.\\d+)?)\\s*,\\s*(-?\\d{1,3}(?:\\.\\d+)?)$");
    private static volatile boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey) {
        if (context == null || apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("Places needs a context and an API key");
        }
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new QueryClient();
    }

    private static final class QueryClient implements PlacesClient {
        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            List<AutocompletePrediction> out = new ArrayList<>();
            String query = request.getQuery() == null ? "" : request.getQuery().trim();
            if (!query.isEmpty()) {
                Parsed p = parse(query);
                out.add(AutocompletePrediction.newInstance(ID_PREFIX + query, p.name,
                        p.latLng == null ? "" : p.coordinates));
            }
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(out));
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            String id = request.getPlaceId();
            if (id == null || !id.startsWith(ID_PREFIX)) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Unknown place id: " + id)));
            }
            Parsed p = parse(id.substring(ID_PREFIX.length()));
            if (p.latLng == null) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR,
                        "No coordinates known for \"" + p.name + "\"")));
            }
            List<Place.Field> fields = request.getPlaceFields();
            Place place = Place.newInstance(
                    fields.contains(Place.Field.ID) ? id : null,
                    fields.contains(Place.Field.NAME) ? p.name : null,
                    fields.contains(Place.Field.ADDRESS) ? p.coordinates : null,
                    fields.contains(Place.Field.LAT_LNG) ? p.latLng : null);
            return Tasks.forResult(FetchPlaceResponse.newInstance(place));
        }
    }

    private static Parsed parse(String query) {
        Matcher m = TRAILING_LAT_LNG.matcher(query);
        if (m.matches()) {
            double lat = Double.parseDouble(m.group(2));
            double lng = Double.parseDouble(m.group(3));
            if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
                String coordinates = m.group(2) + "," + m.group(3);
                String name = m.group(1) == null || m.group(1).trim().isEmpty() ? coordinates : m.group(1).trim();
                return new Parsed(name, coordinates, new LatLng(lat, lng));
            }
        }
        return new Parsed(query, "", null);
    }

    private static final class Parsed {
        final String name;
        final String coordinates;
        final LatLng latLng;

        Parsed(String name, String coordinates, LatLng latLng) {
            this.name = name;
            this.coordinates = coordinates;
            this.latLng = latLng;
        }
    }
}
