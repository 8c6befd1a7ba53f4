/*
 * Builds a plain Dialog in code, pinned to the bottom at full width, with a 确定 row above two
 * equal-width ListViews. Selection lives in firstPosition and secondPosition, not in the list
 * views: setting items resets a position to 0, or to -1 when the list is empty, taps and pick()
 * move it, and confirm() reads both. The adapters exist only after the first show(), so items set
 * earlier wait in the lists and are copied in then.
 */
package app.main.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom picker with two columns: tapping a first-level row selects it (and lets the caller
 * fill the second column), tapping a second-level row selects it, and 确定 hands both picks on.
 */
public class TwoLinePickView {
    /**
     * Fired on every first-column selection, whether by tap or by pick(). This is where a caller
     * can load the matching second column with setSecondLevelItems.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    /**
     * Fired on every second-column selection, whether by tap or by pick().
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    /**
     * Receives both picks on confirm. position2 is -1 and item2 null when the second column is
     * empty.
     */
    public interface OnPickListener {
        void onPick(int position1, Object item1, int position2, Object item2);
    }

    private final Context context;
    /**
     * These hold copies of the caller's elements, so later changes to the caller's lists do not
     * reach the picker until they are set again.
     */
    private final List<Object> firstItems = new ArrayList<>();
    private final List<Object> secondItems = new ArrayList<>();
    private ArrayAdapter<String> firstAdapter;
    private ArrayAdapter<String> secondAdapter;
    private Dialog dialog;
    /**
     * -1 means nothing is selected. The getters also treat any out-of-range value as no selection.
     */
    private int firstPosition = -1;
    private int secondPosition = -1;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;
    private OnPickListener onPickListener;

    public TwoLinePickView(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
    }

    public void setFirstLevelItems(List<?> items) {
        firstItems.clear();
        firstItems.addAll(items);
        firstPosition = firstItems.isEmpty() ? -1 : 0;
        refresh();
    }

    public void setSecondLevelItems(List<?> items) {
        secondItems.clear();
        if (items != null) {
            secondItems.addAll(items);
        }
        // Unlike the first level, null is accepted here and empties the column.
        secondPosition = secondItems.isEmpty() ? -1 : 0;
        refresh();
    }

    /**
     * The first-level item currently selected, or null.
     */
    public Object getSelectedItem() {
        return firstPosition < 0 || firstPosition >= firstItems.size() ? null : firstItems.get(firstPosition);
    }

    public Object getSelectedSecondItem() {
        return secondPosition < 0 || secondPosition >= secondItems.size() ? null : secondItems.get(secondPosition);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The dialog is built once and reused. refresh runs after build because fill skips the
     * adapters while they are still null.
     */
    public void show() {
        if (dialog == null) {
            build();
        }
        refresh();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Picks the rows at these positions as a tap would, then confirms.
     */
    public void pick(int position1, int position2) {
        // Example: pick(1, 0) sets firstPosition to 1 and fires the click listener, which may
        // replace the second column and reset secondPosition to 0. It then sets secondPosition to
        // 0 and confirms.
        selectFirst(position1);
        selectSecond(position2);
        confirm();
    }

    public void selectFirst(int position) {
        firstPosition = position;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, firstItems.get(position));
        }
    }

    public void selectSecond(int position) {
        secondPosition = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(position, secondItems.get(position));
        }
    }

    public void confirm() {
        // With no first-level selection the listener is skipped, but the dialog is still
        // dismissed.
        if (onPickListener != null && getSelectedItem() != null) {
            onPickListener.onPick(firstPosition, getSelectedItem(), secondPosition, getSelectedSecondItem());
        }
        dismiss();
    }

    private void build() {
        dialog = new Dialog(context);
        // Dialog requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setGravity(Gravity.END);
        confirm.setPadding(32, 24, 32, 24);
        confirm.setOnClickListener(v -> confirm());
        root.addView(confirm);
        LinearLayout columns = new LinearLayout(context);
        ListView first = new ListView(context);
        ListView second = new ListView(context);
        firstAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        secondAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        first.setAdapter(firstAdapter);
        second.setAdapter(secondAdapter);
        first.setOnItemClickListener((parent, view, position, id) -> selectFirst(position));
        second.setOnItemClickListener((parent, view, position, id) -> selectSecond(position));
        // Width 0 with weight 1 splits the row evenly between the two columns. Each column is a
        // fixed 600 pixels high.
        columns.addView(first, new LinearLayout.LayoutParams(0, 600, 1));
        columns.addView(second, new LinearLayout.LayoutParams(0, 600, 1));
        root.addView(columns);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void refresh() {
        fill(firstAdapter, firstItems);
        fill(secondAdapter, secondItems);
    }

    private static void fill(ArrayAdapter<String> adapter, List<Object> items) {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (Object item : items) {
            adapter.add(label(item));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A row shows its bean's name (ZoneInfo, MerchantMccBean), else its text.
     */
    static String label(Object item) {
        // getMethod finds only public methods, inherited ones included. A missing or failing
        // getName falls back to String.valueOf(item), and a null name prints as "null".
        try {
            Method getName = item.getClass().getMethod("getName");
            return String.valueOf(getName.invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
