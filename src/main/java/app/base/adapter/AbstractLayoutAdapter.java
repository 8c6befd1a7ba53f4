/*
 * Base for single-layout lists that shows a shared no-data layout: every setNewInstance call hands
 * the list to the base adapter, then inflates emptyLayoutRes and attaches it as the empty view.
 */
package app.base.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.R;

import app.base.core.BaseApplication;

import java.util.List;

/**
 * @param <T> bean
 * @param <VH> ViewHolder
 * @描述 基础适配器
 */
public abstract class AbstractLayoutAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

  /**
   * Change this before setNewInstance, since it is read only when the empty view is inflated.
   */
  public int emptyLayoutRes = R.layout.common_no_data;

  public AbstractLayoutAdapter(int layoutResId) {
    super(layoutResId, null);
  }

  @Override
  public void setNewInstance(List<T> list) {
    super.setNewInstance(list);
    showEmptyView();
  }

  // 设置数据后挂上空布局
  public final void showEmptyView() {
    View emptyView = View.inflate(BaseApplication.Companion.getInstance(), emptyLayoutRes, null);
    setEmptyView(emptyView);
  }


}
