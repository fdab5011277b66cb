/*
 * Shows the bundled privacy text from a raw resource in a WebView and records the user's choice.
 * Accept stores the acceptance in Config and returns RESULT_OK; cancel returns RESULT_CANCELED and
 * stores nothing.
 */
package com.belrolia.bstats;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belrolia.bstats.util.Config;
import com.mivavan.common.utils.LocaleUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class PrivacyActivity extends BaseActivity implements
		View.OnClickListener {

	private void bindPage(int id, int source) {
		WebView page = (WebView) findViewById(id);
		page.getSettings().setDefaultTextEncodingName("utf-8");
		// The resource text is passed as an HTML string rather than a URL, so the base URL only
		// serves as a placeholder origin.
		page.loadDataWithBaseURL("fake://not/needed", readRawFile(source),
				"text/html", "utf-8", "");
	}

	private String readRawFile(int sourceId) {
		StringBuffer sb = new StringBuffer("");
		try {
			InputStream inp = getResources().openRawResource(sourceId);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inp,
					Charset.forName("UTF-8")));
			String line;

			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, so lines are joined with no separator and a word
				// ending one line runs into the first word of the next.
				sb.append(line);
			}
			reader.close();
		} catch (Throwable e) {
			// On a read failure the page shows whatever was read before it, which may be nothing.
			BattrStatPlusApp.print(e);
		}
		return sb.toString();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.button_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.button_accept) {
			Config.get(this).setPrivacyAccept(true);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		setContentView(R.layout.activity_privacy);

		bindPage(R.id.webview, R.raw.privacy);

		findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_accept).setOnClickListener(this);

	}
}
