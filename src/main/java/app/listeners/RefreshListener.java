/*
 * Connects a SwipeRefreshLayout pull to the section it belongs to. The kind picks the behaviour,
 * and only kind 2 does anything.
 */
package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.status.SectionBase;
import kotlin.jvm.functions.Function0;

/**
 * Pull-to-refresh handler chosen by kind. Kind 2 runs the section's updateHelper and ends the
 * spinner.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final SectionBase section;

    public RefreshListener(int kind, SectionBase section) {
        this.kind = kind;
        this.section = section;
    }

    @Override
    public final void onRefresh() {
        switch (kind) {
            case 2: {
                Function0 helper = section.updateHelper;
                if (helper != null) {
                    helper.invoke();
                }
                // Turned off right after the helper returns, whether or not a helper was set, so
                // the spinner does not stay up.
                section.refreshLayout.setRefreshing(false);
                break;
            }
            default:
                break;
        }
    }
}
