/*
 * Shows one custom module's HTML in a zoomable WebView inside a pull-to-refresh layout. onCreate
 * reads the module id from the arguments, and getModuleUrl builds the request path from it.
 * processResult parses the response into a ModuleItem and loads its text into the WebView. A
 * scroll listener turns the refresh gesture on only while the WebView is at its top.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.CustomImage;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleItem;
import cz.vellarel.simplyevents.util.Utils;

public class CustomImageFragment extends AFirstLvlModuleFragment {


    /**
     * Bundle key used by both newInstance overloads and read back in onCreate, so all three must
     * use this same string.
     */
    private static final String CUSTOM_MODULE_ID = "custom_module_id";
    private WebView imageView;
    private long customModuleId;

    /**
     * Writes the module's custom id into the caller's bundle under CUSTOM_MODULE_ID and returns a
     * new fragment.
     */
    public static CustomImageFragment newInstance(Bundle args, CustomImage module) {
        args.putLong(CUSTOM_MODULE_ID, module.getCustom_module_id());
        return new CustomImageFragment();
    }

    /**
     * putLong unboxes the Long, so a null id throws NullPointerException here.
     */
    public static CustomImageFragment newInstance(Bundle args, Long customModuleId) {
        args.putLong(CUSTOM_MODULE_ID, customModuleId);
        return new CustomImageFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLong returns 0 when the key is absent, so a missing id gives the path
        // "/customModules/0".
        customModuleId = getArguments().getLong(CUSTOM_MODULE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.module_custom_image, container, false);
        Utils.setRefreshColors(swipeRefreshLayout);
        setOnRefreshListener();
        imageView = swipeRefreshLayout.findViewById(R.id.custom_image_img);
        // Built-in zoom with the on-screen controls hidden leaves pinch zoom as the only way to
        // zoom.
        imageView.getSettings().setBuiltInZoomControls(true);
        imageView.getSettings().setSupportZoom(true);
        imageView.getSettings().setDisplayZoomControls(false);
        // Pull-to-refresh only when the web view is scrolled to the top
        imageView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // A scrollY of 0 means the top of the page is showing. At any other offset a
                // downward drag scrolls the page back instead of starting a refresh.
                if (imageView.getScrollY() == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

        });


        return swipeRefreshLayout;
    }

    @Override
    protected String getModuleUrl() {
        // For example, id 42 gives "/customModules/42".
        return "/customModules/" + customModuleId;
    }

    @Override
    protected void processResult(String response) {
        // A null or empty response leaves the previous content in the WebView.
        if (response != null && !response.equals("")) {
            try {
                ModuleItem customImage = mapper.readValue(response, ModuleItem.class);
                // With a null base URL, the HTML string is rendered directly as UTF-8 text/html. A
                // parse failure is only printed, and the view keeps what it showed before.
                imageView.loadDataWithBaseURL(null, customImage.getModuleText(), "text/html", "UTF-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
