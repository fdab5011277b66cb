/*
 * Builds an upgrade prompt whose positive button passes the pro_package string to
 * Intents.startMarketAppActivity and whose negative button dismisses the dialog.
 */
package com.belrolia.bstats.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belrolia.bstats.R;
import com.belrolia.bstats.util.Intents;

public class ProDialog extends AlertDialog {

	public ProDialog(final Context context) {
		super(context);

		setTitle(R.string.upgrade);
		setMessage(context.getString(R.string.upgrade_msg));
		setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(R.string.purchase),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the constructor's final context, not the dialog, as the context for
						// starting the activity.
						Intents.startMarketAppActivity(context,
								context.getString(R.string.pro_package));
					}
				});
		setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.dismiss();
					}
				});
	}
}
