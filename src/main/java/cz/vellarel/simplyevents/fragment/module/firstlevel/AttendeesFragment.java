/*
 * Lists the event's confirmed attendees in a RecyclerView inside the base swipe layout and lets
 * the user filter them from a toolbar search view. The base class fetches the confirmedAttendees
 * endpoint. processResult parses the body into a User array, keeps it as the full list and shows
 * it. Every query change or submit passes the text to filterDataByQuery, which filters that full
 * list through Utils and shows only the matches. Tapping an attendee opens a detail activity with
 * the full list, and the search action view is collapsed when this fragment then stops.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.AttendeesAdapter;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailAttendeeActivity;
import cz.vellarel.simplyevents.pojo.User;
import cz.vellarel.simplyevents.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class AttendeesFragment extends AFirstLvlModuleFragment {

    public static final String ATTENDEE_IMG = "attendee_img";
    private SearchView searchView;

    /**
     * Full, unfiltered list from the last load; the adapter may show a subset, but filtering
     * always starts from this list.
     */
    private List<User> attendees;

    private AttendeesAdapter attendeesAdapter;

    /**
     * Set when a detail activity is opened, so onStop can tell that stop apart from others and
     * collapse the search view only then.
     */
    private boolean nextActivityStarted = false;

    public AttendeesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with the swipe layout as parent for layout params but not attached, then added
        // explicitly below; because of the cast, the layout's root must be a RecyclerView.
        View content = inflater.inflate(R.layout.module_attendees, swipeRefreshLayout, false);

        attendeesAdapter = new AttendeesAdapter(new ArrayList<User>(),
                new AttendeesAdapter.OnAttendeeClickListener() {
                    @Override
                    public void onAttendeeClick(User attendee, boolean hasImage) {
                        if (attendee != null) {
                            // The detail screen receives the clicked user, whether it has an
                            // image, and the full attendee list rather than the filtered one.
                            startActivity(DetailAttendeeActivity.newIntent(getActivity(), mListener.getCommonIntent(), attendee, hasImage, attendees));
                            nextActivityStarted = true;
                        }
                    }
                }, true);

        RecyclerView recView = (RecyclerView) content;
        recView.setLayoutManager(new LinearLayoutManager(getContext()));
        recView.setAdapter(attendeesAdapter);

        swipeRefreshLayout.addView(content);

        // Without this the fragment's onCreateOptionsMenu is not called and the search view is
        // never created.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        //collapse SearchView when attendee details are opened
        if (nextActivityStarted) {
            nextActivityStarted = false;
            mListener.getToolbar().collapseActionView();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.attendees_menu, menu);
        Activity activity = getActivity();
        //Get the SearchView
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search_item);
        searchView = (SearchView) searchItem.getActionView();
        // Uses the searchable configuration of the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setOnQueryTextListener(new QueryChangeHandler());
    }

    public AttendeesAdapter getAttendeesAdapter() {
        return attendeesAdapter;
    }

    @Override
    protected String getModuleUrl() {
        return super.getModuleUrl() + "confirmedAttendees";
    }

    @Override
    public void filterDataByQuery(String query) {
        // Works on the full list, so widening a query brings back entries that a narrower one
        // removed.
        List<User> result = Utils.filterAttendees(attendees, query);
        attendeesAdapter.updateData(result);
    }

    @Override
    protected void processResult(String result) {
        User[] value = null;
        try {
            ObjectMapper om = new ObjectMapper();
            value = om.readValue(result, User[].class);
            // Copied into an ArrayList so the stored list can be modified, unlike the fixed-size
            // Arrays.asList view.
            attendees = new ArrayList<>(Arrays.asList(value));
            attendeesAdapter.updateData(attendees);
        } catch (IOException e) {
            // On a parse error both the stored list and the adapter keep their previous contents.
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Replaces the full list used for filtering without changing what the adapter currently shows.
     */
    public void setAttendees(List<User> attendees) {
        this.attendees = attendees;
    }

    private class QueryChangeHandler implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String newText) {
            return filterData(newText);
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return filterData(newText);
        }

        /**
         * Returns true for both change and submit, telling the SearchView the event was handled.
         */
        private boolean filterData(String newText) {
            filterDataByQuery(newText);
            return true;
        }
    }
}
