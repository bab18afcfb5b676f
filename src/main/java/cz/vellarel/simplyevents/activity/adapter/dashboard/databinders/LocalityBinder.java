/*
 * Binds a place card that shows the place name and the travel time from the device's current
 * position. bindViewHolder needs both location permissions, or it shows "N/A". Without a fix, it
 * shows the in-progress text and calls getCurrentPos, which asks LocationManager for one network
 * fix; the fix is stored on the holder, the locality's cached duration is cleared and the card is
 * refreshed, so bind runs again. With a fix and a connected network, GetDurationTask queries the
 * directions service and caches the result on the Locality. The first getCurrentPos also builds a
 * GoogleApiClient to check the location settings, and the navigate icon opens turn-by-turn
 * navigation to the place.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.event.DashboardActivity;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.Locality;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalityBinder extends ADataBinder<LocalityBinder.LocalityHolder> implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created by the first getCurrentPos and kept for the binder's life; being null is what lets
     * the settings check run only once.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Text shown while a fix is awaited, read once from resources in the constructor.
     */
    private final String calculation;

    public LocalityBinder(DashboardActivity parentActivity) {
        super(parentActivity);
        calculation = parentActivity.getString(R.string.calculation_in_progress);
        parentActivity.initPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public LocalityHolder newViewHolder(ViewGroup parent, OnModuleListener onModuleListener) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.dashboard_mod_locality, parent, false);
        return new LocalityHolder(view, onModuleListener);
    }

    @Override
    public void bindViewHolder(LocalityHolder holder, AbstractModule item) {
        super.bindViewHolder(holder, item);

        setHeader(holder.moduleHeading, item);

        Locality locality = (Locality) item;
        holder.localityName.setText(locality.getName());

        // Both fine and coarse location must be granted; if either is missing, no position is
        // requested and the card shows "N/A".
        if ((ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            holder.routeDuration.setText("N/A");
        } else {
            // The fix belongs to the holder, so a recycled holder reuses its earlier location for
            // whatever locality it is bound to next.
            if (holder.currentLocation != null) {
                String routeDuration = locality.getRouteDuration();
                // Null means not fetched yet or cleared by a new fix. Any other value, including
                // the "not available" text from a failed fetch, is shown as cached and not fetched
                // again.
                if (routeDuration == null) {
                    ConnectivityManager connMgr = (ConnectivityManager) parentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // With no connected network nothing is fetched, and the duration view keeps
                    // its current text.
                    if (networkInfo != null && networkInfo.isConnected()) {   // fetch data
                        new GetDurationTask(holder.currentLocation, locality, holder.routeDuration, parentActivity).execute();
                    }
                } else {  // set data
                    holder.routeDuration.setText(routeDuration);
                }
            } else {
                holder.routeDuration.setText(calculation);
                getCurrentPos(holder, parentActivity, locality);
            }
        }
        // Both tags are set before the task can report, because onPostExecute runs on the main
        // thread only after this bind has returned; the task compares the route view's tag to
        // decide whether to write.
        holder.navigateIcon.setTag(locality);
        holder.routeDuration.setTag(locality);
    }

    /**
     * Asks for one fix from the network provider; passing a null looper makes the listener run on
     * the calling thread's looper.
     */
    private void getCurrentPos(final LocalityHolder holder, final Context context, final Locality locality) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        final LocationListener locationListener = new LocationListener() {
            // Storing the fix and clearing the duration before refreshing makes the next bind take
            // the fetch branch with this new origin.
            public void onLocationChanged(Location location) {
                holder.currentLocation = location;
                locality.setRouteDuration(null);
                // The refresh gets the holder's current adapter position, which is -1
                // (NO_POSITION) if the holder has left the adapter.
                holder.onModuleListener.refreshModule(holder.getAdapterPosition());
            }

            // These three callbacks are required by LocationListener and do nothing here.
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        // one request per holder: the listener of an earlier bind that got no fix is removed
        if (holder.locationListener != null) locationManager.removeUpdates(holder.locationListener);
        holder.locationListener = locationListener;

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(parentActivity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // An interval of 30 s and a fastest interval of 5 s with high accuracy only describe
            // what the settings check should allow; the request is used only to build that check.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // setAlwaysShow(true) shows the resolution dialog without a "never" option.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(settingsResult -> {
                final Status status = settingsResult.getStatus();
                settingsResult.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. Show the user a dialog to
                        // upgrade location settings
                        try {
                            // The dialog's result goes to parentActivity under request code 1000;
                            // this binder does not receive it.
                            status.startResolutionForResult(parentActivity, 1000);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            });
        }
        //request update in every case
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
    }

    static class LocalityHolder extends AViewHolder {
        private final TextView moduleHeading, localityName, routeDuration;
        private final ImageView navigateIcon;
        /**
         * Null until the first fix for this holder arrives; it then stays set across rebinds.
         */
        private Location currentLocation = null;
        /**
         * The listener of this holder's latest request, kept so a rebind can unregister it before
         * registering a new one.
         */
        private LocationListener locationListener;
        /**
         * Kept on the holder so the location callback can ask for this card to be refreshed.
         */
        private final OnModuleListener onModuleListener;

        LocalityHolder(View itemView, OnModuleListener onModuleListener) {
            super(itemView);
            this.onModuleListener = onModuleListener;

            moduleHeading = itemView.findViewById(R.id.module_heading);
            localityName = itemView.findViewById(R.id.module_locality_name);
            routeDuration = itemView.findViewById(R.id.route_duration);
            navigateIcon = itemView.findViewById(R.id.navigate_icon);

            itemView.findViewById(R.id.card_container).setOnClickListener(v -> onModuleListener.onOpenModule(module));

            navigateIcon.setOnClickListener(v -> {
                Locality locality = (Locality) navigateIcon.getTag();
                // Any decimal comma becomes a dot, so latitude 50.08 and longitude 14.42 give
                // "google.navigation:q=50.08, 14.42".
                String navigationString = "google.navigation:q="
                        .concat(locality.getLat().toString().replace(",", "."))
                        .concat(", ")
                        .concat(locality.getLon().toString().replace(",", "."));

                Intent intentNav = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(navigationString));
                // Setting the class name pins the intent to that package's activity instead of
                // letting the system pick a handler.
                intentNav.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                onModuleListener.startActivity(intentNav);
            });
        }
    }

    /**
     * Fetches the route duration from the directions service (R.string.directionsUrl) off the main
     * thread and caches it on the locality.
     */
    private class GetDurationTask extends AsyncTask<String, Void, String> {

        private Location origin;
        private Locality locality;
        private TextView textView;
        private Context context;

        private GetDurationTask(Location origin, Locality locality, TextView textView, Context context) {
            this.origin = origin;
            this.locality = locality;
            this.textView = textView;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The query adds origin and destination as "lat,lon" pairs, for example
            // "?origin=50.08,14.42&destination=49.19,16.6", followed by the sensor and key
            // parameters.
            String url = context.getString(R.string.directionsUrl).concat("?origin=");

            String requestUrl = url.concat(origin.getLatitude() + "," + origin.getLongitude()).
                    concat("&destination=").concat(locality.getLat() + "," + locality.getLon())
                    .concat("&sensor=false&key=YOUR_API_KEY");

            // Runs on the background thread as a GET with no body or extra arguments.
            String response = new JSONSendAndReceive().sendAndReceive(requestUrl, null, null, "GET", context);

            try {
                JSONObject json = new JSONObject(response);
                // Reads the first leg of the first route and shortens its text, so "2 hours 15
                // mins" becomes "2 h 15 min".
                return json.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0)
                        .getJSONObject("duration").getString("text").replace("hours", "h").replace("mins", "min");
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            // This fallback is cached like any other result, so the locality is not fetched again
            // until a new fix clears it.
            return context.getString(R.string.time_is_not_available);
        }

        @Override
        protected void onPostExecute(String result) {
            // The result is cached on the locality even if the card has since moved on, so a later
            // bind shows it without fetching.
            locality.setRouteDuration(result);
            // a card since recycled for another locality keeps its own text
            if (textView.getTag() == locality) textView.setText(result);
        }
    }

    /**
     * These callbacks are required to register the client; it is used only for the settings check,
     * so nothing waits on them.
     */
    @Override
    public void onConnectionSuspended(int i) {
        // nothing to do
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // nothing to do
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // nothing to do
    }
}
