/*
 * Performs one HTTP request carrying the token, language, brand and app version headers, reads the
 * whole response as text, and stores that text per URL in the "RESULTS" shared preferences. When a
 * request fails, the stored text for the same URL is returned instead. send pairs the text with
 * the status code that sendAndReceive leaves in a field.
 */
package cz.vellarel.simplyevents.comunicator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cz.vellarel.simplyevents.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Class for sending and receiving data to and from server
 */
public class JSONSendAndReceive {
	protected final static String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
	private final String TAG = JSONSendAndReceive.class.getName();

	/**
	 * Status of the last request that got a response; an IOException before getResponseCode leaves
	 * the previous value, 0 on a new instance.
	 */
	private int responseCode;

	/**
	 * Returns the response text for any status, or after any IOException the text last stored for
	 * this exact URL, or null if none. The full URL is the cache key, so /votes/7/answers and
	 * /votes/8/answers are cached apart.
	 */
	public String sendAndReceive(String destionationUrl, String token, String postData, String method, Context context) {
		HttpURLConnection con;
		InputStream responseIS = null;
		String result;

		SharedPreferences preferences = context.getSharedPreferences("RESULTS", Context.MODE_PRIVATE);

		try {
			URL url = new URL(destionationUrl);

			con = (HttpURLConnection) url.openConnection();
			// Output is enabled only for POST, the one method the executors send a body with.
			if ("POST".equals(method)) {
				con.setDoOutput(true);
			}
			con.setInstanceFollowRedirects(true);
			con.setRequestMethod(method);
			con.setRequestProperty("Charset", "UTF-8");
			if (token != null) {
				con.setRequestProperty("x-auth-token", token);
			}
			con.setRequestProperty(HEADER_ACCEPT_LANGUAGE, Locale.getDefault().getLanguage());
			con.setRequestProperty("X-Brand", context.getString(R.string.brand));
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Version", getVersion(context));
			con.connect();

			if (postData != null) {
				OutputStream os = con.getOutputStream();
				Writer writer = new OutputStreamWriter(os);
				writer.write(postData);
				os.flush();
				writer.close();
			}

			responseCode = con.getResponseCode();

			// 403 is grouped with the successes, but getInputStream throws for it, so its body
			// comes from the error stream in the catch.
			if (responseCode == 200 || responseCode == 403 || responseCode == 201 || responseCode == 202 || responseCode == 204) {
				try {
					responseIS = con.getInputStream();
				} catch (IOException e) {
					responseIS = con.getErrorStream();
				}
			} else {
				responseIS = con.getErrorStream();
			}
			// A status without a body has no error stream. getInputStream then gives the body of
			// a status below 400, or throws the IOException for the status, and the cached body
			// is used.
			if (responseIS == null) {
				responseIS = con.getInputStream();
			}

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseIS, "UTF-8"), 8);
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// readLine drops line endings and each line gets "\n" back, so {"a":1} becomes
				// {"a":1} plus a newline; an empty body gives "".
				response.append(line).append("\n");
			}
			result = response.toString();

			if (result != null) {
				SharedPreferences.Editor prefsEditor = preferences.edit();
				prefsEditor.putString(destionationUrl, result);
				prefsEditor.apply();
			} else {
				//load last saved data
				result = preferences.getString(destionationUrl, null);
			}
			con.disconnect();

		} catch (IOException e) {
			//load last saved data
			Log.e(JSONSendAndReceive.class.getSimpleName(), String.valueOf(e.getMessage()));

			result = preferences.getString(destionationUrl, null);
		} finally {
			if (responseIS != null) {
				try {
					responseIS.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * When the request failed and cached text came back, the code is whatever an earlier call on
	 * this instance left.
	 */
	public Response send(String destionationUrl, String token, String postData, String method, Context context) {
		String result = sendAndReceive(destionationUrl, token, postData, method, context);
		return new Response(responseCode, result);
	}

	private String getVersion(Context context) {
		try {
			PackageInfo version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return version.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
