/*
 * Runs a bodyless PUT through JSONSendAndReceive off the UI thread. execute takes the URL, then
 * the token; the result is the response text or cached text.
 */
package cz.vellarel.simplyevents.comunicator;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Abstraction for working with JSON requests in separate thread
 */
public class ExecutorPut extends AsyncTask<String, Void, String> {

	private Context context;

	public ExecutorPut(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		return new JSONSendAndReceive().sendAndReceive(params[0], params[1], null, "PUT", context);
	}
}
