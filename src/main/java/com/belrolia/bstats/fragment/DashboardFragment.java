/*
 * Shows a battery dashboard: a level bar, a status line and a nine-row list of current, averaged
 * and cloud values for remaining time, lifetime, voltage and temperature. Battery broadcasts fill
 * the live rows and reset the remaining-time estimate, and a handler lowers that estimate once a
 * second. refreshBatteryLife fills the averaged rows from a local and a system estimate. Each
 * setter writes display text and a raw cachedValue into a row at a fixed index, and
 * notifyBattInfoChanged redraws the list. onCreateView must run first because it builds the rows,
 * and onResume and onPause start and stop the ticker and the receiver together.
 */
package com.belrolia.bstats.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolia.bshelper.IBatteryStatsService;
import com.belrolia.bstats.MainActivity;
import com.belrolia.bstats.R;
import com.belrolia.bstats.R.drawable;
import com.belrolia.bstats.adapter.BatteryInfoAdapter;
import com.belrolia.bstats.adapter.BatteryInfoAdapter.BattInfo;
import com.belrolia.bstats.cloud.Device;
import com.belrolia.bstats.model.BatteryInfo;
import com.belrolia.bstats.util.BatteryStatUtil;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.Util;

import java.util.ArrayList;

public class DashboardFragment extends BaseFragment implements MainActivity.Updatable,
		View.OnClickListener, AdapterView.OnItemClickListener {

	// Handler message codes
	private static final int UPDATE_BATT_STAT = 1;
	private static final int SHOW_MESSAGE = 2;
	private static final int HIDE_MESSAGE = 3;

	ProgressBar mProgressLevel;

	TextView mLevel;

	TextView mMessage;

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				BatteryInfo batteryInfo = BatteryInfo.extract(intent);
				StringBuffer levelString = new StringBuffer();
				// Level as a whole percent of scale; for example, level 45 with scale 50 gives 90.
				int percent = batteryInfo.level * 100 / batteryInfo.scale;
				levelString.append(percent).append("% - ");
				levelString.append(Util.getBatteryStatus(getResources(),
						batteryInfo));
				mLevel.setText(levelString.toString());
				setVoltage(batteryInfo.voltage);
				setTemperature(batteryInfo.temperature);

				// Scales the stored average full-charge lifetime by the percent left, dividing by
				// 100 first: 36,000,000 ms (10 h) becomes 360,000 per percent, and 80 percent
				// gives 28,800,000 ms (8 h).
				mRemainingTime = percent * (mConf.getAvgBatteryTimeLife() / 100);
				setRemainingTime(mRemainingTime);

				// Stored averages are seeded from the first live reading only while none is stored
				// (-1, or 0).
				if (mConf.getAvgVoltage() <= 0) {
					mConf.setAvgVoltage(batteryInfo.voltage);
				}

				if (mConf.getAvgTemperature() <= 0) {
					mConf.setAvgTemperature(batteryInfo.temperature);

				}
				// Redraws once for the live rows; updateCloudDeviceStat then redraws again after
				// it fills the cloud rows.
				notifyBattInfoChanged();
				updateCloudDeviceStat();

				mProgressLevel.setMax(batteryInfo.scale);
				mProgressLevel.setProgress(batteryInfo.level);
			} else if ("com.belrolia.bstats.action.CLOUD_UPDATE".equals(action)) {
				// A cloud update refreshes only the three cloud rows from the stored config
				// values.
				updateCloudDeviceStat();
			}
		}
	};
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Refreshes the countdown and reposts itself, so it repeats every second until onPause
			// removes UPDATE_BATT_STAT.
			case UPDATE_BATT_STAT:
				updateBatteryStats();
				sendEmptyMessageDelayed(UPDATE_BATT_STAT, 1000);
				break;
			case SHOW_MESSAGE:
				// Shows the text, then queues a hide after 10 seconds.
				mMessage.setText(msg.obj + "");
				mMessage.setVisibility(View.VISIBLE);
				msg = new Message();
				msg.what = HIDE_MESSAGE;
				sendMessageDelayed(msg, 10000);
				break;
			case HIDE_MESSAGE:
				mMessage.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Rows in the order initBattInfo builds them, addressed by index: 0 remaining, 1 lifetime, 2
	 * cloud lifetime, 3 voltage, 4 average voltage, 5 cloud voltage, 6 temperature, 7 average
	 * temperature, 8 cloud temperature.
	 */
	ArrayList<BattInfo> mBattInfo = null;
	Config mConf;

	private IntentFilter mIntentFilter;

	private BatteryInfoAdapter mBattInfoAdapter;

	/**
	 * Remaining time in milliseconds; it is reset from the battery level on each battery broadcast
	 * and lowered by 1000 on each tick.
	 */
	protected long mRemainingTime;

	private ListView mBattInfoList;

	/**
	 * Text for a missing value; onCreateView loads it before initBattInfo uses it as the starting
	 * value of every row.
	 */
	private CharSequence NA;

	private BatteryStatUtil mStatUtil;

	private FragmentActivity mContext;

	/**
	 * Returns null when the fragment is detached or its activity is not a MainActivity;
	 * refreshBatteryLife then does nothing.
	 */
	private IBatteryStatsService getBatteryStatsService() {
		FragmentActivity activity = getActivity();
		return activity instanceof MainActivity ? ((MainActivity) activity)
				.getBatteryStatsService() : null;
	}

	private void initBattInfo() {
		mBattInfo = new ArrayList<BattInfo>(9);

		// 0
		mBattInfo.add(new BattInfo(drawable.ic_dialog_remaining,
				R.string.remaining, NA));

		// 1
		mBattInfo.add(new BattInfo(drawable.ic_dialog_time_life,
				R.string.battery_info_estimate_time_life, NA));

		// 2
		mBattInfo.add(new BattInfo(drawable.ic_dialog_time_life_cloud,
				R.string.battery_info_estimate_time_life_cloud, NA));

		// 3
		mBattInfo.add(new BattInfo(drawable.ic_dialog_voltage,
				R.string.battery_info_voltage_label, NA));

		// 4
		mBattInfo.add(new BattInfo(drawable.ic_dialog_voltage_average,
				R.string.battery_info_average_voltage, NA));

		// 5
		mBattInfo
				.add(new BattInfo(drawable.ic_dialog_voltage_average_cloud,
						R.string.battery_info_average_voltage_cloud,
						NA));

		// 6
		mBattInfo.add(new BattInfo(drawable.ic_dialog_temp,
				R.string.battery_info_temperature_label, NA));

		// 7
		mBattInfo.add(new BattInfo(drawable.ic_dialog_temp_average,
				R.string.battery_info_average_temperature, NA));

		// 8
		mBattInfo.add(new BattInfo(drawable.ic_dialog_temp_average_cloud,
				R.string.battery_info_average_temperature_cloud,
				NA));

		mBattInfoAdapter = new BatteryInfoAdapter(getActivity(), mBattInfo);

		mBattInfoList.setAdapter(mBattInfoAdapter);

		mBattInfoList.setOnItemClickListener(this);
	}

	final void notifyBattInfoChanged() {
		mBattInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills device from a local and a system estimate, then shows and stores the averages; -10
	 * marks a value as unavailable, and the setters show NA for it.
	 */
	private void refreshBatteryLife() {
		Device device = new Device();
		IBatteryStatsService service = getBatteryStatsService();
		if (service != null) {
			// When the local estimate succeeds, a successful system estimate is merged into it
			// with factor 0.4f; otherwise the system estimate writes straight into device.
			if (BatteryStatUtil.estimateMyBatteryLife(getActivity(), device)) {
				Device sysDevice = new Device();
				// only a system estimate that succeeded is merged
				if (mStatUtil.estimateSysBatteryLife(service, sysDevice) && sysDevice.mStatState == 0)
					device.merge(sysDevice, 0.4f);
			} else {
				mStatUtil.estimateSysBatteryLife(service, device);
			}

			// Only state 0 has its voltage, temperature and lifetime used.
			if (device.mStatState == 0) {
				setVoltageAvg(device.mVoltage);
				setTemperatureAvg(device.mTemperature);
				// A lifetime must exceed one hour (3,600,000 ms) to count; otherwise a stored
				// average above an hour is shown, and if there is neither, both time rows show NA.
				if (device.mTimelife > 60 * 60 * 1000f) {
					setLifeTime((long) device.mTimelife);
					mConf.setAvgBatteryTimeLife((long) device.mTimelife);
				} else if (mConf.getAvgBatteryTimeLife() > 60 * 60 * 1000) {
					setLifeTime(mConf.getAvgBatteryTimeLife());
				} else {
					setLifeTime(-10);
					setRemainingTime(-10);
				}
				// The stored lifetime is replaced only by a usable one; the other averages always.
				mConf.setAvgVoltage(device.mVoltage);
				mConf.setAvgTemperature(device.mTemperature);
				mConf.setStatDuration(device.mStatDuration);
			} else {
				setVoltageAvg(-10);
				setTemperatureAvg(-10);
				setLifeTime(-10);
			}
			updateCloudDeviceStat();
		}
	}

	private void setTemperatureAvg(float temp) {
		// Any temperature at or below -10 counts as missing and shows NA; the raw value is cached
		// either way.
		if (temp > -10)
			mBattInfo.get(7).value = formatTemperature((int) temp);
		else
			mBattInfo.get(7).value = NA;
		mBattInfo.get(7).cachedValue = (long) temp;
	}

	private void setVoltageAvg(float volt) {
		// Same rule as for temperature: voltages at or below -10 show NA.
		if (volt > -10)
			mBattInfo.get(4).value = formatVoltage((int) volt);
		else
			mBattInfo.get(4).value = NA;

		mBattInfo.get(4).cachedValue = (long) volt;
	}

	private void showLifetimeMessage() {
		// Compares the cached local lifetime (row 1) with the cloud lifetime (row 2).
		long my = mBattInfo.get(1).cachedValue;
		long cloud = mBattInfo.get(2).cachedValue;

		// The local lifetime must exceed one hour, and a cloud value counts only above 100.
		if (my > 60 * 60 * 1000) {
			if (cloud > 100) {
				// Relative difference measured against the local value: local 36,000,000 and cloud
				// 40,000,000 give 4,000,000 / 36,000,000 ≈ 0.11, which is under 0.15, so the equal
				// message shows.
				float ratio = (float) Math.abs((cloud - my)) / (float) my;

				if (ratio < 0.15) {
					showMessage(getString(R.string.lifetime_message_equal));
				} else {
					if (my > cloud) {
						showMessage(getString(R.string.lifetime_message_more));
					} else {
						showMessage(getString(R.string.lifetime_message_less));
					}
				}
			} else {
				showMessage(getString(R.string.lifetime_message_cloud_no, Util
						.formatElapsedTime(getActivity(), my)));
			}
		} else {
			showMessage(getString(R.string.lifetime_message_no));
		}
	}

	private void showMessage(CharSequence msgText) {
		// Clearing the pending hide first stops an earlier message's timer from hiding this one
		// early; the SHOW handling then queues a fresh 10 second hide.
		mHandler.removeMessages(HIDE_MESSAGE);
		Message msg = new Message();
		msg.what = SHOW_MESSAGE;
		msg.obj = msgText;
		mHandler.sendMessage(msg);
	}

	private void showRemainingMessage() {
		// Inserts row 0's formatted text, which may be NA.
		showMessage(getString(R.string.remaining_message, mBattInfo.get(0).value));
	}

	private void showTempMessage() {

	}

	private void showVoltageMessage() {

	}

	/**
	 * Formats tenths as "ones.tenths". For example, 253 gives "25.3" and -53 gives "-5.3".
	 */
	private final String tenthsToFixedString(final int tenths) {
		final int ones = Math.abs(tenths) / 10;
		return (tenths < 0 ? "-" : "") + ones + "." + (Math.abs(tenths) - ones * 10);
	}

	final void updateBatteryStats() {
		// Counts down by one second (1000 ms) per tick.
		setRemainingTime(mRemainingTime -= 1000);
		notifyBattInfoChanged();
	}

	final void updateCloudDeviceStat() {
		// Each cloud row changes only when its config value is not -1; otherwise it keeps its
		// earlier text and cached value.
		if (mConf.getAvgCloudBatteryTimeLife() != -1) {
			mBattInfo.get(2).value = Util.formatElapsedTime(getActivity(),
					mConf.getAvgCloudBatteryTimeLife());
			mBattInfo.get(2).cachedValue = (long) mConf
					.getAvgCloudBatteryTimeLife();
		}

		if (mConf.getAvgCloudTemperature() != -1) {
			mBattInfo.get(8).value = formatTemperature((int) mConf
					.getAvgCloudTemperature());
			mBattInfo.get(8).cachedValue = (long) mConf
					.getAvgCloudTemperature();
		}

		if (mConf.getAvgCloudVoltage() != -1) {
			mBattInfo.get(5).value = formatVoltage((int) mConf
					.getAvgCloudVoltage());
			mBattInfo.get(5).cachedValue = (long) mConf.getAvgCloudVoltage();
		}

		notifyBattInfoChanged();
	}

	/**
	 * Treats the argument as tenths of a degree Celsius. For Fahrenheit, 253 becomes (25.3 × 9 / 5
	 * + 32) × 10 = 775.4, truncated to 775, which shows as 77.5.
	 */
	protected CharSequence formatTemperature(final int _temp) {
		boolean celsius = mConf.isCelsiusTemperature();
		int temp = _temp;
		if (!celsius) {
			temp = (int) ((_temp / 10f * 9f / 5f + 32) * 10);
		}
		return tenthsToFixedString(temp)
				+ getString(celsius ? R.string.battery_info_temperature_units_celsius
						: R.string.battery_info_temperature_units_farenheit);
	}

	protected CharSequence formatVoltage(float v) {
		// Values under 100 are printed as given, and larger ones are divided by 1000: 4123 prints
		// as 4.1, each with one decimal and the voltage unit.
		if (v < 100) {
			return String.format("%.1f", v)
					+ getString(R.string.battery_info_voltage_units);
		}
		return String.format("%.1f", (v / 1000.0f))
				+ getString(R.string.battery_info_voltage_units);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The rows it fills already exist because onCreateView has run.
		refreshBatteryLife();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action_recharge) {
			try {
				// Any failure while building or starting the intent is shown as a toast with the
				// exception's message.
				startActivity(Util.generateChargeGraphIntent(getActivity()));
			} catch (Exception ex) {
				Toast.makeText(getActivity(), ex.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.action_device_usage) {
			Util.openWebApp(mContext);
		} else if (v.getId() == R.id.action_upload) {
			long t = System.currentTimeMillis();
			long last = mConf.getLastDeviceUpload();
			// An upload in progress blocks a new one. Otherwise more than two days (172,800,000
			// ms) must have passed since the stored last upload before dialog 100 is requested
			// from the activity.
			if (mConf.isUploading()) {
				Toast.makeText(mContext, R.string.uploading, Toast.LENGTH_LONG)
						.show();
			} else if (t - last > 2 * 24 * 60 * 60 * 1000/* 2 days */) {
				mContext.showDialog(100);
			} else {
				Toast.makeText(mContext, R.string.upload_device_limit,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

		// Activity and config are cached here, and every later use of mContext or mConf depends on
		// this having run.
		mContext = getActivity();

		mConf = Config.get(mContext);

		// NA and the list view must be set before initBattInfo, which uses NA as each row's
		// starting value and attaches the adapter to the list.
		NA = getString(R.string.na);
		mStatUtil = BatteryStatUtil.get(getActivity(), null, null);
		mBattInfoList = (ListView) view.findViewById(R.id.list);
		mMessage = (TextView) view.findViewById(R.id.text_message);
		mMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMessage.setVisibility(View.GONE);
			}
		});
		initBattInfo();

		view.findViewById(R.id.action_upload).setOnClickListener(this);
		view.findViewById(R.id.action_recharge).setOnClickListener(this);
		view.findViewById(R.id.action_device_usage).setOnClickListener(this);

		// Power Stats

		mProgressLevel = (ProgressBar) view.findViewById(R.id.progress_level);
		mLevel = (TextView) view.findViewById(R.id.level);

		// The filter is only built here; onResume registers the receiver with it.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mIntentFilter.addAction("com.belrolia.bstats.action.CLOUD_UPDATE");
		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (position == AdapterView.INVALID_POSITION) {
			return;
		}

		// position is an index into mBattInfo, in the row order set by initBattInfo.
		BattInfo info = mBattInfo.get(position);
		if (info == null)
			return;

			switch (position) {
			case 0:
				showRemainingMessage();
				break;
			case 1:
			case 2:
				showLifetimeMessage();
				break;
			case 3:
			case 4:
			case 5:
				showVoltageMessage();
				break;
			case 6:
			case 7:
			case 8:
				showTempMessage();
				break;
			}
	}

	@Override
	public void onPause() {
		// Stops the per-second tick. unregisterReceiver throws if the receiver is not registered,
		// so any failure is ignored.
		mHandler.removeMessages(UPDATE_BATT_STAT);
		try {
			getActivity().unregisterReceiver(mIntentReceiver);
		} catch (Throwable e) {
			// Ignore
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Starts the tick at once. Because ACTION_BATTERY_CHANGED is sticky, registering delivers
		// the current battery state to the receiver right away, which fills the live rows.
		mHandler.sendEmptyMessage(UPDATE_BATT_STAT);
		getActivity().registerReceiver(mIntentReceiver, mIntentFilter);
		super.onResume();
	}

	protected void setLifeTime(long time) {
		// Row 1 accepts only lifetimes above one hour; anything else shows NA and caches -10,
		// which showLifetimeMessage reads as no local lifetime.
		if (time > 60 * 60 * 1000) {
			mBattInfo.get(1).value = Util.formatElapsedTime(getActivity(), time);
			mBattInfo.get(1).cachedValue = time;
		} else {
			mBattInfo.get(1).value = NA;
			mBattInfo.get(1).cachedValue = -10;
		}
	}

	protected void setRemainingTime(long remaining) {
		// Zero or negative remaining time shows NA and caches -10.
		if (remaining > 0) {
			mBattInfo.get(0).value = Util.formatElapsedTime(getActivity(), remaining);
			mBattInfo.get(0).cachedValue = remaining;
		} else {
			mBattInfo.get(0).value = NA;
			mBattInfo.get(0).cachedValue = -10;
		}
	}

	protected void setTemperature(final int temp) {
		// Rows 6 and 3 take the raw reading with no range check, unlike the average rows.
		mBattInfo.get(6).cachedValue = temp;
		mBattInfo.get(6).value = formatTemperature(temp);
	}

	protected void setVoltage(final int v) {
		mBattInfo.get(3).cachedValue = v;
		mBattInfo.get(3).value = formatVoltage(v);
	}

	@Override
	public void update() {
		// Refresh reruns the estimate, which needs the helper service bound by then.
		refreshBatteryLife();
	}
}
