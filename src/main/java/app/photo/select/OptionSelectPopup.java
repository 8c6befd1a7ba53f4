package app.photo.select;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.R;

import app.photo.adapter.StringAdapter;
import i.y.a.b;

import java.util.List;

import l.z.c.k_2;
import s.a.c;

/**
 * Grid of string options. Submit reports the selected index, not the string, so callers map it
 * back through the list they passed to setData.
 */
public final class OptionSelectPopup extends c {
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
        k_2.f(context, "context");
        j0(80);
        View list = C(R.id.rvList);
        k_2.b(list, "findViewById(R.id.rvList)");
        recyclerView = (RecyclerView) list;
        View cancel = C(R.id.tvCancel);
        k_2.b(cancel, "findViewById(R.id.tvCancel)");
        cancelView = (TextView) cancel;
        View submit = C(R.id.tvSubmit);
        k_2.b(submit, "findViewById(R.id.tvSubmit)");
        submitView = (TextView) submit;
        setupViews();
    }

    /**
     * setupViews assigns the adapter during construction, so the null branch is reached only if
     * the public field is cleared later.
     */
    public static final StringAdapter getAdapter(OptionSelectPopup popup) {
        StringAdapter current = popup.adapter;
        if (current == null) {
            k_2.q("mAdapter");
            throw null;
        }
        return current;
    }

    @Override // s.a.c
    public View b() {
        View view = x(R.layout.business_popup_select);
        k_2.b(view, "createPopupById(R.layout.business_popup_select)");
        return view;
    }

    public final OnOptionSelectListener getListener() {
        return listener;
    }

    /**
     * The constructor calls this once, after the views are looked up, because it attaches
     * listeners to them.
     */
    public final void setupViews() {
        // Three options per row.
        recyclerView.setLayoutManager(new GridLayoutManager(E(), 3));
        RecyclerView recyclerView2 = recyclerView;
        // Grid spacing of dp_12 with a transparent divider colour
        i.y.a.a_2.d_2<b.a_2> decorationBuilder = new b.a_2(E());
        Context context = E();
        k_2.b(context, "context");
        decorationBuilder.l((int) context.getResources().getDimension(R.dimen.dp_12));
        i.y.a.a_2.d_2 colorBuilder = (b.a_2) decorationBuilder;
        colorBuilder.j(g.j.b.b.b(E(), R.color.transparent));
        // The decoration is added before any data arrives, so every cell gets the same spacing
        // from the start.
        recyclerView2.addItemDecoration(((b.a_2) colorBuilder).o());
        adapter = new StringAdapter();
        RecyclerView recyclerView3 = recyclerView;
        StringAdapter stringAdapter = adapter;
        if (stringAdapter != null) {
            recyclerView3.setAdapter(stringAdapter);
        } else {
            k_2.q("mAdapter");
            throw null;
        }
        StringAdapter stringAdapter2 = adapter;
        if (stringAdapter2 == null) {
            k_2.q("mAdapter");
            throw null;
        }
        stringAdapter2.S(new i.g.a.a.a.f.d_2() {
            @Override
            public final void a(i.g.a.a.a.b<?, ?> adapter, View view, int position) {
                k_2.f(adapter, "adapter");
                k_2.f(view, "view");
                // Move the selection and refresh both the old and the new cell
                if (OptionSelectPopup.getAdapter(OptionSelectPopup.this).getSelectPosition() != position) {
                    // Capture the old index before it is replaced; notifying after the change
                    // would otherwise refresh the new cell twice.
                    int previous = OptionSelectPopup.getAdapter(OptionSelectPopup.this).getSelectPosition();
                    OptionSelectPopup.getAdapter(OptionSelectPopup.this).setSelectPosition(position);
                    OptionSelectPopup.getAdapter(OptionSelectPopup.this).notifyItemChanged(previous);
                    OptionSelectPopup.getAdapter(OptionSelectPopup.this).notifyItemChanged(position);
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnOptionSelectListener selectListener = OptionSelectPopup.this.getListener();
                if (selectListener != null) {
                    // The listener gets the adapter position, which equals the index in the list
                    // given to setData.
                    selectListener.onSelect(OptionSelectPopup.getAdapter(OptionSelectPopup.this).getSelectPosition());
                }
                OptionSelectPopup.this.y();
            }
        });
        // Cancel runs y() without calling the listener.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OptionSelectPopup.this.y();
            }
        });
    }

    /**
     * Selection resets to index 0 for every new list, so the first option is preselected and a
     * stale index is dropped.
     */
    public final void setData(List<String> list) {
        k_2.f(list, "list");
        StringAdapter stringAdapter = adapter;
        if (stringAdapter != null) {
            stringAdapter.setSelectPosition(0);
        } else {
            k_2.q("mAdapter");
            throw null;
        }
        StringAdapter stringAdapter2 = adapter;
        if (stringAdapter2 != null) {
            stringAdapter2.N(list);
        } else {
            k_2.q("mAdapter");
            throw null;
        }
    }

    public final void setListener(OnOptionSelectListener onOptionSelectListener) {
        listener = onOptionSelectListener;
    }
}
