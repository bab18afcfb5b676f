/*
 * Base for the first-level module screens of one event. Two static factories turn a module type or
 * module object into a concrete subclass and pack the token and event id into its arguments, which
 * onCreate reads back. onCreateView inflates a shared layout around a SwipeRefreshLayout that
 * subclasses add their own content into. onViewCreated calls initFromPushMessage when the activity
 * was opened by a push message for a known event, and otherwise starts loadData. loadData runs
 * LoadDataTask, which sends a GET to the base URL plus getModuleUrl and hands the body to the
 * subclass's processResult on the main thread; a swipe repeats the load after a short delay.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.fragment.OnAnyFragmentInteractionListener;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.AdminQR;
import cz.vellarel.simplyevents.pojo.dashboard.CustomImage;
import cz.vellarel.simplyevents.pojo.dashboard.CustomText;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.dashboard.Voting;
import cz.vellarel.simplyevents.service.MyFirebaseMessagingService;
import cz.vellarel.simplyevents.util.Utils;

import java.lang.ref.WeakReference;

public abstract class AFirstLvlModuleFragment extends Fragment {
    /**
     * Argument key for the event id; the token key is the literal "token_key" in both factories
     * and in onCreate, so those three places must agree.
     */
    protected static final String EVENT_ID_KEY = "event_id";

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached; loadData dereferences it.
     */
    protected OnAnyFragmentInteractionListener mListener;

    /**
     * Shared Jackson mapper that subclasses use to parse the response body.
     */
    protected ObjectMapper mapper = new ObjectMapper();

    protected String token;
    protected String eventID;

    /**
     * Null until onCreateView runs; setOnRefreshListener, loadData and LoadDataTask all assume it
     * has been set.
     */
    protected SwipeRefreshLayout swipeRefreshLayout = null;

    /**
     * Relative path appended to the jsonUrl string resource; with eventID "42" it gives
     * "/events/42/", and subclasses add their own segment, such as "about".
     */
    protected String getModuleUrl() {
        return "/events/" + eventID + "/";
    }

    /**
     * Picks the subclass for a module type. The Bundle is filled first because VOTING, CUSTOM_TEXT
     * and CUSTOM_IMAGE pass that same Bundle into their newInstance together with module_id, which
     * may be null. The setArguments at the end then installs the Bundle on whichever fragment was
     * chosen. Any type without a case here, QR_ADMIN included, throws IllegalArgumentException.
     */
    public static AFirstLvlModuleFragment getInstance(String tokenKey, String event_id, ModuleType moduleType, Long module_id) {
        AFirstLvlModuleFragment fragment;
        Bundle args = new Bundle();
        args.putString(EVENT_ID_KEY, event_id);
        args.putString("token_key", tokenKey);
        switch (moduleType) {
            case ABOUT:
                fragment = new AboutEventFragment();
                break;
            case CONTACT:
                fragment = new ContactFragment();
                break;
            case PROGRAMME:
                fragment = new ProgrammeFragment();
                break;
            case FEEDBACK:
                fragment = new FeedbackListFragment();
                break;
            case LOCALITY:
                fragment = new LocalityFragment();
                break;
            case MESSAGES:
                fragment = new MessagesListFragment();
                break;
            case QUESTIONS:
                fragment = new QuestionsFragment();
                break;
            case VOTING:
                fragment = VoteListFragment.newInstance(args, module_id);
                break;
            case MESSAGES_ADMIN:
                fragment = new AdminMessageFragment();
                break;
            case QR_CODE:
                fragment = new QRCodeFragment();
                break;
            case ATTENDEES:
                fragment = new AttendeesFragment();
                break;
            case MEETINGS:
                fragment = new MeetingListFragment();
                break;
            case CUSTOM_TEXT:
                fragment = CustomTextFragment.newInstance(args, module_id);
                break;
            case CUSTOM_IMAGE:
                fragment = CustomImageFragment.newInstance(args, module_id);
                break;
            default:
                throw new IllegalArgumentException("Unknown module type.");
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant that takes the whole module object, so typed modules can hand their data to the
     * fragment. QR_ADMIN is handled only here and stores its print flag, printer label and places
     * in the arguments. Every other type delegates to the type-based factory with a null module
     * id; that call sets its own Bundle, and the setArguments below then replaces it with this
     * one, which holds the same token and event id.
     */
    public static AFirstLvlModuleFragment getInstance(String tokenKey, String event_id, AbstractModule module) {
    AFirstLvlModuleFragment fragment;
    Bundle args = new Bundle();
    args.putString(EVENT_ID_KEY, event_id);
    args.putString("token_key", tokenKey);
    switch (module.getModuleType()) {
        case VOTING:
            fragment = VoteListFragment.newInstance(args, (Voting) module);
            break;
        case QR_ADMIN:
            fragment = new BarcodeCaptureFragment();
            AdminQR adminQR = (AdminQR) module;
            args.putBoolean("show_print_but", adminQR.isShowPrintButton());
            args.putInt("printer_label", adminQR.getPrinterLabel());
            args.putSerializable("places", adminQR.getPlaces());
            break;
        case CUSTOM_TEXT:
            fragment = CustomTextFragment.newInstance(args, (CustomText) module);
            break;
        case CUSTOM_IMAGE:
            fragment = CustomImageFragment.newInstance(args, (CustomImage) module);
            break;
        default:
            fragment = getInstance(tokenKey, event_id, module.getModuleType(), null);
            break;
    }
    fragment.setArguments(args);
    return fragment;
}

    public AFirstLvlModuleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface, or attaching fails at once with
        // a RuntimeException.
        if (context instanceof OnAnyFragmentInteractionListener) {
            mListener = (OnAnyFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAnyFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments set by one of the factories. The event id falls back to "" when
        // absent, and onViewCreated treats "" as no event.
        token = getArguments().getString("token_key");
        eventID = getArguments().getString(EVENT_ID_KEY, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.module_common_layout, container, false);

        // Subclasses add their content views to this layout, so it must be found before their own
        // onCreateView continues.
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh);

        Utils.setRefreshColors(swipeRefreshLayout);

        setOnRefreshListener();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A push-opened activity carries the EXTRA_PUSH_MSG flag. Removing it from the activity's
        // intent before handling means the push path runs only once, and a later fragment in the
        // same activity loads normally.
        if (getActivity().getIntent().getBooleanExtra(MyFirebaseMessagingService.EXTRA_PUSH_MSG, false) && !eventID.equals("")) {
            getActivity().getIntent().removeExtra(MyFirebaseMessagingService.EXTRA_PUSH_MSG);
            initFromPushMessage();
        } else {
            loadData();
        }
    }

    /**
     * Hook for push-opened screens; the base version does nothing, so a subclass that does not
     * override it loads nothing on that path.
     */
    public void initFromPushMessage() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Invoked when window with this fragment gains/loses focus.
     * @param hasFocus True when window gains focus, False otherwise.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Called from onCreateView once swipeRefreshLayout is set.
     */
    protected void setOnRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 500 ms after the swipe, on a Handler tied to the looper of the
                // thread that calls onRefresh, and only if the fragment is still attached by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            loadData();
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Search hook that does nothing in the base; subclasses with a search view override it.
     */
    public void filterDataByQuery(String query) {

    }

    /**
     * Starts the load for getModuleUrl with the current token. When the listener reports no
     * network access, the spinner is also told to stop here.
     */
    protected void loadData() {
        new LoadDataTask(getActivity(), this, swipeRefreshLayout, token).execute(getModuleUrl());
        if (!mListener.checkNetworkAccess()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Receives the raw response body on the main thread, and only when it is non-null and the
     * fragment is still added.
     */
    protected abstract void processResult(String jsonResult);

    /**
     * Static, so it keeps no implicit reference to the fragment. The fragment and activity are
     * held weakly so a pending request does not keep them alive, while the refresh layout is held
     * strongly.
     */
    protected static class LoadDataTask extends AsyncTask<String, Void, String> {

        private WeakReference<AFirstLvlModuleFragment> fragmentWeak;

        private WeakReference<Activity> activityWeak;

        private SwipeRefreshLayout swipe;

        private String token;

        protected LoadDataTask(Activity activity, AFirstLvlModuleFragment fragment, SwipeRefreshLayout swipe, String token) {

            this.activityWeak = new WeakReference<>(activity);

            this.fragmentWeak = new WeakReference<>(fragment);

            this.swipe = swipe;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            // Posting queues the spinner change on the view's message queue instead of applying it
            // at once.
            swipe.post(new Runnable() {
                @Override
                public void run() {
                    swipe.setRefreshing(true);
                }
            });
        }

            @Override
        protected String doInBackground(String... params) {
            String moduleUrl = params[0];
            // The activity supplies the base URL resource and the context for the request. If it
            // has been collected, no request is made and null is returned, which onPostExecute
            // skips.
            Context context = activityWeak.get();
            if (context != null) {
                String stringUrl = context.getString(R.string.jsonUrl) + moduleUrl;
                // A GET with no request body, authorised by the token.
                return new JSONSendAndReceive().sendAndReceive(stringUrl, token, null, "GET", context);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AFirstLvlModuleFragment fragment = fragmentWeak.get();
            // The result is handed over only if all of these hold: a body came back, the fragment
            // still exists and is added, and the activity still exists; otherwise it is dropped.
            if (result != null && fragment != null && fragment.isAdded() && activityWeak.get() != null) {
                fragment.processResult(result);
            }
            // The spinner is stopped in every case, including dropped and failed results.
            swipe.post(new Runnable() {
                @Override
                public void run() {
                    swipe.setRefreshing(false);
                }
            });
        }
    }
}
