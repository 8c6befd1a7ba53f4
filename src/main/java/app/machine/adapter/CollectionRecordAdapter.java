/*
 * RecyclerView adapter that fills each collection-record row with the coupon day, the coupon name,
 * the receive date and the validity range.
 */
package app.machine.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.CollectionRecord;

import app.base.adapter.AbstractLayoutAdapter;
import app.base.util.TimeUtil;

public final class CollectionRecordAdapter extends AbstractLayoutAdapter<CollectionRecord, BaseViewHolder> {
    public CollectionRecordAdapter() {
        super(R.layout.machine_rv_collection_record_item);
    }

    @Override
    public void convert(BaseViewHolder holder, CollectionRecord item) {
        // All three timestamps arrive as yyyyMMddHHmmss text, and TimeUtil reformats them to
        // yyyy.MM.dd, so the range row reads start - end with day precision only.
        holder.setText(R.id.itemRecordDay, item.getCouponDay())
                .setText(R.id.itemRecordTitle, item.getCouponName())
                .setText(R.id.itemRecordDate, "领券日期：" + TimeUtil.formatDate(item.getReceiveTime(), "yyyyMMddHHmmss", "yyyy.MM.dd"))
                .setText(R.id.itemRecordTimes, "生效期限：" + TimeUtil.formatDate(item.getCouponStartTime(), "yyyyMMddHHmmss", "yyyy.MM.dd") + " - " + TimeUtil.formatDate(item.getCouponEndTime(), "yyyyMMddHHmmss", "yyyy.MM.dd"));
    }
}
