/*
 * Shows the votes of one custom module in a list inside the base fragment's swipe-refresh layout.
 * The base class's hooks are overridden: `getModuleUrl` appends "votes/" and the module id, and
 * `processResult` turns a JSON array response into `Vote` objects and swaps them into the adapter.
 * Each `Vote` keeps its array index as its position. Tapping a row opens `DetailVoteActivity` for
 * a result. When that activity returns `RESULT_OK`, the returned vote replaces the row at that
 * stored position.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.VoteViewAdapter;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailVoteActivity;
import cz.vellarel.simplyevents.pojo.dashboard.Voting;
import cz.vellarel.simplyevents.pojo.module.Vote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteListFragment extends AFirstLvlModuleFragment {

    /**
     * Tags the detail-activity launch so `onActivityResult` can recognise its reply.
     */
    private final static int REQUEST_CODE = 1;
    private final static String CUSTOM_MODULE_ID = "custom_module_id";

    /**
     * Read once in `onCreate`. It becomes the last path segment of the module URL.
     */
    private Long customModuleId;

    private VoteViewAdapter adapter;


    /**
     * Writes the voting's custom module id into the supplied bundle under `CUSTOM_MODULE_ID`, then
     * returns a newly constructed fragment.
     */
    public static VoteListFragment newInstance(Bundle args, Voting voting) {

        args.putLong(CUSTOM_MODULE_ID, voting.getCustom_module_id());
        return new VoteListFragment();
    }

    public static VoteListFragment newInstance(Bundle args, Long customModuleId) {

        args.putLong(CUSTOM_MODULE_ID, customModuleId);
        return new VoteListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // `getArguments()` must not be null here. If the key is absent, `Bundle.getLong` yields 0.
        this.customModuleId = getArguments().getLong(CUSTOM_MODULE_ID);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);


        // Inflated without attaching, because it is added to `swipeRefreshLayout` by hand below.
        // The base view is what gets returned.
        View voteListView = inflater.inflate(R.layout.module_vote_list, container, false);

        final ListView lvVotes = voteListView.findViewById(R.id.listView);
        lvVotes.setOnItemClickListener(new ItemListener());

        // Starts empty and is filled only when `processResult` parses a response.
        adapter = new VoteViewAdapter(getActivity(), new ArrayList<Vote>());
        lvVotes.setAdapter(adapter);

        swipeRefreshLayout.addView(voteListView);


        return view;
    }






    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed detail screens leave the list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE) {
            Toast.makeText(getActivity(), getString(R.string.voted), Toast.LENGTH_SHORT).show();
            // The detail activity answers with the vote under the same extra key it was sent with.
            // Its position comes from `processResult`, so a vote parsed at index 2 replaces row 2.
            Vote vote = (Vote) data.getSerializableExtra(DetailVoteActivity.SECOND_LVL_MODULE_ID);
            if (vote != null) {
                adapter.remove(adapter.getItem(vote.getPosition()));
                adapter.insert(vote, vote.getPosition());
                // The object set here is the one now held by the adapter, so the flag still shows
                // after `notifyDataSetChanged`.
                vote.setVoted(true);

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected String getModuleUrl() {
        // With `customModuleId` 7 this yields the base URL followed by "votes/7".
        return super.getModuleUrl() + "votes/" + customModuleId;
    }

    @Override
    protected void processResult(String result) {

        List<Vote> votes = new ArrayList<>();
        // A null or empty response leaves the current rows as they are.
        if(result != null && !result.equals("")) {
            try {

                // `getLong`, `getString` and `getBoolean` throw when a key is missing or of the
                // wrong type, so one bad element discards the whole batch.
                JSONArray jsonArray = new JSONArray(result);
                for (int i=0;i<jsonArray.length();i++){
                    Vote vote = new Vote();
                    JSONObject jsonObject=(JSONObject)jsonArray.get(i);

                    vote.setUid(jsonObject.getLong("uid"));
                    vote.setName(jsonObject.getString("name"));
                    vote.setEventID(jsonObject.getString("eventID"));
                    vote.setDesc(jsonObject.getString("desc"));

                    vote.setClosed(jsonObject.getBoolean("closed"));
                    vote.setVoted(jsonObject.getBoolean("voted"));
                    vote.setSupportOthers(jsonObject.getBoolean("supportOthers"));
                    vote.setOtherText(jsonObject.getString("otherText"));
                    // The array index is stored so `onActivityResult` can put an updated vote back
                    // in the same row.
                    vote.setPosition(i);

                    votes.add(vote);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // A response that fails to parse keeps the votes shown before.
                return;
            }

            // The old rows are replaced only after every element has parsed.
            adapter.clear();
            adapter.addAll(votes);
        }

    }






    /**
     * Implementace rozhraní onclick listeneru
     *
     */
    private class ItemListener implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Rows reporting `INVALID_ROW_ID` are ignored. Otherwise the row id is used as the
            // index into the adapter.
            if (id != AdapterView.INVALID_ROW_ID) {
                Vote vote = (Vote) parent.getAdapter().getItem((int) id);

                Intent intent = mListener.getCommonIntent();
                // The selected vote travels serialized. The request code ties the activity's reply
                // back to this fragment.
                intent.putExtra(DetailVoteActivity.SECOND_LVL_MODULE_ID, vote);
                intent.setClass(getActivity(), DetailVoteActivity.class);
                startActivityForResult(intent, REQUEST_CODE);



            }
        }
    }


}
