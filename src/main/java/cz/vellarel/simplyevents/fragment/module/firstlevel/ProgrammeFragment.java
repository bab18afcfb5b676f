/*
 * Shows an event programme as a table of days and their timed items, loaded from the module URL
 * ending in "program". processResult handles the JSON in two steps. First, "places" become filters
 * that fill a spinner placed in the host toolbar. Second, "days" are grouped into one Programme
 * per filter, or into a single unfiltered Programme when there are no filters. The table is drawn
 * for the programme picked earlier, or else the first one, and SpinnerListener redraws it when the
 * user picks another place. Rows whose item has HTML detail are clickable and open
 * ProgrammeDayItemActivity.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.ToolbarSpinnerAdapter;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ProgrammeDayItemActivity;
import cz.vellarel.simplyevents.pojo.module.programme.Day;
import cz.vellarel.simplyevents.pojo.module.programme.DayItem;
import cz.vellarel.simplyevents.pojo.module.programme.Programme;
import cz.vellarel.simplyevents.pojo.module.programme.ProgrammeFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgrammeFragment extends AFirstLvlModuleFragment {

    private TextView titleTV;
    private Spinner programmeSpinner;
    /**
     * Stays null until the user makes a real spinner choice, so until then parseProgrammes draws
     * the first programme.
     */
    private Programme selectedProgramme;
    /**
     * Rebuilt on every parse and searched by SpinnerListener.findByFilterId; it is null before the
     * first successful parse.
     */
    private List<Programme> programmes;
    /**
     * Index i here matches spinner position i, because setFilters adds the names in this same
     * order.
     */
    private List<ProgrammeFilter> programmeFilters;
    private ToolbarSpinnerAdapter toolbarSpinnerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.module_programme, container, false);
        swipeRefreshLayout.addView(content);
        initSpinner(inflater);
        // The toolbar belongs to the host, not this fragment, so the title hidden here is made
        // visible again in onDestroyView.
        titleTV = mListener.getToolbar().findViewById(R.id.title);
        titleTV.setVisibility(View.GONE);
        return superView;
    }

    private void initSpinner(LayoutInflater inflater) {
        ViewGroup toolbarContentContainer = mListener.getToolbar().findViewById(R.id.toolbar_container);
        // The spinner is inflated without attaching and then added by hand; it stays hidden until
        // parseFilters finds at least one place.
        programmeSpinner = (Spinner) inflater.inflate(R.layout.events_filter, toolbarContentContainer, false);
        programmeSpinner.setVisibility(View.GONE);
        toolbarContentContainer.addView(programmeSpinner);
        programmeSpinner.setOnItemSelectedListener(new SpinnerListener());
        // The adapter starts empty and is filled by setFilters once filters arrive.
        toolbarSpinnerAdapter = new ToolbarSpinnerAdapter(getContext(), new ArrayList<String>());
        programmeSpinner.setAdapter(toolbarSpinnerAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup toolbarContentContainer = mListener.getToolbar().findViewById(R.id.toolbar_container);
        // Removing the spinner keeps a recreated view from adding a second spinner to the shared
        // toolbar.
        toolbarContentContainer.removeView(programmeSpinner);
        titleTV.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getModuleUrl() {
        return super.getModuleUrl() + "program";
    }

    @Override
    protected void processResult(String result) {
        try {
            // A null or empty result skips parsing, so the table from the last load stays on
            // screen.
            if (result != null && !result.equals("")) {
                JSONObject json = new JSONObject(result);
                // Filters must be parsed first, because convertToProgrammes groups days by
                // programmeFilters.
                parseFilters(json);
                parseProgrammes(json);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception during programme parsing", e);
        }
    }

    private void parseFilters(JSONObject json) throws JSONException {
        JSONArray filters = json.getJSONArray("places");
        List<ProgrammeFilter> loadedProgrammeFilters = new ArrayList<ProgrammeFilter>();
        for (int i = 0; i < filters.length(); i++) {
            JSONObject programmeFilterJSON = (JSONObject) filters.get(i);
            loadedProgrammeFilters.add(new ProgrammeFilter(programmeFilterJSON.getString("id"), programmeFilterJSON.getString("name")));
        }
        // The field is replaced only after every entry has parsed, so a bad entry leaves the
        // previous filters in place.
        programmeFilters = loadedProgrammeFilters;
        updateToolbarContent();
    }

    private void updateToolbarContent() {
        int progVisibility;
        int titleVisibility;
        // With no places, the title shows and the spinner hides; otherwise the spinner replaces
        // the title.
        if (programmeFilters.isEmpty()) {
            progVisibility = View.GONE;
            titleVisibility = View.VISIBLE;
        } else {
            progVisibility = View.VISIBLE;
            titleVisibility = View.GONE;
            setFilters();
        }
        programmeSpinner.setVisibility(progVisibility);
        titleTV.setVisibility(titleVisibility);
    }

    private void setFilters() {
        List<String> filterNames = new ArrayList<String>();
        for (ProgrammeFilter filter : programmeFilters) {
            filterNames.add(filter.getName());
        }
        toolbarSpinnerAdapter.setItems(filterNames);
    }

    private void parseProgrammes(JSONObject json) throws JSONException {
        JSONArray programmeDays = json.getJSONArray("days");
        ArrayList<Day> days = new ArrayList<Day>();
        for (int i = 0; i < programmeDays.length(); i++) {
            // Each day has its own try block, so a day missing dayTitle, dateTitle, items or an
            // item field is dropped while the other days still load.
            try {
                Day day = new Day();
                JSONObject jsonDay = (JSONObject) programmeDays.get(i);

                day.setDayTitle(jsonDay.getString("dayTitle"));
                day.setDateTitle(jsonDay.getString("dateTitle"));
                try {
                    // A missing place_id becomes "", which matches only a filter whose id is also
                    // "".
                    day.setProgrammeId(jsonDay.getString("place_id"));
                } catch (JSONException e) {
                    day.setProgrammeId("");
                    Log.e(getClass().getSimpleName(), "Missing place_id.", e);
                }
                JSONArray dayItems = jsonDay.getJSONArray("items");
                for (int j = 0; j < dayItems.length(); j++) {
                    JSONObject jsonItem = (JSONObject) dayItems.get(j);
                    DayItem dayItem = new DayItem();

                    dayItem.setTimeTitle(jsonItem.getString("timeTitle"));
                    dayItem.setTopic(jsonItem.getString("topic"));
                    dayItem.setHtmlDetail(jsonItem.getString("detail"));

                    day.getDayItems().add(dayItem);
                }
                days.add(day);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), "Exception during programme day parsing", e);
            }
        }
        programmes = convertToProgrammes(days);
        if (!programmes.isEmpty()) {
            // On a reload, the old selection is swapped for the fresh Programme with the same
            // filter id, so the table shows the new days and not the old object's days.
            if (selectedProgramme != null) {
                for (Programme programme : programmes) {
                    if (programme.getFilterId().equals(selectedProgramme.getFilterId())) {
                        selectedProgramme = programme;
                    }
                }
                createTable(selectedProgramme);
            } else {
                createTable(programmes.get(0));
            }

        }
    }

    /**
     * Example: filters A and B, with days whose place ids are A, B, A, give Programme A with days
     * 1 and 3 and Programme B with day 2. A day with id C lands in neither. With no filters, one
     * Programme with id "" holds all days.
     */
    private List<Programme> convertToProgrammes(List<Day> days) {
        List<Programme> loadedProgrammes = new ArrayList<Programme>();
        for (ProgrammeFilter filter : programmeFilters) {
            List<Day> filteredDays = filterDays(days, filter.getId());
            loadedProgrammes.add(new Programme(filter.getId(), filteredDays));
        }
        if (programmeFilters.isEmpty()) {
            loadedProgrammes.add(new Programme("", days));
        }
        return loadedProgrammes;
    }

    private List<Day> filterDays(List<Day> days, String filterId) {
        List<Day> filteredDays = new ArrayList<Day>();
        for (Day day : days) {
            if (day.getProgrammeId().equals(filterId)) {
                filteredDays.add(day);
            }
        }
        return filteredDays;
    }

    private void createTable(Programme programme) {
        // The activity is null when a load finishes after detaching, and programme is null when
        // findByFilterId finds no match.
        if (getActivity() == null || programme == null) {
            return;
        }
        TableLayout table = getActivity().findViewById(R.id.programmeTable);
        // Clearing first makes a reload or a filter switch replace the rows instead of appending
        // to them.
        table.removeAllViews();
        for (Day day : programme.getDays()) {
            TableRow titleRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.programe_row_title, null);
            ((TextView) titleRow.findViewById(R.id.titleDay)).setText(Html.fromHtml(day.getDayTitle()));
            ((TextView) titleRow.findViewById(R.id.titleDate)).setText(Html.fromHtml(day.getDateTitle()));
            table.addView(titleRow);

            for (DayItem item : day.getDayItems()) {
                TableRow contentRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.programme_row_content, null);
                adjustContentRowAccordingToDetailPresence(contentRow, item);
                ((TextView) contentRow.findViewById(R.id.contentTime)).setText(Html.fromHtml(item.getTimeTitle()));
                ((TextView) contentRow.findViewById(R.id.contentText)).setText(Html.fromHtml(item.getTopic()));
                table.addView(contentRow);
                // Each item row is followed by a divider row; day title rows get none.
                table.addView(LayoutInflater.from(getActivity()).inflate(R.layout.programme_row_divider, null));
            }
        }
        table.requestLayout();
    }

    private void adjustContentRowAccordingToDetailPresence(TableRow contentRow, DayItem item) {
        // Items with no detail get a plain background, no arrow and no click listener. Items with
        // detail get the listener and carry their DayItem in the row tag.
        if (item.getHtmlDetail() == null || item.getHtmlDetail().equals("")) {
            contentRow.setBackgroundResource(R.color.program_row_content_bg);
            contentRow.findViewById(R.id.arrow).setVisibility(View.GONE);
        } else {
            contentRow.setOnClickListener(new DayClickListener());
            contentRow.setTag(item);
        }
    }

    private class DayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only rows with detail get this listener, so the tag is always the DayItem set in
            // adjustContentRowAccordingToDetailPresence.
            DayItem dayItem = (DayItem) view.getTag();
            if (getActivity() != null) {
                Intent commonIntent = mListener.getCommonIntent();
                String detail = dayItem.getHtmlDetail();
                startActivity(ProgrammeDayItemActivity.newIntent(commonIntent, getActivity(), detail, dayItem.getTimeTitle()));
            }
        }
    }

    private class SpinnerListener implements AdapterView.OnItemSelectedListener {

        /**
         * A Spinner reports a selection once when it is first set up. That first call is skipped,
         * because parseProgrammes already draws the table for the load.
         */
        private boolean firstCall = true;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!firstCall) {
                // The position indexes programmeFilters directly, which relies on setFilters
                // keeping the same order.
                selectedProgramme = findByFilterId(programmeFilters.get(position).getId());
                createTable(selectedProgramme);
            }
            firstCall = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        private Programme findByFilterId(String id) {
            for (Programme programme : programmes) {
                if (programme.getFilterId().equals(id)) {
                    return programme;
                }
            }
            // The null result is ignored by createTable, so the old table stays.
            return null;
        }

    }
}
