/*
 * Shows one programme item as HTML in a WebView under a given screen title. Callers build the
 * launch Intent with newIntent, which stores both under private extra keys that onCreate and
 * initWebView read back.
 */
package cz.vellarel.simplyevents.activity.event.module.secondlevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cz.vellarel.simplyevents.R;

public class ProgrammeDayItemActivity extends ASecondLevelModuleActivity {
	private static final String EXTRA_HTML_CONTENT = "EXTRA_HTML_CONTENT";
	private static final String EXTRA_SCREEN_TITLE = "EXTRA_SCREEN_TITLE";

	/**
	 * Sets the target class on the Intent passed in and returns that same Intent, so its existing
	 * extras and flags are kept.
	 */
	public static Intent newIntent(Intent intent, Context context, String data, String screenTitle) {
		intent.setClass(context, ProgrammeDayItemActivity.class);
		intent.putExtra(EXTRA_HTML_CONTENT, data);
		intent.putExtra(EXTRA_SCREEN_TITLE, screenTitle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.module_programme_day_detail);
		setTitle(getIntent().getStringExtra(EXTRA_SCREEN_TITLE));
		initWebView();
	}

	private void initWebView() {
		WebView webView = findViewById(R.id.webView);
		webView.loadData(getIntent().getStringExtra(EXTRA_HTML_CONTENT), "text/html; charset=utf-8", "UTF-8");
	}
}
