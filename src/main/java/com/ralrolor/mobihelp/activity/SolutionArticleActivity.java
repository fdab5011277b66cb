package com.ralrolor.mobihelp.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.data.DatabaseHelper;

/**
 * Shows one cached solution article, given by its id under "articleId": its title in the action
 * bar and its text, which is HTML, in a web view. An article not in the cache closes the screen
 * with a message.
 */
public class SolutionArticleActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_custom_webview_screen);
		DeviceUtils.setupActionBar(this, R.string.mobihelp_activity_title_solution_article);

		Cursor cursor = new DatabaseHelper(this).getReadableDatabase().query("articles", new String[] { "title", "description" },
				"_id = ?", new String[] { getIntent().getStringExtra("articleId") }, null, null, null);
		if (cursor.moveToFirst()) {
			getSupportActionBar().setTitle(cursor.getString(0));
			WebView webView = (WebView) findViewById(R.id.mobihelp_article_webview);
			webView.loadDataWithBaseURL(null, cursor.getString(1), "text/html", "utf-8", null);
		} else {
			Toast.makeText(this, R.string.mobihelp_message_failed_to_load_solution_article, Toast.LENGTH_LONG).show();
			finish();
		}
		cursor.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
