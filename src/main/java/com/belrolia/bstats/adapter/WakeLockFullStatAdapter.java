/*
 * Binds each UsageStat to a list row that shows its full wake lock time. The row gets the stat's
 * icon, or a stock star when it has none, and the app name. Its summary reads the localized label,
 * a colon and the formatted elapsed time, and the other text line and the graph are hidden.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;

import com.belrolia.bstats.R;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.Util;

import java.util.List;

public class WakeLockFullStatAdapter extends UsageStatAdapter {

    String prefix;

    public WakeLockFullStatAdapter(Context context, List<UsageStat> usageStats) {
        super(context, usageStats);

        // The label prefix is built once per adapter, so each bind only appends the formatted
        // time.
        prefix = new StringBuilder(context.getString(R.string.usage_type_full_wake_lock))
                .append(": ").toString();
    }

    @Override
    protected void bindUsageStat(UsageStatViewHolder holder, UsageStat usageStat) {
        if (usageStat.icon == null) {
            holder.icon.setImageResource(android.R.drawable.btn_star);
        } else {
            holder.icon.setImageDrawable(usageStat.icon);
        }
        holder.title.setText(usageStat.name);
        hideText1(holder);
        hideGraph(holder);
        holder.summary.setText(new StringBuilder(prefix)
                .append(Util.formatElapsedTime(getContext(), usageStat.wakeLockFullTime)).toString());
    }

}
