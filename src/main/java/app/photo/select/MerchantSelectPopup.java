/*
 * Shows a bottom sheet listing LoginResult entries and lets the user mark one row. On submit, the
 * marked entry goes to an optional listener and the popup closes. The selected index lives in
 * MerchantAdapter through getSelectPosition and setSelectPosition, not in this class: row taps
 * move it, submit reads it, and setData resets it. Each setData call therefore starts with the
 * first row selected.
 */
package app.photo.select;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.entity.LoginResult;

import app.photo.adapter.MerchantAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

public final class MerchantSelectPopup extends BasePopupWindow {
    /**
     * Optional. It is read only when submit is tapped, so it can be set or changed while the popup
     * is open.
     */
    public OnMerchantSelectListener listener;
    public TextView submitView;
    public RecyclerView recyclerView;
    public HcTextView titleView;
    /**
     * Holds both the rows and the selected index. It is created in setupViews, so it exists once
     * the constructor has finished.
     */
    public MerchantAdapter adapter;

    public interface OnMerchantSelectListener {
        void onSelect(LoginResult item);
    }

    public MerchantSelectPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setContentView(onCreateContentView());
        // Anchored to the bottom of the screen as a sheet rather than centred.
        setPopupGravity(Gravity.BOTTOM);
        recyclerView = findViewById(R.id.rvList);
        submitView = findViewById(R.id.tvSubmit);
        titleView = findViewById(R.id.titleTxt);
        // Must follow the findViewById calls, since setupViews uses recyclerView, submitView and
        // titleView.
        setupViews();
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.business_popup_mer);
    }

    public final OnMerchantSelectListener getListener() {
        return listener;
    }

    public final void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MerchantAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                // Move the selection and refresh both the old and the new row
                if (MerchantSelectPopup.this.adapter.getSelectPosition() != position) {
                    int previous = MerchantSelectPopup.this.adapter.getSelectPosition();
                    MerchantSelectPopup.this.adapter.setSelectPosition(position);
                    MerchantSelectPopup.this.adapter.notifyItemChanged(previous);
                    MerchantSelectPopup.this.adapter.notifyItemChanged(position);
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is optional; dismiss() runs whether or not one is set.
                OnMerchantSelectListener selectListener = MerchantSelectPopup.this.getListener();
                // With a listener set, submit needs a non-empty list, because the entry at the
                // selected index (0 after setData) is read from getData().
                if (selectListener != null) {
                    // The item passed is the entry of the adapter's getData() list at the current
                    // selection index.
                    selectListener.onSelect((LoginResult) MerchantSelectPopup.this.adapter.getData()
                            .get(MerchantSelectPopup.this.adapter.getSelectPosition()));
                }
                MerchantSelectPopup.this.dismiss();
            }
        });
        // Tapping the title runs dismiss() without notifying the listener.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MerchantSelectPopup.this.dismiss();
            }
        });
    }

    public final void setData(List<LoginResult> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // The index is reset before the list is replaced, so an index from an earlier, longer list
        // is never kept for a shorter one.
        adapter.setSelectPosition(0);
        adapter.setNewInstance(list);
    }

    public final void setListener(OnMerchantSelectListener listener) {
        // Passing null removes the listener; submit then only runs dismiss().
        this.listener = listener;
    }
}
