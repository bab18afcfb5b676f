/*
 * Runs a bodyless GET through JSONSendAndReceive off the UI thread. execute takes the URL, then
 * the token; the result is the response text or cached text.
 */
package cz.vellarel.simplyevents.comunicator;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Abstraction for working with JSON requests in separate thread.
 */
public class ExecutorGet extends AsyncTask<String, Void, String> {

	Context context;

	public ExecutorGet(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		return new JSONSendAndReceive().sendAndReceive(params[0], params[1], null, "GET", context);
	}
}
