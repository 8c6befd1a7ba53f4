package app.base.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.R;

import app.base.core.BaseApplication;

import java.util.List;

/**
 * @param <T> bean
 * @param <VH> ViewHolder
 */
public  abstract class AbstractListAdapter<T extends i.g.a.a.a.e.a_2, VH extends BaseViewHolder> extends i.g.a.a.a.a_2<T, VH> {

  public int emptyLayoutRes = R.layout.common_no_data;


  public AbstractListAdapter(List<T> list) {
    super(list);

  }


  @Override
  public void N(List<T> list) {
    // The empty layout is inflated and attached again on every call, after the superclass has
    // taken the list.
    super.N(list);
    showEmptyView();
  }

  // 设置数据后挂上空布局
  public final void showEmptyView() {
    // emptyLayoutRes is read here, so a change only affects later calls. Inflated with the
    // application context and no parent.
    View emptyView = View.inflate(BaseApplication.Companion.getInstance(), emptyLayoutRes, null);
    K(emptyView);
  }

}
