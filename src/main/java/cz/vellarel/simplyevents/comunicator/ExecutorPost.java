/*
 * Posts a JSON body through JSONSendAndReceive on a background thread and reports to an optional
 * listener. execute needs exactly three strings, URL, token and body; any other count skips the
 * request and yields null. The listener's callbacks run on the UI thread before and after the
 * request, and a JSONException from its onPostExecute is only logged.
 */
package cz.vellarel.simplyevents.comunicator;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;

/**
 * Abstraction for working with JSON requests in separate thread.
 */
public class ExecutorPost extends AsyncTask<String, Void, String> {
	private Context context;

	private OnExecuteListener onExecuteListener = null;

	public interface OnExecuteListener {
		void onPreExecute();

		void onPostExecute(String result) throws JSONException;
	}

	public ExecutorPost(Context context) {
		this.context = context;
	}

	/**
	 * Must be set before execute, or the listener's onPreExecute is missed.
	 */
	public void setOnExecuteListener(OnExecuteListener onExecuteListener) {
		this.onExecuteListener = onExecuteListener;
	}

	@Override
	protected void onPreExecute() {
		if (onExecuteListener != null) {
			onExecuteListener.onPreExecute();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		JSONSendAndReceive jsonSendAndReceive = new JSONSendAndReceive();
		String result = null;
		if (params.length == 3) {
			result = jsonSendAndReceive.sendAndReceive(params[0], params[1], params[2], "POST", context);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (onExecuteListener != null) {
			try {
				onExecuteListener.onPostExecute(result);
			} catch (JSONException e) {
				Log.e("ExecutorPost", "JSON exception thrown.");
			}
		}
	}

}
