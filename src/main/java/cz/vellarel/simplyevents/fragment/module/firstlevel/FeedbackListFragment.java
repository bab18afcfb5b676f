/*
 * Lists an event's feedback forms, lets the user open one, and puts the edited copy back in the
 * same place. processResult turns the JSON array from the module URL into FeedBack objects and
 * records each one's array index as its position. It then replaces the adapter's contents. A row
 * click starts DetailFeedBackActivity for a result. onActivityResult uses the stored position to
 * swap the returned item into the same slot and shows a toast. The list layout is added into the
 * refresh layout that the superclass's onCreateView creates.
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
import cz.vellarel.simplyevents.activity.adapter.FeedBackViewAdapter;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailFeedBackActivity;
import cz.vellarel.simplyevents.pojo.module.FeedBack;
import cz.vellarel.simplyevents.pojo.module.FeedBackOption;
import cz.vellarel.simplyevents.util.CustomJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FeedbackListFragment extends AFirstLvlModuleFragment
{

    /**
     * Identifies the detail activity's reply in onActivityResult.
     */
    private static final int REQUEST_CODE = 0;
    private FeedBackViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass builds the refresh layout and returns the root view. The list content is
        // then added into swipeRefreshLayout, and that root is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View contentView = inflater.inflate(R.layout.module_feedback_list, container, false);

        // Starts empty. processResult fills it once the module data arrives.
        adapter = new FeedBackViewAdapter(getActivity(), new ArrayList<FeedBack>());

        ListView listView = contentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new ItemListener());
        listView.setAdapter(adapter);

        swipeRefreshLayout.addView(contentView);

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results and other request codes are ignored, so the list stays as it was.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // The detail activity sends the whole FeedBack back under the same extra key that was
            // used to send it.
            FeedBack feedBack = (FeedBack) data.getSerializableExtra(DetailFeedBackActivity.SECOND_LVL_MODULE_ID);

            // Replace the edited feedback at its original position
            adapter.remove(adapter.getItem(feedBack.getPosition()));
            // Remove-then-insert keeps the index. For example, with 5 items and position 2,
            // removing shifts items 3 and 4 down, inserting at 2 restores the order, and the size
            // stays 5. This works only while the list still matches the last processResult.
            adapter.insert(feedBack, feedBack.getPosition());
            adapter.notifyDataSetChanged();

            Toast.makeText(getActivity(), getString(R.string.feedback_sent), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getModuleUrl()
    {
        // Appends "feedbacks" directly to the inherited path. No separator is added here.
        return super.getModuleUrl() + "feedbacks";
    }

    @Override
    protected void processResult(String result)
    {
        // Created before parsing. A null or empty result therefore clears the list, and a failure
        // midway keeps the items parsed so far.
        List<FeedBack> feedBacks = new ArrayList<>();
        if (result != null && !result.equals("")) {
            try {
                JSONArray array = new JSONArray(result);

                for (int i = 0; i < array.length(); ++i) {
                    FeedBack feedBack = new FeedBack();

                    CustomJSONObject feedBackJSON = new CustomJSONObject(array.get(i).toString());
                    feedBack.setUid(feedBackJSON.getLong("uid"));
                    feedBack.setName(feedBackJSON.getString("name"));
                    feedBack.setEventID(feedBackJSON.getString("eventID"));
                    feedBack.setClosed(feedBackJSON.getString("closed"));
                    feedBack.setVoted(feedBackJSON.getBoolean("voted"));
                    feedBack.setDesc(feedBackJSON.getString("desc"));


                    // The array index becomes the item's position, which onActivityResult relies
                    // on to put the edited item back.
                    feedBack.setPosition(i);

                    FeedBack.FeedBackEnum type = FeedBack.FeedBackEnum.getByCode(feedBackJSON.getString("type"));
                    feedBack.setType(type);

                    // Single- and multi-select forms carry options and otherText. Every other type
                    // reads a free "text" field instead.
                    if (!type.equals(FeedBack.FeedBackEnum.SINGLE_SELECT) && !type.equals(FeedBack.FeedBackEnum.MULTI_SELECT)) {
                        feedBack.setText(feedBackJSON.getString("text"));
                    }

                    if (type.equals(FeedBack.FeedBackEnum.SINGLE_SELECT) || type.equals(FeedBack.FeedBackEnum.MULTI_SELECT)) {
                        feedBack.setSupportOthers(feedBackJSON.getBoolean("supportOthers"));
                        List<FeedBackOption> options = new ArrayList<>();
                        // Each option is rebuilt from its element's string, and uid, name and
                        // selected are all required keys.
                        JSONArray optionsJSON = feedBackJSON.getJSONArray("options");
                        for (int j = 0; j < optionsJSON.length(); ++j) {
                            CustomJSONObject optionJSON = new CustomJSONObject(optionsJSON.get(j).toString());
                            FeedBackOption option = new FeedBackOption();
                            option.setUid(optionJSON.getString("uid"));
                            option.setName(optionJSON.getString("name"));
                            option.setSelected(optionJSON.getBoolean("selected"));
                            options.add(option);
                        }

                        feedBack.setOtherText(feedBackJSON.getString("otherText"));
                        feedBack.setOptions(options);
                    }
                    feedBacks.add(feedBack);
                }

            } catch (Throwable throwable) {
                // Catching Throwable means any missing key or wrong type stops the loop. The items
                // already added are still shown.
                throwable.printStackTrace();
            }
        }

        // Clearing then adding replaces the whole list, so stale entries from an earlier response
        // do not remain.
        adapter.clear();
        adapter.addAll(feedBacks);
    }

    private class ItemListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The row id, not the position, is used to pick the item, so the adapter's ids must
            // equal item indices.
            if (id != Long.MIN_VALUE)
            {
                FeedBack feedBack = (FeedBack) parent.getAdapter().getItem((int) id);

                // Starts from the shared intent the listener supplies, then attaches the feedback
                // and targets the detail activity.
                Intent intent = mListener.getCommonIntent();
                intent.putExtra(DetailFeedBackActivity.SECOND_LVL_MODULE_ID, feedBack);
                intent.setClass(getActivity(), DetailFeedBackActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }
}
