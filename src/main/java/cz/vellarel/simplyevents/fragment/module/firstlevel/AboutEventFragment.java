/*
 * Shows the event's about text. It adds a text view to the base swipe layout and fills it from the
 * parsed body once the base class has fetched the about endpoint.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.module.EventAbout;

import java.io.IOException;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutEventFragment extends AFirstLvlModuleFragment {

    private TextView aboutText;

    public AboutEventFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        View content = inflater.inflate(R.layout.module_about, container, false);

        aboutText = content.findViewById(R.id.aboutText);

        // The content goes into the base layout, and the base root view is what gets returned.
        swipeRefreshLayout.addView(content);

        return v;
    }

    @Override
    protected String getModuleUrl() {
        // With eventID "7" the request path is "/events/7/about".
        return super.getModuleUrl() + "about";
    }

    @Override
    protected void processResult(String result) {
        // An empty body or a parse failure leaves the current text unchanged; the IOException is
        // only printed.
        if (result != null && !result.equals("")) {
            try {
                EventAbout value = mapper.readValue(result, EventAbout.class);
                if (value != null) {
                    aboutText.setText(value.getAboutText());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
