/*
 * Shows the list of users handed in through the launching Intent and lets the user pick one, which
 * is sent back to the caller as the activity result. The full list stays in attendees while the
 * adapter shows only the part that matches the search text. The search view is set up in
 * onCreateOptionsMenu, and each change to its query re-filters from the full list. Tapping a row
 * returns that user with RESULT_OK, and the close icon returns RESULT_CANCELED.
 */
package cz.vellarel.simplyevents.activity.event.module;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.AttendeesAdapter;
import cz.vellarel.simplyevents.pojo.User;
import cz.vellarel.simplyevents.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddAttendeesActivity extends AppCompatActivity
{
    /**
     * Key of the chosen User in the result Intent, read by the caller after RESULT_OK.
     */
    public static final String ADDED_ATTENDEE = "added_attendee";

    private static final String EXTRA_ATTENDEES = "attendees";

    private AttendeesAdapter attendeesAdapter;
    private List<User> attendees;
    private SearchView searchView;

    /**
     * The list travels as a Serializable extra, and onCreate reads it back under the same key.
     */
    public static Intent newIntent(Context context, ArrayList<User> attendees)
    {
        return new Intent(context, AddAttendeesActivity.class).putExtra(EXTRA_ATTENDEES, attendees);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_attendee_activity);
        ViewGroup container = findViewById(R.id.add_attendee_container);
        // The RecyclerView looked up below lives in this inflated module layout, so it has to be
        // added before findViewById runs.
        container.addView(getLayoutInflater().inflate(R.layout.module_attendees, container, false));

        // Kept as the unfiltered source for every search, so clearing the query shows all users
        // again.
        attendees = (ArrayList<User>) getIntent().getSerializableExtra(EXTRA_ATTENDEES);
        attendeesAdapter = new AttendeesAdapter(attendees, new AttendeesAdapter.OnAttendeeClickListener()
        {
            @Override
            public void onAttendeeClick(User userData, boolean sendMessage)
            {
                // Any row click ends the screen at once with only that one user; the sendMessage
                // flag is not used here.
                final Intent result = new Intent().putExtra(ADDED_ATTENDEE, userData);
                setResult(RESULT_OK, result);
                finish();
            }
        }, false);

        RecyclerView attendeesRV = findViewById(R.id.attendees_recycler_view);
        attendeesRV.setLayoutManager(new LinearLayoutManager(this));
        attendeesRV.setAdapter(attendeesAdapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Explicit cancel, so the caller gets RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // setStatusBarColor exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryDarkColor));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.attendees_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search_item);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new QueryChangeHandler());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Always filters the original list rather than what the adapter is showing now, so a shorter
     * query can widen the results again.
     */
    public void filterDataByQuery(String query)
    {
        List<User> needed = Utils.filterAttendees(attendees, query);
        attendeesAdapter.updateData(needed);
    }

    /**
     * Submit and every keystroke both go to the same filter, and returning true marks the event as
     * handled so SearchView skips its default action.
     */
    private class QueryChangeHandler implements SearchView.OnQueryTextListener
    {
        @Override
        public boolean onQueryTextSubmit(String query)
        {
            return filterData(query);
        }

        @Override
        public boolean onQueryTextChange(String newText)
        {
            return filterData(newText);
        }

        private boolean filterData(String query)
        {
            filterDataByQuery(query);
            return true;
        }
    }
}
