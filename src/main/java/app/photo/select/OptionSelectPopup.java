/*
 * Shows a bottom sheet of string options in a three-column grid and lets the user mark one cell.
 * On submit, the selected index goes to an optional listener and the popup closes. The selection
 * is held by StringAdapter's select position: cell taps move it, setData resets it to 0, and
 * submit reads it. The listener gets only the index, so the caller maps it back into the list it
 * passed to setData.
 */
package app.photo.select;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.R;

import app.photo.adapter.StringAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

public final class OptionSelectPopup extends BasePopupWindow {
    /**
     * Optional. It is read only when submit is tapped, so setListener may be called before or
     * after the popup is shown.
     */
    public OnOptionSelectListener listener;
    public TextView cancelView;
    public RecyclerView recyclerView;
    public TextView submitView;
    public StringAdapter adapter;

    public interface OnOptionSelectListener {
        void onSelect(int index);
    }

    public OptionSelectPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.BOTTOM);
        recyclerView = findViewById(R.id.rvList);
        cancelView = findViewById(R.id.tvCancel);
        submitView = findViewById(R.id.tvSubmit);
        // Must follow the findViewById calls, since setupViews uses recyclerView, cancelView and
        // submitView.
        setupViews();
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.business_popup_select);
    }

    public final OnOptionSelectListener getListener() {
        return listener;
    }

    public final void setupViews() {
        // With three columns, the option at index i sits in row i / 3 and column i % 3; for
        // example, index 4 is in row 1, column 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Grid spacing of dp_12 with a transparent divider colour
        FlexibleDividerDecoration.Builder<HorizontalDividerItemDecoration.Builder> decorationBuilder = new HorizontalDividerItemDecoration.Builder(getContext());
        // getDimension returns pixels for the current density, and the int cast drops any
        // fraction.
        decorationBuilder.size((int) getContext().getResources().getDimension(R.dimen.dp_12));
        // The casts only switch between the generic base builder type and
        // HorizontalDividerItemDecoration.Builder. Every call acts on the same builder object, and
        // build() yields the horizontal decoration.
        FlexibleDividerDecoration.Builder colorBuilder = (HorizontalDividerItemDecoration.Builder) decorationBuilder;
        colorBuilder.color(ContextCompat.getColor(getContext(), R.color.transparent));
        recyclerView.addItemDecoration(((HorizontalDividerItemDecoration.Builder) colorBuilder).build());
        adapter = new StringAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                // Move the selection and refresh both the old and the new cell
                if (OptionSelectPopup.this.adapter.getSelectPosition() != position) {
                    int previous = OptionSelectPopup.this.adapter.getSelectPosition();
                    OptionSelectPopup.this.adapter.setSelectPosition(position);
                    OptionSelectPopup.this.adapter.notifyItemChanged(previous);
                    OptionSelectPopup.this.adapter.notifyItemChanged(position);
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnOptionSelectListener selectListener = OptionSelectPopup.this.getListener();
                if (selectListener != null) {
                    // If no cell has been tapped since setData, this reports 0, the first option.
                    // An empty list also reports 0, since no element is read here.
                    selectListener.onSelect(OptionSelectPopup.this.adapter.getSelectPosition());
                }
                OptionSelectPopup.this.dismiss();
            }
        });
        // Cancel runs dismiss() without calling the listener.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OptionSelectPopup.this.dismiss();
            }
        });
    }

    public final void setData(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // The index is reset before the new list is installed, so the first option starts selected
        // and an old index never outlives a shorter list.
        adapter.setSelectPosition(0);
        adapter.setNewInstance(list);
    }

    public final void setListener(OnOptionSelectListener onOptionSelectListener) {
        listener = onOptionSelectListener;
    }
}
