/*
 * Binds each UsageStat to a list row that shows its window wake lock time. The row gets the stat's
 * icon, or the platform star when the icon is null, and the app name. Its summary reads the
 * localized label, a colon and the formatted elapsed time, and the other text line and the graph
 * are hidden.
 */
package com.belrolia.bstats.adapter;

import android.content.Context;

import com.belrolia.bstats.R;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.Util;

import java.util.List;

/**
 * Adapter - using to show elapse time in window wake lock state
 */
public class WakeLockWindowStatAdapter extends UsageStatAdapter {

    String prefix;

    public WakeLockWindowStatAdapter(Context context, List<UsageStat> usageStats) {
        super(context, usageStats);

        // The label and separator are joined once here rather than on every bind.
        prefix = new StringBuilder(context.getString(R.string.usage_type_window_wake_lock))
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
                .append(Util.formatElapsedTime(getContext(), usageStat.wakeLockWindowTime)).toString());
    }

}
