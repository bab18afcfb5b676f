/*
 * Shows a custom text module as HTML in a zoomable WebView inside a pull-to-refresh layout. The id
 * stored in the arguments decides which module getModuleUrl requests. processResult parses the
 * reply into a ModuleItem and renders its text. A scroll listener kept in a field allows refresh
 * only at the top of the page and is removed again in onDestroyView.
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
import cz.vellarel.simplyevents.pojo.dashboard.CustomText;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleItem;
import cz.vellarel.simplyevents.util.Utils;

import java.io.IOException;

public class CustomTextFragment extends AFirstLvlModuleFragment
{

    private static final String CUSTOM_MODULE_ID = "custom_module_id";
    private WebView customText;
    private long customModuleId;
    /**
     * Kept as a field because removeOnScrollChangedListener needs the same instance that was
     * added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;


    public static CustomTextFragment newInstance(Bundle args, CustomText module)
    {
        args.putLong(CUSTOM_MODULE_ID, module.getCustom_module_id());
        return new CustomTextFragment();
    }

    /**
     * A null moduleID throws NullPointerException when putLong unboxes it.
     */
    public static CustomTextFragment newInstance(Bundle args, Long moduleID)
    {
        args.putLong(CUSTOM_MODULE_ID, moduleID);
        return new CustomTextFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If the key was never written, getLong gives 0 and the fragment requests module 0.
        customModuleId = getArguments().getLong(CUSTOM_MODULE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.module_custom_text, container, false);
        Utils.setRefreshColors(swipeRefreshLayout);
        setOnRefreshListener();

        customText = swipeRefreshLayout.findViewById(R.id.customText);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        customText.getSettings().setBuiltInZoomControls(true);
        customText.getSettings().setSupportZoom(true);
        customText.getSettings().setDisplayZoomControls(false);
        // Pull-to-refresh only when the web view is scrolled to the top
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Only at scrollY 0 can a downward pull refresh. Anywhere lower, it scrolls the
                // text up instead.
                if (customText.getScrollY() == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        };
        // Registered on the WebView's tree observer and paired with the removal in onDestroyView.
        customText.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        return swipeRefreshLayout;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Detaches the listener so the observer no longer calls back into this fragment's views
        // after they are torn down.
        customText.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    @Override
    protected String getModuleUrl()
    {
        // For example, moduleID 7 produces "/customModules/7".
        return "/customModules/" + customModuleId;
    }

    @Override
    protected void processResult(String result) {
        // A null or empty result is ignored, leaving the current text in place.
        if (result != null && !result.equals("")) {
            try {
                ModuleItem moduleItem = mapper.readValue(result, ModuleItem.class);
                // Parse errors from readValue arrive as IOException and are printed. The WebView
                // then keeps its earlier HTML.
                customText.loadDataWithBaseURL(null, moduleItem.getModuleText(), "text/html", "UTF-8", null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
