/*
 * A dialog-style screen that edits the stats list filters kept in Config: the since period, how
 * many apps to list, which kinds of app to include and whether to show details. onCreate loads
 * each control from Config. The seek bar's position is mapped to an app count in steps of five,
 * with its last position meaning all apps. Only OK writes the values back and returns RESULT_OK;
 * cancel just finishes, leaving the default RESULT_CANCELED.
 */
package com.belrolia.bstats;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrolia.bstats.util.Config;

public class PowerStatFilter extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private Spinner mSpinnerSince;
	private SeekBar mSeekAppCount;
	private CheckBox mCheckSysProc;
	private CheckBox mCheckSysApps;
	private CheckBox mCheckUserApps;
	private CheckBox mCheckShowDetails;
	private TextView mTextAppCount;

	private Config mConf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_power_stat_filter);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mConf = Config.get(this);

		mSpinnerSince = (Spinner) findViewById(R.id.spinner_since);
		mSeekAppCount = (SeekBar) findViewById(R.id.seek_app_count);
		mTextAppCount = (TextView) findViewById(R.id.text_app_count);

		mCheckSysProc = (CheckBox) findViewById(R.id.check_sys_proc);
		mCheckSysApps = (CheckBox) findViewById(R.id.check_sys_apps);
		mCheckUserApps = (CheckBox) findViewById(R.id.check_user_apps);

		mCheckShowDetails = (CheckBox) findViewById(R.id.check_show_details);

		mSpinnerSince.setSelection(mConf.getSinceFilter());

		// The max equals the step count, so the last position stands for all apps. For example,
		// with 10 steps, positions 0 to 9 give 5 to 50 apps and position 10 gives all.
		mSeekAppCount.setMax(mConf.getAppCountStep());
		mSeekAppCount.setProgress(appCount2AppIndex(mConf.getAppCount()));
		setAppCountText(mSeekAppCount.getProgress());

		mCheckSysApps.setChecked(mConf.isSysApp());
		mCheckSysProc.setChecked(mConf.isSysProc());
		mCheckUserApps.setChecked(mConf.isUserApp());

		mCheckShowDetails.setChecked(mConf.isShowDetails());

		findViewById(R.id.action_ok).setOnClickListener(this);
		findViewById(R.id.action_cancel).setOnClickListener(this);

		mSeekAppCount.setOnSeekBarChangeListener(this);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.action_ok:
			onOk();
			break;
		case R.id.action_cancel:
			onCancel();
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// This also fires when setProgress is called in code, so the label stays in step with the
		// bar.
		setAppCountText(progress);
	}

	// A negative count means "all apps", mapped to the last seek step
	private int appCount2AppIndex(int count) {
		// For example, 20 apps gives 20/5-1 = 3. Counts that are not multiples of five round down,
		// and a count from 0 to 4 gives -1, which setProgress clamps to 0.
		return count < 0 ? mConf.getAppCountStep()
				: (count / 5 - 1);
	}

	private void onCancel() {
		finish();
	}

	private int appIndex2AppCount(int index) {
		// Inverse of appCount2AppIndex: index 3 gives 3*5+5 = 20, and the last step stores -1 for
		// all apps.
		return index == mConf.getAppCountStep() ? -1 : (index
				* 5 + 5);
	}

	private void onOk() {
		mConf.setSinceFilter(mSpinnerSince.getSelectedItemPosition());
		mConf.setAppCount(appIndex2AppCount(mSeekAppCount.getProgress()));
		mConf.setSysApp(mCheckSysApps.isChecked());
		mConf.setSysProc(mCheckSysProc.isChecked());
		mConf.setUserApp(mCheckUserApps.isChecked());
		mConf.setShowDetails(mCheckShowDetails.isChecked());

		setResult(RESULT_OK);

		finish();
	}

	private void setAppCountText(int appIndex) {

		if (appIndex == mConf.getAppCountStep()) {
			mTextAppCount.setText(R.string.stat_show_all_apps);
		} else {
			// Uses the same index*5+5 mapping as appIndex2AppCount, so the label matches what OK
			// saves.
			mTextAppCount.setText(getString(R.string.stat_show_apps,
					appIndex * 5
							+ 5));
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
