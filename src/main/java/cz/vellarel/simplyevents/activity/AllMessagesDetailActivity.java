/*
 * Shows a single message in a MessageFragment and, when a module of an event is requested, loads
 * that event's dashboard in the background and then launches the dashboard plus the chosen
 * first-level module. A static AsyncTask holds the activity only through a weak reference, so a
 * pending load cannot keep it alive, and onStop cancels the task. The task fills selectedModule,
 * modulePosition and loaded on the worker thread and reads them on the main thread once the load
 * finishes.
 */
package cz.vellarel.simplyevents.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.event.DashboardActivity;
import cz.vellarel.simplyevents.activity.event.module.FirstLevelModuleActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ASecondLevelModuleActivity;
import cz.vellarel.simplyevents.fragment.OnAnyFragmentInteractionListener;
import cz.vellarel.simplyevents.fragment.module.secondlevel.MessageFragment;
import cz.vellarel.simplyevents.helper.DashboardHelper;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.module.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AllMessagesDetailActivity extends BaseActivity implements MessageFragment.OnFragmentInteractionListener, 
                                                                        OnAnyFragmentInteractionListener {

    private EventDetailDownloader eventDetailDownloader = null;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_message_detail);

        // This is null when the launching intent carries no such extra, and in that case no
        // fragment is added.
        Message message = (Message) getIntent().getSerializableExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID);

        if (message != null) {

            MessageFragment messageFragment = MessageFragment.newInstance(token, message);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, messageFragment).commit();

            
        }

        // The unread count is compared as a string, so only the exact text "0" skips the badge.
        if (!allUnreadMsgCount.equals("0")) {

            initMenuIconBadge();
            
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no activities are
        // started once the screen has stopped.
        if (eventDetailDownloader != null) {

            eventDetailDownloader.cancel(true);

        }
    }

    @Override
    protected void updateMenuBadgeWithAllMsgs() {
        updateBadge(menuBadge);
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public Intent getCommonIntent() {
        return null;
    }

    @Override
    public boolean checkNetworkAccess () {
        return checkInternetAccess();
    }

    @Override
    public void openModule(ModuleType moduleType, String eventId, Long customModuleId) {

        // Each call creates and starts a new task and keeps only the latest one in
        // eventDetailDownloader, which is the one onStop cancels.
        eventDetailDownloader = new EventDetailDownloader(this, eventId, token, moduleType, customModuleId);
        eventDetailDownloader.execute();
    }
    

    private static class EventDetailDownloader extends AsyncTask<Void, Void, Void> {

        private final DashboardHelper dbHelper = new DashboardHelper();   // loads the dashboard and looks up its modules
        
        private final WeakReference<AllMessagesDetailActivity> contextWeakReference;
        private final String eventId;
        private final String token;
        private final ModuleType moduleType;
        private final Long customModuleId;
        private AbstractModule selectedModule = null;
        /**
         * Results are written in doInBackground and read in onPostExecute; a value of -1 means no
         * matching module was found.
         */
        private int modulePosition = -1;
        private boolean loaded;

        private EventDetailDownloader(AllMessagesDetailActivity context, String eventId, String token, ModuleType moduleType, Long customModuleId) {
            this.contextWeakReference = new WeakReference<>(context);
            this.eventId = eventId;
            this.token = token;
            this.moduleType = moduleType;
            this.customModuleId = customModuleId;
        }
       
        @Override
        protected void onPreExecute() {
            
            if (contextWeakReference.get() != null) {
                showProgressBar(true);
            }
        }

        private void showProgressBar(boolean show) {

            if (contextWeakReference.get() != null) {

                // Takes the first fragment in the manager, which is the MessageFragment added in
                // onCreate; the button and progress bar are looked up inside its view.
                Fragment messageFragment = contextWeakReference.get().getSupportFragmentManager().getFragments().get(0);

                // While loading, the button is hidden and the progress bar is shown; when loading
                // ends, the reverse happens.
                setVisibility(messageFragment.getView().findViewById(R.id.module_button), !show);
                setVisibility(messageFragment.getView().findViewById(R.id.progressbar), show);

            }
        }

        private void setVisibility(View view, boolean visible) {

            view.setVisibility(visible ? View.VISIBLE : View.GONE);

        }

        @Override
        protected Void doInBackground(Void... nothing) {

            // If the activity has already been collected, nothing is loaded and loaded stays
            // false, so onPostExecute opens nothing.
            if (contextWeakReference.get() != null) {

                loaded = dbHelper.loadDashboard(contextWeakReference.get().getApplicationContext(), eventId, token);
                selectedModule = dbHelper.findModule(moduleType, customModuleId);
                modulePosition = getModulePosition();
            }


            
            return null;
        }

        private int getModulePosition () {

            // Example: when no module matches moduleType and customModuleId, the result is -1; a
            // found module reports its own position, which becomes menu_module_pos in both
            // intents.
            return selectedModule == null ? -1 : selectedModule.getPosition();

        }

        @Override
        protected void onPostExecute(Void nothing) {


            if ( contextWeakReference.get() != null) {
                showProgressBar(false);

                // Without the event's data (offline with nothing cached) nothing is opened.
                if (loaded)
                    contextWeakReference.get().startActivities(createIntents());

            }
        }

        private Intent[] createIntents() {

            // The order matters because startActivities treats the first intent as the bottom of
            // the back stack, so pressing back in the module screen returns to the dashboard.
            return new Intent[] { createDashboardIntent(), createFirstLevelModuleIntent() };

        }

        private Intent createDashboardIntent () {

            Intent dIntent = new Intent(contextWeakReference.get(), DashboardActivity.class);
            
            dIntent.putExtra(DashboardActivity.EVENT_NAME_KEY, dbHelper.getEventName());

            // Both intents receive the same common extras, each built from a fresh
            // createCommonIntent call.
            editCommonIntentPart(dIntent);

            
            return dIntent;

        }
        
        private Intent createFirstLevelModuleIntent () {
            
            Intent fLvlModuleIntent = new Intent(contextWeakReference.get(), FirstLevelModuleActivity.class);

            editCommonIntentPart(fLvlModuleIntent);
            fLvlModuleIntent.putExtra("selected_module", selectedModule);
            
            return fLvlModuleIntent;
        }

        private void editCommonIntentPart (Intent intent) {

            intent.putExtras(createCommonModuleIntent(modulePosition));

        }

        private Intent createCommonModuleIntent(int modulePosition) {

            // Reached only from onPostExecute after the weak reference was checked, so the
            // activity is still reachable here.
            Intent commonIntent = contextWeakReference.get().createCommonIntent();

            commonIntent.putExtra("event_id", eventId);
            // Colors and menu are passed as their toString() text, so receivers have to parse them
            // back.
            commonIntent.putExtra("colors", dbHelper.getColors().toString());
            commonIntent.putExtra("menu", dbHelper.getMenu().toString());
            // The cast to ArrayList lets the list go in as a Serializable extra, and it holds only
            // if getModules returns an ArrayList.
            commonIntent.putExtra("dashboard_modules", (ArrayList) dbHelper.getModules());
            commonIntent.putExtra("menu_module_pos", modulePosition);
            commonIntent.putExtra("event_unread_msgs_count", dbHelper.getUnreadMsgsCount());
            commonIntent.putExtra("event_unread_meetings_count", dbHelper.getUnreadMeetingsCount());

            return commonIntent;
        }

    }
}
