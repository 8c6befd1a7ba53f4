package app.auth.popup;

import app.main.base.widget.TwoLinePickView;

/**
 * Ignores selection changes of the mcc picker.
 */
public final class MccEmptyListener implements TwoLinePickView.OnItemSelectedListener {
    /**
     * Shared stateless instance; clicks load the second level, so mcc selection changes are
     * ignored.
     */
    public static final MccEmptyListener INSTANCE = new MccEmptyListener();

    @Override
    public final void onItemSelected(int position, Object item) {
    }
}
