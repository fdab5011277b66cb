/*
 * Shows one battery consumer's local usage figures beside the cloud figures stored for its package
 * as an AvgApp, and offers settings shortcuts and a report dialog for it. onCreate calls
 * createDetails, which reads the "sipper" parcel and the parallel "types" and "values" extras from
 * the launching intent. It then fills the detail rows, the package list and the action buttons, in
 * that order. fillDetailsSection must run before fillControlsSection, because it sets mUsesGps,
 * which decides whether a location button appears. Each action button carries an integer tag that
 * onClick passes to doAction. Between onStart and onStop, a receiver for the cloud-update action
 * calls fillDetailsSection again, which rebuilds the rows from the newest database entry.
 */
package com.belrolia.bstats;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivavan.about.About;
import com.belrolia.bstats.cloud.AvgApp;
import com.belrolia.bstats.cloud.BattrDataPusher;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.BatterySipperParcel;
import com.belrolia.bstats.model.DrainType;
import com.belrolia.bstats.model.TrustApp;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.Intents;
import com.belrolia.bstats.util.Util;

public class UsageStatDetail extends BaseActivity implements View.OnClickListener {
	/**
	 * Shared configuration: the report dialog reads the saved reporter name and anonymous flag
	 * from it and writes both back on submit.
	 */
	Config mConf;
	/**
	 * Created along with this activity so its onReceive can rebuild the detail rows; it is
	 * registered only between onStart and onStop.
	 */
	CloudBroadcastReceiver mCloudBroadcastReceiver = new CloudBroadcastReceiver(this);
	/**
	 * Containers looked up in createDetails; fillControlsSection hides the controls container as a
	 * whole when no button applies.
	 */
	private ViewGroup mControlsParent, mDetailsParent, mAvgDetailsView;
	private TextView mLocalLabelView;
	private ActionBar mActionBar;
	private DrainType mDrainType;
	/**
	 * mShowCloudStat is true only for APP drains and controls whether the cloud column and its
	 * heading are shown; mUsesGps is set by fillDetailsSection when a GPS row is displayed and
	 * read afterwards by fillControlsSection.
	 */
	private boolean mShowCloudStat, mUsesGps;
	/**
	 * Filled by fillPackagesSection from the uid's packages; entries whose application info
	 * resolves are replaced by their display labels.
	 */
	private String[] mPackages;
	private int mUid;
	private Drawable mAppIcon;
	private CharSequence mAppName;
	/**
	 * Percentage copied from the sipper; the CELL branch of fillControlsSection offers the radio
	 * button only when it is above 10.
	 */
	private double mNoCoverage;
	private PackageManager mPm;
	/**
	 * String resource ids, each used as a row label and to choose how the matching mValues entry
	 * is formatted and which AvgApp field it is compared with; both arrays are indexed together.
	 */
	private int[] mTypes;
	private double[] mValues;
	private static int[] sDrainTypeDescriptions = new int[] {
		R.string.battery_desc_standby, R.string.battery_desc_radio, R.string.battery_desc_voice,
		R.string.battery_desc_wifi, R.string.battery_desc_bluetooth, R.string.battery_desc_display,
		R.string.battery_desc_apps
	};
	/**
	 * Consumer data from the intent; the report dialog writes the comment, reporter and usage
	 * scheme into it before uploading, and the trusted-app menu item builds a TrustApp from it.
	 */
	BatterySipperParcel mSipper;

	/**
	 * Report dialog views, bound when dialog 1000 is created and read by its positive button.
	 */
	CheckBox mAnonymousView;

	EditText mCommentView;

	EditText mReporterView;

	Spinner mSpinnerView;

	/**
	 * Inflates one action row without a savings list, appends it to the controls container, and
	 * tags its button with the action code that doAction later switches on.
	 */
	private void addControl(int labelId, int descrId, int action) {
		ViewGroup group = (ViewGroup) getLayoutInflater().inflate(
			R.layout.item_power_usage_action, null);
		mControlsParent.addView(group);

		Button button = (Button) group.findViewById(R.id.action_button);
		TextView descrView = (TextView) group.findViewById(R.id.summary);
		button.setText(labelId);
		descrView.setText(descrId);
		button.setOnClickListener(this);
		button.setTag(action);
	}

	/**
	 * Works like addControl, but the row also lists the projected savings from the intent extras,
	 * filled in before the row is attached.
	 */
	private void addSavingControl(int labelId, int descrId, int action) {
		ViewGroup group = (ViewGroup) getLayoutInflater().inflate(
			R.layout.item_power_saving_action, null);

        ViewGroup savingGroup = (ViewGroup) group.findViewById(R.id.saving);
        fillSavingSection(savingGroup);

        mControlsParent.addView(group);

		Button button = (Button) group.findViewById(R.id.action_button);
		TextView descrView = (TextView) group.findViewById(R.id.summary);
		button.setText(labelId);
		descrView.setText(descrId);
		button.setOnClickListener(this);
		button.setTag(action);
	}

	/**
	 * Adds the row whose button opens the report dialog; tag 7 maps to showDialog(1000) in
	 * doAction.
	 */
	private void addSharingControl() {
		ViewGroup group = (ViewGroup) getLayoutInflater().inflate(
			R.layout.item_power_sharing_action, null);

		mAvgDetailsView = (ViewGroup) group.findViewById(R.id.avg_details);

		mControlsParent.addView(group);

		Button button = (Button) group.findViewById(R.id.action_button);
		TextView descrView = (TextView) group.findViewById(R.id.summary);
		button.setText(R.string.battery_action_update);
		descrView.setText(R.string.battery_action_report_info);
		button.setOnClickListener(this);
		button.setTag(7);
	}

	/**
	 * Reads the launching intent and builds the whole screen; it needs mPm and mActionBar set and
	 * the content view inflated, which onCreate arranges beforehand.
	 */
	private void createDetails() {
		Intent intent = getIntent();
		Bundle arguments = intent.getExtras();
		// The extras must carry this parcel, because everything below reads from it.
		mSipper = arguments.getParcelable("sipper");
		mUid = mSipper.uid;
		mDrainType = mSipper.drainType;
		mShowCloudStat = DrainType.APP.equals(mDrainType);
		mNoCoverage = mSipper.noCoveragePercent;
		String packageName = mSipper.defaultPackageName;
		int iconId = mSipper.iconId;
		// A package name lets the real app icon and label be loaded; otherwise a non-zero icon
		// resource id from the sipper is used. An unknown package leaves both unset, so the
		// fallbacks below apply.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				// The subtitle pairs the package with the uid, so uid 10057 reads "<package>
				// (10057)".
				mActionBar.setSubtitle(String.format("%s (%s)", packageName, mUid));
				PackageInfo packageInfo = mPm.getPackageInfo(packageName, 0);
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				if (appInfo != null) {
					mAppIcon = appInfo.loadIcon(mPm);
					mAppName = appInfo.loadLabel(mPm);
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		} else if (iconId != 0) {
			mAppIcon = getResources().getDrawable(iconId);
		}

		// Falls back to the sipper's own name when no label was loaded or the label was empty.
		if (TextUtils.isEmpty(mAppName)) {
			mAppName = mSipper.name;
		}

		if (mAppIcon == null) {
			// Set default icon when lame aosp package resources fail
			mAppIcon = mPm.getDefaultActivityIcon();
		}
		// Parallel arrays consumed by fillDetailsSection; if either one is missing, that method
		// draws no rows.
		mTypes = arguments.getIntArray("types");
		mValues = arguments.getDoubleArray("values");
		mActionBar.setTitle(mAppName);
		mActionBar.setIcon(mAppIcon);

		mDetailsParent = (ViewGroup) findViewById(R.id.details);
		mControlsParent = (ViewGroup) findViewById(R.id.controls);

		mLocalLabelView = (TextView) findViewById(R.id.detail_title_local);
		// The local and cloud column headings only apply to APP drains, so both are hidden for
		// every other drain type.
		if (!mShowCloudStat) {
			mLocalLabelView.setVisibility(View.GONE);
			View cloudLabelView = findViewById(R.id.detail_title_cloud);
			cloudLabelView.setVisibility(View.GONE);
		} else {
			TextView cloudLabelView = (TextView) findViewById(R.id.detail_title_cloud);
			cloudLabelView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			// Tapping the underlined cloud heading opens a web page for this package.
			cloudLabelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intents.openUrl(UsageStatDetail.this, String.format("http://appstats.example/app?pkg=%s", mSipper.defaultPackageName));
				}
			});
		}
		// A usage type of 8 or 9 switches the local heading to its averaged wording; any other
		// value uses the plain one.
		int type = arguments.getInt("usage_type");
		if (type != 9 && type != 8) {
			mLocalLabelView.setText(R.string.local);
		} else {
			mLocalLabelView.setText(R.string.local_avg);
		}

		// Order matters here: fillDetailsSection sets mUsesGps, which fillControlsSection then
		// reads.
		fillDetailsSection();
		fillPackagesSection(mUid);
		fillControlsSection(mUid);
	}

	/**
	 * Maps a button tag to its action: codes 1 to 4 and 6 open system settings screens, 5 opens
	 * the app's details screen, and 7 opens the report dialog; any other code does nothing.
	 */
	private void doAction(int actionCode) {
		switch (actionCode) {
		case 1:
			startIntentForAction("android.settings.DISPLAY_SETTINGS");
			break;
		case 2:
			startIntentForAction("android.settings.WIFI_SETTINGS");
			break;
		case 3:
			startIntentForAction("android.settings.BLUETOOTH_SETTINGS");
			break;
		case 4:
			startIntentForAction("android.settings.WIRELESS_SETTINGS");
			break;
		case 5:
			startApplicationDetailsActivity();
			break;
		case 6:
			startIntentForAction("android.settings.LOCATION_SOURCE_SETTINGS");
			break;
		case 7:
			showDialog(1000);
			break;
		}
	}

	/**
	 * Chooses the buttons for the drain type and hides the whole controls container when none
	 * apply.
	 */
	private void fillControlsSection(int uid) {
		boolean makeSectionInvisible = false;
		String[] packages = mPm.getPackagesForUid(uid);
			switch (mDrainType) {
			case APP:
				// An APP drain whose uid has packages gets the report row and the app-details row;
				// with no packages, the section is marked hidden.
				if (packages != null) {
					addSharingControl();
					addSavingControl(R.string.battery_action_app_details,
						R.string.battery_sugg_apps_info, 5);
				} else {
					makeSectionInvisible = true;
				}
				// A displayed GPS row adds a location-settings button and keeps the section
				// visible even when the uid had no packages.
				if (mUsesGps) {
					addControl(R.string.location_settings_title,
						R.string.battery_sugg_apps_gps, 6);
					makeSectionInvisible = false;
				}
				break;
			case SCREEN:
				addSavingControl(R.string.display_settings,
					R.string.battery_sugg_display, 1);
				break;
			case WIFI:
				addSavingControl(R.string.wifi_settings,
					R.string.battery_sugg_wifi, 2);
				break;
			case BLUETOOTH:
				addSavingControl(R.string.bluetooth_settings,
					R.string.battery_sugg_bluetooth_basic, 3);
				break;
			case CELL:
				// Radio settings are offered only when no-coverage time exceeds 10 percent: 12.5
				// shows the button, while 10.0 hides the section.
				if (mNoCoverage > 10.0D)
					addSavingControl(R.string.radio_controls_title,
						R.string.battery_sugg_radio, 4);
				else {
					makeSectionInvisible = true;
				}
				break;
			// Any other drain type gets no buttons.
			default:
				makeSectionInvisible = true;
				break;
			}
		 if (makeSectionInvisible) {
			mControlsParent.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the detail rows from mTypes and mValues, pairing each row with the matching AvgApp
	 * field when the database has an entry for this package; it is package-visible so the cloud
	 * receiver can call it again after new data arrives.
	 */
	final void fillDetailsSection() {
		LayoutInflater inflater = getLayoutInflater();
		// Looked up on every call, so a refresh picks up data stored since the last one; null
		// means there is nothing to compare against.
		AvgApp app = DbHelper.getInstance(this).getAvgApp(mSipper.defaultPackageName);
		boolean hasCloudInfo = app != null;
		if (mTypes == null || mValues == null)
			return;
		// Old rows are cleared so that repeated calls replace the rows rather than append to them.
		mDetailsParent.removeAllViews();
		double localValue;
		double cloudValue;
		boolean cloudNa;
		String localText;
		String cloudText;
		ColorPair cp;

		for (int i = 0; i < mTypes.length; i++) {
			String label = getString(mTypes[i]);
			localText = null;
			cloudText = null;
			// A fresh colour pair for each row; rows without a cloud comparison keep its default
			// colours.
			cp = new ColorPair();

			if (mTypes[i] == R.string.battery_usage) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				// A row is dropped only when both sides are empty: local 0 with no cloud data, or
				// with a cloud value of 0, is skipped, but local 0 against a cloud value of 2.5 is
				// still shown.
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageBattery <= 0.0F)))
					continue;
				localText = formatBatteryUsage(localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageBattery;
					cloudText = formatBatteryUsage(cloudValue);
					// The larger side gets the l5 shade and the other side l1; ties fall to the
					// else branch, so local 3 against cloud 3 colours local l1 and cloud l5.
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					// With no AvgApp, the cloud cell shows "n/a".
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_data_recv) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageDataReceived <= 0.0F)))
					continue;
				localText = Util.formatBytes(this, localValue);
				if (hasCloudInfo) {
					cloudValue = app.mUsageDataReceived;
					cloudText = Util.formatBytes(this, cloudValue);
					cloudNa = false;
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_data_send) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageDataSent <= 0.0F)))
					continue;
				localText = Util.formatBytes(this, localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageDataSent;
					cloudText = Util.formatBytes(this, cloudValue);
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_no_coverage) {
				if (mValues[i] <= 0.0D)
					continue;
				// Floored to a whole percent, so 12.7 prints "12%".
				localText = String.format("%d%%",
					Integer.valueOf((int) Math.floor(mValues[i])));
				cloudNa = true;
			} else if (mTypes[i] == R.string.start_count) {
				if (mValues[i] <= 0.0D)
					continue;
				// The cast truncates, so 3.9 prints "3".
				localText = "" + (int) mValues[i];
				cloudNa = true;
			} else if (mTypes[i] == R.string.usage_type_gps) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageGps <= 0.0F)))
					continue;
				// Set only for a GPS row that passes the skip test, which is what later adds the
				// location button in fillControlsSection.
				mUsesGps = true;
				localText = Util.formatElapsedTime(this, localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageGps;
					cloudText = Util.formatElapsedTime(this, cloudValue);
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_cpu) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageCpu <= 0.0F)))
					continue;
				localText = Util.formatElapsedTime(this, localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageCpu;
					cloudText = Util.formatElapsedTime(this, cloudValue);
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_cpu_foreground) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageCpuForeground <= 0.0F)))
					continue;
				localText = Util.formatElapsedTime(this, localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageCpuForeground;
					cloudText = Util.formatElapsedTime(this, cloudValue);
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_wake_lock) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageWakelock <= 0.0F)))
					continue;
				localText = Util.formatElapsedTime(this, localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageWakelock;
					cloudText = Util.formatElapsedTime(this, cloudValue);
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_full_wake_lock) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageFullWakelock <= 0.0F)))
					continue;
				localText = Util.formatElapsedTime(this, localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageFullWakelock;
					cloudText = Util.formatElapsedTime(this, cloudValue);
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_window_wake_lock) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageWindowWakelock <= 0.0F)))
					continue;
				localText = Util.formatElapsedTime(this, localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageWindowWakelock;
					cloudText = Util.formatElapsedTime(this, cloudValue);
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_wifi_running) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageWifiRunning <= 0.0F)))
					continue;
				localText = Util.formatElapsedTime(this, localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageWifiRunning;
					cloudText = Util.formatElapsedTime(this, cloudValue);
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_type_sensor) {
				localValue = mValues[i];
				cloudValue = 0.0F;
				if (localValue <= 0.0D && (!hasCloudInfo || (hasCloudInfo && app.mUsageSensor <= 0.0F)))
					continue;
				localText = Util.formatElapsedTime(this, localValue);
				if (hasCloudInfo) {
					cloudNa = false;
					cloudValue = app.mUsageSensor;
					cloudText = Util.formatElapsedTime(this, cloudValue);
					if (localValue > cloudValue) {
						cp.colorLocalId = R.color.stat_local_l5;
						cp.colorCloudId = R.color.stat_cloud_l1;
					} else {
						cp.colorLocalId = R.color.stat_local_l1;
						cp.colorCloudId = R.color.stat_cloud_l5;
					}
				} else {
					cloudNa = true;
				}
			} else if (mTypes[i] == R.string.usage_time) {
				if (mValues[i] <= 0.0D)
					continue;
				localText = Util.formatElapsedTime(this, mValues[i]);
				cloudNa = true;
			} else {
				if (mValues[i] <= 0.0D)
					continue;
				localText = Util.formatElapsedTime(this, mValues[i]);
				cloudNa = true;
			}
			
			// Each row shows the label and the local value in its colour; the cloud cell gets the
			// pair's cloud colour whether it shows a value or "n/a".
			ViewGroup group = (ViewGroup) inflater.inflate(R.layout.item_power_usage_detail_text,
				null);
			mDetailsParent.addView(group);
			TextView labelView = (TextView) group.findViewById(R.id.label);
			TextView localView = (TextView) group.findViewById(R.id.value);
			TextView cloudView = (TextView) group.findViewById(R.id.value_cloud);
			labelView.setText(label);
			localView.setText(localText);
			localView.setBackgroundColor(getResources().getColor(cp.colorLocalId));
			
			if (mShowCloudStat) {
				if (cloudNa) {
					cloudView.setText("n/a");
					cloudView.setBackgroundColor(getResources().getColor(cp.colorCloudId));
				} else {
					cloudView.setText(cloudText);
					cloudView.setBackgroundColor(getResources().getColor(cp.colorCloudId));
				}
			} else {
				// Non-APP drains hide the cloud cell, matching the headings hidden in
				// createDetails.
				cloudView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lists the apps sharing this uid, but only when the uid is at least 1 and has two or more
	 * packages; otherwise the title and the section are hidden.
	 */
	private void fillPackagesSection(int uid) {
		if (uid < 1) {
			removePackagesSection();
			return;
		}
		ViewGroup packagesSection = (ViewGroup) findViewById(R.id.packages_section);
		// Layouts without this section get no package rows.
		if (packagesSection == null)
			return;

		LayoutInflater inflater = getLayoutInflater();
		mPackages = mPm.getPackagesForUid(uid);
		if (mPackages == null || mPackages.length < 2) {
			removePackagesSection();
			return;
		}

		for (int i = 0; i < mPackages.length; i++) {
			try {
				// A package whose info cannot be found gets no row and keeps its package name in
				// mPackages.
				ApplicationInfo appInfo = mPm.getApplicationInfo(mPackages[i], 0);
				CharSequence label = appInfo.loadLabel(mPm);
				if (label != null)
					mPackages[i] = label.toString();
				ViewGroup packageRow = (ViewGroup) inflater.inflate(
					R.layout.item_power_usage_package, null);
				packagesSection.addView(packageRow);
				TextView labelView = (TextView) packageRow.findViewById(R.id.label);
				labelView.setText(mPackages[i]);
			} catch (PackageManager.NameNotFoundException e) {
				
			}
		}
	}

	/**
	 * Adds one row to the given group for each positive saving in the parallel saving_keys and
	 * saving_values extras; if either array is missing, nothing is added.
	 */
	private void fillSavingSection(ViewGroup group) {
        LayoutInflater inflater = getLayoutInflater();
        Intent intent = getIntent();
        Bundle arguments = intent.getExtras();
        int[] savingTypes = arguments.getIntArray("saving_keys");
        double[] savingValues = arguments.getDoubleArray("saving_values");
        if (savingTypes == null || savingValues == null)
            return;
        for (int i = 0; i < savingTypes.length; i++) {
            if (savingValues[i] <= 0.0D) {
                // Do not show zero saving - it distract
                // user
                continue;
            }
            String title = getString(savingTypes[i]);
            String value;
            // Network savings are shown as a byte size followed by the per-month text; every other
            // saving is shown as elapsed time.
            if (savingTypes[i] == R.string.saving_network_usage) {
                value = Util.formatBytes(this, savingValues[i])
                        + getString(R.string.per_month);
            } else {
                value = Util.formatElapsedTime(this, savingValues[i]);
            }

            ViewGroup savingRow = (ViewGroup) inflater.inflate(
                    R.layout.item_power_saving_detail_text, null);
            group.addView(savingRow);
            TextView labelView = (TextView) savingRow.findViewById(R.id.label);
            TextView valueView = (TextView) savingRow.findViewById(R.id.value);
            labelView.setText(title);
            valueView.setText(value);
        }
	}

	/**
	 * Formats the value through the percentage string resource and appends a percent sign.
	 */
	private String formatBatteryUsage(double value) {
		return getString(R.string.percentage, value) + "%";
	}

	/**
	 * Opens the system details screen for the package; if starting the standard settings action
	 * throws, it retries with the settings app's details component and a pkg extra. A null package
	 * does nothing.
	 */
	private void handleManage(String pkg) {
		if (pkg == null)
			return;
		boolean success = true;
		try {
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.parse("package:" + pkg));
			startActivity(intent);
		} catch (Throwable e) {
			BattrStatPlusApp.print(e);
			success = false;
		}

		if (success)
			return;
		try {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("pkg", pkg);
			startActivity(intent);
		} catch (Throwable e) {
			BattrStatPlusApp.print(e);
		}
	}

	private void removePackagesSection() {
		View title = findViewById(R.id.packages_section_title);
		if (title != null)
			title.setVisibility(View.GONE);
		View section = findViewById(R.id.packages_section);
		if (section != null)
			section.setVisibility(View.GONE);
	}

	private void startApplicationDetailsActivity() {
		// Uses the uid's first package name: fillPackagesSection turns mPackages into labels.
		handleManage(mPm.getPackagesForUid(mUid)[0]);
	}

	/**
	 * Starts a settings screen by action name; a failure to start is printed and otherwise
	 * ignored.
	 */
	private void startIntentForAction(String action) {
		Intent intent = new Intent(action);
		try {
			startActivity(intent);
		} catch (Throwable e) {
			BattrStatPlusApp.print(e);
		}
	}

	/**
	 * Only the buttons built by the add*Control helpers use this listener, and each of them sets
	 * an Integer action code as its tag.
	 */
	@Override
	public void onClick(View v) {
		Integer actionCode = (Integer) v.getTag();
		doAction(actionCode);
	}

	/**
	 * Sets up the package manager and action bar before createDetails, which depends on both and
	 * on the content view inflated just above.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage_stat_details);
		BattrStatPlusApp.setupAd(this);
		mPm = getPackageManager();
		mConf = Config.get(this);
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		createDetails();
	}

	/**
	 * Builds the report dialog for id 1000, which doAction opens for action 7; other ids go to the
	 * base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1000:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.dialog_app_comment, null);
			mReporterView = (EditText) v.findViewById(R.id.editName);
			mAnonymousView = (CheckBox) v.findViewById(R.id.checkAnonymous);
			mCommentView = (EditText) v.findViewById(R.id.editComment);
			mSpinnerView = (Spinner) v.findViewById(R.id.spinner_usage_type);

			// The dialog starts from the saved settings, and the name field stays disabled while
			// anonymous is checked.
			mAnonymousView.setChecked(mConf.isAnanymousReporter());
			mReporterView.setText(mConf.getReporter());
			if(mConf.isAnanymousReporter()) {
				mReporterView.setEnabled(false);
			}
			mAnonymousView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					mReporterView.setEnabled(!isChecked);
				}
			});

			builder.setView(v)
			.setPositiveButton(R.string.battery_action_update, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Anonymous reports send an empty reporter, and that empty name is also saved
					// as the reporter setting.
					String reporter = mReporterView.getText().toString();
					if(mAnonymousView.isChecked()) {
						reporter = "";
					}
					
					mConf.setAnanymousReporter(mAnonymousView.isChecked());
					mConf.setReporter(reporter);

					String comment = mCommentView.getText().toString();
					mSipper.comment = comment;
					mSipper.reporter = reporter;
					// The chosen spinner position is sent as the usage scheme, along with the
					// comment and the reporter.
					mSipper.usageScheme = mSpinnerView.getSelectedItemPosition();
					BattrDataPusher.uploadData(getApplicationContext(), mSipper);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_stat_details, menu);
		return true;
	}

	/**
	 * Handles the up, trusted-app, about and battery-saver items; every item is reported as
	 * handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.menu_item_trusted_app) {
			// Only a non-zero uid is added to the trusted list, and a toast confirms it.
			if (mSipper.uid != 0) {
				TrustApp trustApp = TrustApp.from(mSipper);
				DbHelper.getInstance(this).addTrustApp(trustApp);
				Toast.makeText(this, R.string.app_added_to_trusted_list, Toast.LENGTH_SHORT).show();
			}
		}
		else if (id == R.id.menu_item_about) {
			About.show(this, BattrStatPlusApp.hasAds(this));
		}
		else if (id == R.id.menu_item_batterysaver) {
			Intents.launchOrIntroduceApp(this, R.string.battery_saver_name, R.string.battery_saver_desc,
					R.string.battery_saver_pkg_free, R.string.battery_saver_pkg_pro);
		}
		return true;
	}

	/**
	 * Listens for the cloud-update broadcast while the activity is visible, so fresh data redraws
	 * the rows; onStop unregisters the same receiver.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belrolia.bstats.action.CLOUD_UPDATE");
		registerReceiver(mCloudBroadcastReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mCloudBroadcastReceiver);
	}
}
