/*
 * Gives every RefreshMode an entry: PulltoRefresh reads 1, LoadMore reads 2, and any mode not
 * listed reads 0. Because the tables are filled from ordinal() at class load, the case numbers
 * hold even if the enum constants are reordered.
 */
package auth.facestep;

import app.base.core.RefreshMode;

// Ordinal lookup tables for switch statements over RefreshMode.
public final class PullRefreshModeMap {
    public static final int[] REFRESH_MODE_CASES = new int[RefreshMode.values().length];
    public static final int[] REFRESH_MODE_CASES_COPY;

    static {
        RefreshMode pullToRefresh = RefreshMode.PulltoRefresh;
        REFRESH_MODE_CASES[pullToRefresh.ordinal()] = 1;
        RefreshMode loadMore = RefreshMode.LoadMore;
        REFRESH_MODE_CASES[loadMore.ordinal()] = 2;
        REFRESH_MODE_CASES_COPY = new int[RefreshMode.values().length];
        REFRESH_MODE_CASES_COPY[pullToRefresh.ordinal()] = 1;
        REFRESH_MODE_CASES_COPY[loadMore.ordinal()] = 2;
    }
}
