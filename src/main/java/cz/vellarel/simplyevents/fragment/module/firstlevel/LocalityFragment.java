/*
 * Shows an event's locality: name, address, phone, GPS label, web link, image and HTML
 * description. onCreateView inflates the views and adds them into the inherited refresh layout.
 * processResult parses one JSON object into a Locality, binds the web and map click handlers to
 * that object, and calls fillData to push its fields into the views. Each refresh installs new
 * handlers tied to the latest response.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.module.Locality;

import org.json.JSONObject;

public class LocalityFragment extends AFirstLvlModuleFragment
{
    /**
     * Assigned in onCreateView. processResult and fillData expect them to be set before a result
     * arrives.
     */
    private TextView showMap, localityName, localityAddress, localityPhone, localityGPSShow, localityWeb;
    private ImageView localityImageURL;
    private WebView localityText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.module_locality, container, false);
        showMap = contentView.findViewById(R.id.showMapButton);
        localityName = contentView.findViewById(R.id.localityName);
        localityAddress = contentView.findViewById(R.id.localityAddress);
        localityPhone = contentView.findViewById(R.id.localityPhone);
        localityGPSShow = contentView.findViewById(R.id.localityGPSShow);
        localityWeb = contentView.findViewById(R.id.localityWeb);
        localityImageURL = contentView.findViewById(R.id.localityImageURL);
        localityText = contentView.findViewById(R.id.localityText);
        swipeRefreshLayout.addView(contentView);
        return view;
    }

    @Override
    protected String getModuleUrl()
    {
        // Appends "locality" directly to the inherited module path.
        return super.getModuleUrl() + "locality";
    }

    @Override
    protected void processResult(String result)
    {

        // A null or empty result leaves every view and handler unchanged.
        if (result != null && !result.equals("")) {
            try {
                // getString throws for any missing key. One absent field therefore skips the whole
                // update, including the click handlers.
                JSONObject localityJSON = new JSONObject(result);
                // Declared final so the anonymous click handlers can capture this parsed instance.
                final Locality locality = new Locality();
                locality.setUid(localityJSON.getString("uid"));
                locality.setLocalityName(localityJSON.getString("localityName"));
                locality.setLocalityAddress(localityJSON.getString("localityAddress"));
                locality.setLocalityPhone(localityJSON.getString("localityPhone"));
                locality.setLocalityWeb(localityJSON.getString("localityWeb"));
                locality.setLocalityWebShow(localityJSON.getString("localityWebShow"));
                locality.setLocalityGPSShow(localityJSON.getString("localityGPSShow"));
                locality.setLocalityGPSLat(localityJSON.getString("localityGPSLat"));
                locality.setLocalityGPSLon(localityJSON.getString("localityGPSLon"));
                locality.setLocalityText(localityJSON.getString("localityText"));
                locality.setLocalityImageURL(localityJSON.getString("localityImageURL"));
                locality.setEventID(localityJSON.getString("eventID"));

                localityWeb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the raw localityWeb value, while the visible label shows
                        // localityWebShow.
                        Uri uri = Uri.parse(locality.getLocalityWeb());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                showMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            // For example, lat "50.08" and lon "14.42" give "geo:50.08,14.42". If
                            // no app can handle it, the ActivityNotFoundException is only logged.
                            String uri = "geo:" + locality.getLocalityGPSLat() + "," + locality.getLocalityGPSLon();
                            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Log.e("Calling a map activity", "Call failed", e);
                        }
                    }
                });
                // Runs after the handlers are set and inside the try, so exceptions thrown in
                // fillData are caught here too.
                fillData(locality);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    /**
     * Copies the parsed Locality into the views. The phone, address and GPS labels show the text
     * exactly as received.
     */
    private void fillData(Locality locality){
        localityName.setText(locality.getLocalityName());
        localityAddress.setText(locality.getLocalityAddress());
        localityPhone.setText(locality.getLocalityPhone());
        localityGPSShow.setText(locality.getLocalityGPSShow());
        localityWeb.setText(locality.getLocalityWebShow());
        // Glide loads the image URL into the ImageView, and DiskCacheStrategy.ALL keeps both the
        // source and the transformed image on disk.
        Glide.with(getContext()).load(locality.getLocalityImageURL()).diskCacheStrategy(DiskCacheStrategy.ALL).into(localityImageURL);
        // Renders the description as UTF-8 HTML with no base URL.
        localityText.loadDataWithBaseURL(null, locality.getLocalityText(), "text/html", "UTF-8", null);
    }
}
