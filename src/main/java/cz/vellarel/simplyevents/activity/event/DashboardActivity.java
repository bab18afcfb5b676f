/*
 * Shows one event's dashboard and keeps it current. onCreate binds the views and registers local
 * broadcast receivers, then either draws the status sheet from a push-message extra or starts
 * LoadDataTask; on success that task fills the inherited modules, menu and colors and rebinds the
 * list, status sheet and drawer. The receivers patch a single vote, feedback or message module in
 * place and tell the adapter which card changed, using dashboardModules and adapter as the last
 * load left them. Status-sheet buttons either open a link, with a reload on the next onStart, or
 * call an API path in the background and reload afterwards. Taps from cards and drawer both end in
 * startModule, which picks a web page, FirstLevelModuleActivity or the new-vote dialog by module
 * type.
 */
package cz.vellarel.simplyevents.activity.event;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.brametix.sdk.BrametixSDK;
import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.BrametixMainActivity;
import cz.vellarel.simplyevents.activity.adapter.dashboard.DashboardAdapter;
import cz.vellarel.simplyevents.activity.adapter.dashboard.databinders.ADataBinder;
import cz.vellarel.simplyevents.activity.event.module.FirstLevelModuleActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ASecondLevelModuleActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailFeedBackActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailVoteActivity;
import cz.vellarel.simplyevents.comunicator.ExecutorPost;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.helper.DashboardHelper;
import cz.vellarel.simplyevents.pojo.dashboard.AAnswerModule;
import cz.vellarel.simplyevents.pojo.dashboard.ACustomModule;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.EventStatusSheet;
import cz.vellarel.simplyevents.pojo.dashboard.Messages;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.dashboard.Voting;
import cz.vellarel.simplyevents.pojo.menu.CustomMenuModule;
import cz.vellarel.simplyevents.pojo.menu.MenuModule;
import cz.vellarel.simplyevents.pojo.module.FeedBack;
import cz.vellarel.simplyevents.pojo.module.Message;
import cz.vellarel.simplyevents.pojo.module.Vote;
import cz.vellarel.simplyevents.service.MyFirebaseMessagingService;
import cz.vellarel.simplyevents.util.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class DashboardActivity extends AEventActivity {

	/**
	 * Intent extra keys; EVENT_ID_KEY is also read from message broadcasts to ignore those meant
	 * for another event.
	 */
	public static final String EVENT_NAME_KEY = "event_name";
	public static final String EVENT_ID_KEY = "event_id";
	/**
	 * Carries the status sheet as a string that initFromPushMsg parses with the inherited mapper.
	 */
	public static final String EVENT_STATUS_SHEET_EX = "event_status_sheet_ex";

	private final String TAG = DashboardActivity.class.getName();

	private RecyclerView recyclerView;

	/**
	 * The task started by the latest loadData call; each call replaces it, and onDestroy cancels
	 * only this one.
	 */
	private LoadDataTask loadingTask;

	private VotingUpdateReceiver votingUpdateReceiver;
	private FeedbackUpdateReceiver feedbackUpdateReceiver;
	private MessagesUpdateReceiver messagesUpdateReceiver;

	private ProgressBar dbLoadProgress;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ViewGroup buttonsBottomSheet, regSheet;
	private Button negativeBut, positiveBut;
	private TextView statusTextTV;
	/**
	 * Set when the link button leaves the app; onStart then reloads once and clears it, so the
	 * sheet reflects what was done in the browser.
	 */
	private boolean startedAfterRegConfirm;

	private DashboardAdapter adapter = null;

	/**
	 * Filled by initPermissions and sent as one batch by requestPerms with request code 1.
	 */
	protected List<String> requestedPerms = new ArrayList<>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startedAfterRegConfirm = false;
		setContentView(R.layout.dashboard);

		String eventName = getIntent().getStringExtra(EVENT_NAME_KEY);

		setTitle(eventName);
		setOpenInPdfText(eventName);

		dbLoadProgress = findViewById(R.id.db_progress);
		Utils.setProgressBarColor(this, dbLoadProgress);
		recyclerView = findViewById(R.id.recycler_view);
		buttonsBottomSheet = findViewById(R.id.reg_buttons_cont);
		regSheet =  findViewById(R.id.reg_sheet_cont);
		negativeBut = buttonsBottomSheet.findViewById(R.id.decline_but);
		positiveBut = buttonsBottomSheet.findViewById(R.id.confirm_but);
		statusTextTV = findViewById(R.id.status_text);

		// Pull-to-refresh reloads the same event; it stays disabled until the first load ends, so
		// a pull cannot overlap the initial load.
		swipeRefreshLayout = findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(eventId);
			}
		});
		Utils.setRefreshColors(swipeRefreshLayout);
		swipeRefreshLayout.setEnabled(false);

		// Registered here and unregistered in onDestroy, so updates arrive for the whole life of
		// the activity, including while another screen is in front.
		initBroadcastReceivers();
		// A push-message launch does no network load: the sheet comes from the extra and the list
		// is drawn from whatever modules the activity already holds.
		if (getIntent().getBooleanExtra(MyFirebaseMessagingService.EXTRA_PUSH_MSG, false)) {
			initFromPushMsg();
		} else {
			loadData(eventId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.unregisterReceiver(votingUpdateReceiver);
		manager.unregisterReceiver(feedbackUpdateReceiver);
		manager.unregisterReceiver(messagesUpdateReceiver);

		// Cancelling stops onPostExecute from running, so no view is touched after destroy;
		// cancel(true) also interrupts the background load.
		if (loadingTask != null)loadingTask.cancel(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (startedAfterRegConfirm) {
			loadData(eventId);
			startedAfterRegConfirm = false;
		}
	}

	@Override
	protected void openModule(int menuPos, AbstractModule abstractModule) {
		// Inherited flag, set here because this path starts from the drawer.
		closeDrawer = true;
		startModule(menuPos, abstractModule);
	}

	/**
	 * Builds a dialog with one text field; its positive button posts {"name": text} to
	 * jsonUrl/events/{eventId}/votes with the user token, e.g. event 42 gives .../events/42/votes.
	 */
	public Dialog createVotingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final ViewGroup editTextContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_edittext, null);

		// Add the buttons
		builder.setView(editTextContainer)
				.setTitle(R.string.new_vote_yes_no)
				.setMessage(R.string.insert_new_vote)
				.setPositiveButton(R.string.create_but_text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
						JSONObject voting = new JSONObject();
						try {
							// The inflated layout must have the EditText as its first child; if
							// reading it throws, the error is only logged and the body sent is {}.
							EditText editT = (EditText) editTextContainer.getChildAt(0);
							voting.put("name", editT.getText());
						} catch (Throwable e) {
							Log.e(TAG, e.getMessage());
						}
						String address = getResources().getString(R.string.jsonUrl) + "/events/"
								+ eventId + "/votes";
						ExecutorPost poster = new ExecutorPost(getApplicationContext());
						// The listener runs once the POST has finished, so the reload and the
						// confirmation dialog follow the creation of the vote without holding the
						// UI thread while it is sent.
						poster.setOnExecuteListener(new ExecutorPost.OnExecuteListener() {
							@Override
							public void onPreExecute() {
							}

							@Override
							public void onPostExecute(String reply) {
								// A screen left in the meantime has no window for the dialog.
								if (isFinishing()) return;
								loadData(eventId);
								AlertDialog.Builder alert = new AlertDialog.Builder(DashboardActivity.this);
								alert.setTitle(R.string.infoTitle);
								alert.setMessage(getString(R.string.vote_created)).setCancelable(false);
								alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								alert.create().show();
							}
						});
						poster.execute(address, token, voting.toString());
					}
				})
				.setNegativeButton(R.string.cancel_but_text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		return builder.create();
	}

	/**
	 * All three go through LocalBroadcastManager, so only broadcasts sent inside this process
	 * reach them.
	 */
	private void initBroadcastReceivers() {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		votingUpdateReceiver = new VotingUpdateReceiver();
		manager.registerReceiver(votingUpdateReceiver, new IntentFilter(DetailVoteActivity.ACTION_VOTED));
		feedbackUpdateReceiver = new FeedbackUpdateReceiver();
		manager.registerReceiver(feedbackUpdateReceiver, new IntentFilter(
				DetailFeedBackActivity.ACTION_FEEDBACK_COMPLETED));

		messagesUpdateReceiver = new MessagesUpdateReceiver();
		IntentFilter messagesFilter = new IntentFilter();
		// These action strings must match the switch cases in MessagesUpdateReceiver and the
		// senders of those broadcasts.
		messagesFilter.addAction("cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED");
		messagesFilter.addAction("cz.vellarel.simplyevents.activity.MESSAGE_READ");
		manager.registerReceiver(messagesUpdateReceiver, messagesFilter);
	}

	/**
	 * The task starts even without a connection; when checkInternetAccess reports none, the
	 * spinner and refresh indicator are cleared at once so the user can pull to retry.
	 */
	private void loadData(String eventId) {
		loadingTask = new LoadDataTask(eventId);
		loadingTask.execute();
		if (!checkInternetAccess()) {
			swipeRefreshLayout.setEnabled(true);
			swipeRefreshLayout.setRefreshing(false);
			dbLoadProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Every path puts the module under "selected_module"; custom modules open in the browser when
	 * Utils.openWebPage succeeds and in FirstLevelModuleActivity with their custom_module_id
	 * otherwise, while VOTING_ADMIN opens only the new-vote dialog.
	 */
	private void startModule(int menuPos, AbstractModule module) {
		Intent intent = createCommonModuleIntent(menuPos);
		intent.putExtra("selected_module", module);

		ModuleType type = module.getModuleType();
		if (type == ModuleType.CUSTOM_IMAGE ||	type == ModuleType.CUSTOM_TEXT) {
			ACustomModule customModule = (ACustomModule) module;

			if (!Utils.openWebPage(this, customModule)) {
				intent.setClass(this, FirstLevelModuleActivity.class);
				intent.putExtra("custom_module_id", customModule.getCustom_module_id());
				startActivity(intent);
			}
		}
		else if (type == ModuleType.VOTING_ADMIN) {
			Dialog dialog = createVotingDialog();
			dialog.show();
		}
		else {
			intent.setClass(this, FirstLevelModuleActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Static, so it is shared by every dashboard in the process and the SDK below is started at
	 * most once, even across events.
	 */
	private static boolean isBrametixInitialized;

	/**
	 * Inner class, so it reaches the activity's views and fields; the id comes through the
	 * constructor and execute's params are ignored.
	 */
	private class LoadDataTask extends AsyncTask<String, Void, Boolean> {

		private DashboardHelper dashboardHelper = new DashboardHelper();
		private String id;

		private LoadDataTask(String id){
			this.id = id;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the UI thread; the helper keeps what it parsed for onPostExecute to read.
			return dashboardHelper.loadDashboard(getApplicationContext(), id, token);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// On failure nothing is replaced: the previous dashboard stays and only the loading
			// indicators are cleared.
			if(success) {
				initBrametix(dashboardHelper.isUsingBeacons(), DashboardActivity.this);
				setTitle(dashboardHelper.getEventName());
				// These inherited fields must be set before displayDashboard and initMenuModules,
				// which read them.
				dashboardModules = dashboardHelper.getModules();
				menu = dashboardHelper.getMenu();
				colors = dashboardHelper.getColors();

				unreadMessagesCount = dashboardHelper.getUnreadMsgsCount();
				unreadMeetingsCount = dashboardHelper.getUnreadMeetingsCount();

				displayDashboard();
				initStatusSheet(dashboardHelper.getEventStatusSheet());

				initMenuModules(menu, colors);
			}

			// end progress bar
			dbLoadProgress.setVisibility(View.GONE);
			swipeRefreshLayout.setEnabled(true);
			swipeRefreshLayout.setRefreshing(false);
		}

		/**
		 * Starts the beacon SDK only when this event uses beacons; the flag is set before init, so
		 * a second task finishing later skips it.
		 */
		private void initBrametix(boolean isUsingBeacons, Context ctx) {
			if(isUsingBeacons && ! isBrametixInitialized && ctx != null) {
				isBrametixInitialized = true;
				BrametixSDK.Companion.init((Application)ctx.getApplicationContext(), "happenee",
						BrametixMainActivity.class);
			}
		}

	}

	private class VotingUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The answered vote arrives under SECOND_LVL_MODULE_ID; the first VOTING module on the
			// dashboard is the one updated.
			Vote vote = (Vote) intent.getSerializableExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID);
			Voting votingModule = (Voting) getModuleByType(ModuleType.VOTING);

			updateAnswerModule(votingModule, vote.getUid());
		}
	}

	private class FeedbackUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Same flow as votes, with the dashboard FeedBack module type, which differs from the
			// module FeedBack of the extra.
			FeedBack feedback = (FeedBack) intent.getSerializableExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID);
			cz.vellarel.simplyevents.pojo.dashboard.FeedBack feedbackModule =
					(cz.vellarel.simplyevents.pojo.dashboard.FeedBack) getModuleByType(ModuleType.FEEDBACK);

			updateAnswerModule(feedbackModule, feedback.getUid());
		}
	}

	private class MessagesUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only broadcasts for the event shown here change the list.
			if (intent.getStringExtra(EVENT_ID_KEY).equals(eventId)) {
				Messages messagesModule = (Messages) getModuleByType(ModuleType.MESSAGES);
				Message message = (Message) intent.getSerializableExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID);

				String intentAction = intent.getAction();
				switch (intentAction) {
					case "cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED":
						newMessageUpdate(messagesModule, message);
						break;
					case "cz.vellarel.simplyevents.activity.MESSAGE_READ":
						updateMessageOnDashboard(messagesModule, message);
						break;
				}
			}
		}

		/**
		 * A read message is marked by uid and the list resorted so its place on the card follows
		 * its new state; nothing happens when this dashboard has no messages module.
		 */
		private void updateMessageOnDashboard(Messages module, Message message) {
			if (module == null || message == null) return;

			module.updateMessage(message.getUid());
			module.sortMessages();
			adapter.notifyModuleChanged(module);
		}

		/**
		 * Adds the message without resorting, then refreshes just that card.
		 */
		private void newMessageUpdate(Messages module, Message message) {
			if (module == null || message == null) return;

			module.addNewMessage(message);
			adapter.notifyModuleChanged(module);
		}
	}

	/**
	 * The first call creates the adapter and layout manager; later calls hand the new list to
	 * updateData so the RecyclerView keeps its adapter.
	 */
	private void displayDashboard() {
		if (adapter == null) {
			adapter = new DashboardAdapter(dashboardModules, this, new OnModuleHandler());
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setAdapter(adapter);

		} else
			adapter.updateData(this.dashboardModules);
	}

	/**
	 * A parse failure is only logged, and in that case neither the sheet nor the list is drawn on
	 * this path.
	 */
	private void initFromPushMsg() {
		try {
			String eventStatusSheetEx = getIntent().getStringExtra(EVENT_STATUS_SHEET_EX);
			EventStatusSheet sheet = mapper.readValue(eventStatusSheetEx, EventStatusSheet.class);
			initStatusSheet(sheet);
			displayDashboard();

			// end progress bar
			dbLoadProgress.setVisibility(View.GONE);
			swipeRefreshLayout.setEnabled(true);
		}
		catch (IOException e) {
			Log.e(DashboardActivity.class.getCanonicalName(), e.getMessage());
		}
	}

	/**
	 * Status text, button row and outer sheet are shown independently; e.g. showStatus false,
	 * showButtons true, showApiButton false and showLinkButton true leave only the link button, in
	 * a visible sheet.
	 */
	private void initStatusSheet(EventStatusSheet sheet) {
		if (sheet.isShowStatus()) {
			statusTextTV.setVisibility(View.VISIBLE);
			statusTextTV.setText(sheet.getStatusText());
			statusTextTV.setTextColor(sheet.getStatusColor());
		} else
			statusTextTV.setVisibility(View.GONE);

		if (sheet.isShowButtons()) {
			buttonsBottomSheet.setVisibility(View.VISIBLE);
			if (sheet.isShowApiButton())
				initNegativeButton(sheet);
			else
				negativeBut.setVisibility(View.GONE);

			if (sheet.isShowLinkButton())
				initPositiveButton(sheet);
			else
				positiveBut.setVisibility(View.GONE);
		} else
			buttonsBottomSheet.setVisibility(View.GONE);

		// The outer container hides only when it would hold neither status text nor buttons.
		if (!sheet.isShowStatus() && !sheet.isShowButtons())
			regSheet.setVisibility(View.GONE);
		else
			regSheet.setVisibility(View.VISIBLE);
	}

	/**
	 * The API button is the negative one; its dialog action calls the sheet's API method.
	 */
	private void initNegativeButton(final EventStatusSheet status) {
		DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				negativeAction(status);
			}
		};
		initSheetButton(negativeBut, status.getApiButtonText(), status.getApiButtonColor(),
				status.getApiButtonConfirmMsg(), action, false, status);
	}

	/**
	 * The link button is the positive one; its dialog action opens the sheet's link.
	 */
	private void initPositiveButton(final EventStatusSheet status) {
		DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				positiveAction(status);
			}
		};
		initSheetButton(positiveBut, status.getLinkButtonText(), status.getLinkButtonColor(),
				status.getLinkButtonConfirmMsg(), action, true, status);
	}

	/**
	 * MULTIPLY tints the button's own background with the sheet color; with an empty confirmation
	 * message the action runs on tap, otherwise only after Yes in a dialog, and positive chooses
	 * which action the direct path takes.
	 */
	private void initSheetButton(Button button, String text, int color, final String confirmMsg,
			final DialogInterface.OnClickListener action, final boolean positive, final EventStatusSheet status) {
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(confirmMsg)) {
					if (positive)
						positiveAction(status);
					else
						negativeAction(status);
				} else
					showAlert(confirmMsg, action);
			}
		});
	}

	/**
	 * No passes a null listener, so it only closes the dialog.
	 */
	private void showAlert(String text, DialogInterface.OnClickListener action) {
		new AlertDialog.Builder(this).setMessage(text).setNegativeButton(R.string.no, null)
				.setPositiveButton(R.string.yes, action).create().show();
	}

	private void positiveAction(EventStatusSheet status) {
		// Set before leaving the app so the return through onStart reloads the dashboard.
		startedAfterRegConfirm = true;
		String link = status.getLinkButtonLink();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		startActivity(intent);
	}

	private void negativeAction(EventStatusSheet status) {
		// The path is relative; NegativeButtonClickTask prefixes it with jsonUrl and a slash.
		String linkPath = status.getApiButtonMethod();
		new NegativeButtonClickTask(this, linkPath).execute();
	}

	/**
	 * Static with a WeakReference so a pending request does not keep a finished activity alive;
	 * each step checks that the activity still exists.
	 */
	private static class NegativeButtonClickTask extends AsyncTask<Void, Void, Void> {

		private WeakReference<DashboardActivity> weakAct;
		private String path;

		private NegativeButtonClickTask(DashboardActivity act, String path) {
			weakAct = new WeakReference<>(act);
			this.path = path;
		}

		@Override
		protected Void doInBackground(Void... params) {
			DashboardActivity dashboardActivity = weakAct.get();
			if (dashboardActivity != null) {
				// With path p the request is a GET to jsonUrl/p with the user token and no body;
				// the reply is ignored.
				String url = dashboardActivity.getString(R.string.jsonUrl) + "/" + path;
				JSONSendAndReceive jsonSendAndReceive = new JSONSendAndReceive();
				jsonSendAndReceive.sendAndReceive(url, dashboardActivity.token, null, "GET",
						dashboardActivity.getApplicationContext());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			DashboardActivity dashboardActivity = weakAct.get();
			if (dashboardActivity != null) {
				// Reloads whatever the request returned, so the sheet shows the state the server
				// now reports.
				dashboardActivity.loadData(dashboardActivity.eventId);
			}
		}
	}

	/**
	 * Below API 23 nothing is added, as permissions are granted at install; repeated calls can add
	 * the same permission more than once.
	 */
	public void initPermissions(String... perms) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !hasPermissions(this, perms)){
			requestedPerms.addAll(Arrays.asList(perms));
		}
	}

	public void requestPerms(){
		if(!requestedPerms.isEmpty()){
			// Sends every collected permission in one request with code 1; an empty list sends
			// nothing.
			ActivityCompat.requestPermissions(this,requestedPerms.toArray(new String[0]),1);
		}
	}

	// Check if all permission specified in the 'perms' array are granted
	private static boolean hasPermissions(Context context, String... perms) {
		// A null context or array, or an empty array, counts as all granted.
		if (context != null && perms != null) {
			for (String perm : perms) {
				if (ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Counts one more answered item, e.g. done 2 becomes 3, marks the answer by id, resorts and
	 * then redraws only that module's card.
	 */
	private <T extends AAnswerModule> void updateAnswerModule(T answerModule, long answerId) {

		answerModule.setDone(answerModule.getDone() + 1);
		answerModule.updateAnswerModule(answerId);
		answerModule.sortQuestions();
		adapter.notifyModuleChanged(answerModule);
	}

	/**
	 * Returns the first module of that type in list order, or null when the dashboard has none.
	 */
	private AbstractModule getModuleByType(ModuleType moduleType) {
		for (AbstractModule dBaseModule : dashboardModules) {
			if (dBaseModule.getModuleType() == moduleType)
				return dBaseModule;
		}
		return null;
	}

	private void setOpenInPdfText(String name) {
		// Passes the localized offline text and the event name to the inherited offline view.
		super.setInternetAccessViewText(getText(R.string.no_internet_access_open_pdf).toString(), name);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 rebinds every card; other results are ignored.
		if(requestCode==1000)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Lets the card binders open modules, refresh rows and start activities through this activity.
	 */
	private class OnModuleHandler implements ADataBinder.OnModuleListener {

		@Override
		public void onOpenModule(AbstractModule abstractModule) {
			// May be -1 when no drawer entry matches; it is passed on as the menu position.
			int position = getMenuModulePos(abstractModule);
			DashboardActivity.this.startModule(position, abstractModule);
		}

		@Override
		public void refreshModule(int position) {
			// With a payload the row is bound again in its own holder, which keeps what the binder
			// stored there (the locality's position fix); without one a new holder is bound.
			adapter.notifyItemChanged(position, Boolean.TRUE);
		}

		@Override
		public void startActivity(Intent intent) {
			DashboardActivity.this.startActivity(intent);
		}

		@Override
		public Intent getCommonIntent(AbstractModule abstractModule) {
			int menuPos = getMenuModulePos(abstractModule);
			return createCommonModuleIntent(menuPos);
		}

		/**
		 * Custom menu entries share a type, so they must also match on custom_module_id. Any other
		 * type matches on type alone. Returns the module's dashboard position, which is the id of
		 * its drawer item, or -1 when no menu entry matches.
		 */
		private int getMenuModulePos(AbstractModule abstractModule) {
			// Goes through entries in menu order and returns on the first match; e.g. custom
			// entries with ids 5 and 9 and a module with id 9 skip the first and return the
			// module's position at the second.
			for (int i = 0; i < menuModules.size(); i++) {
				MenuModule menuModule = menuModules.get(i);

				if (menuModule.getType() == abstractModule.getModuleType()) {

					if (menuModule instanceof CustomMenuModule) {
						CustomMenuModule customMenuModule = (CustomMenuModule) menuModule;
						ACustomModule customModule = (ACustomModule) abstractModule;

						if (customMenuModule.getCustom_module_id() == customModule.getCustom_module_id())
							return abstractModule.getPosition();
					} else
						return abstractModule.getPosition();
				}
			}
			return -1;
		}
	}
}
