/*
 * Reads the trusted apps from DbHelper into mApps and shows one row per entry, labelled by its
 * name or, failing that, its uid. Tapping a row opens a dialog whose positive button deletes that
 * entry and calls loadApps again. mApps and the adapter's name list are built in the same order,
 * so a list position indexes both.
 */
package com.belrolia.bstats;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.TrustApp;

import java.util.ArrayList;

/**
 * Lists the trusted apps kept in the database; tapping one asks whether to remove it from the list.
 */
public class TrustedAppActivity extends ListActivity {

    /**
     * Raw list from DbHelper.getTrustApps; each element is cast to TrustApp, and its order matches
     * the adapter rows.
     */
    private ArrayList mApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.trusted_apps);

        // The list is created first; the empty text is laid over it and shows only while the
        // list has no entries.
        ListView list = getListView();
        TextView empty = new TextView(this);
        empty.setText(R.string.trusted_list_empty);
        empty.setGravity(Gravity.CENTER);
        addContentView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setEmptyView(empty);

        loadApps();
    }

    private void loadApps() {
        mApps = DbHelper.getInstance(this).getTrustApps();
        ArrayList<String> names = new ArrayList<String>();
        for (Object o : mApps) {
            TrustApp app = (TrustApp) o;
            // An entry with no stored name is shown by its uid; for example uid 10057 appears as
            // "10057".
            names.add(app.name != null ? app.name : Integer.toString(app.uid));
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position can index mApps directly because loadApps built the names in the same
        // order; app is final so the dialog's listener can still reach it.
        final TrustApp app = (TrustApp) mApps.get(position);
        new AlertDialog.Builder(this)
            .setTitle((String) l.getItemAtPosition(position))
            .setPositiveButton(R.string.remove_trusted_list, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DbHelper.getInstance(TrustedAppActivity.this).deleteTrustApp(app);
                    // Rebuilds both mApps and the adapter, so positions stay aligned after the
                    // removal.
                    loadApps();
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }
}
