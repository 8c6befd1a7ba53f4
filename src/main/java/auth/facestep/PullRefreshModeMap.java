package auth.facestep;

import app.base.core.RefreshMode;

// Ordinal lookup tables for switch statements over RefreshMode.
public final class PullRefreshModeMap {
    /**
     * Maps each RefreshMode ordinal to a switch case: PulltoRefresh to 1, LoadMore to 2. Any other
     * mode stays 0 and takes the default branch.
     */
    public static final int[] $SwitchMap$com$app$common$base$RefreshMode = new int[RefreshMode.values().length];
    public static final int[] $SwitchMap$com$app$common$base$RefreshMode$;

    static {
        RefreshMode pullToRefresh = RefreshMode.PulltoRefresh;
        $SwitchMap$com$app$common$base$RefreshMode[pullToRefresh.ordinal()] = 1;
        RefreshMode loadMore = RefreshMode.LoadMore;
        $SwitchMap$com$app$common$base$RefreshMode[loadMore.ordinal()] = 2;
        // A second table holding the same values.
        $SwitchMap$com$app$common$base$RefreshMode$ = new int[RefreshMode.values().length];
        $SwitchMap$com$app$common$base$RefreshMode$[pullToRefresh.ordinal()] = 1;
        $SwitchMap$com$app$common$base$RefreshMode$[loadMore.ordinal()] = 2;
    }
}
