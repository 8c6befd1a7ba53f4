package app.auth.popup;

import app.main.base.widget.TwoLinePickView;

/**
 * Ignores selection changes of the zone picker.
 */
public final class ZoneEmptyListener implements TwoLinePickView.OnItemSelectedListener {
    /**
     * Shared stateless instance; clicks refill the second level, so zone selection changes are
     * ignored.
     */
    public static final ZoneEmptyListener INSTANCE = new ZoneEmptyListener();

    @Override
    public final void onItemSelected(int position, Object item) {
    }
}
