/*
 * RecyclerView adapter that binds each item's subject and content into the question and answer
 * text views of one row.
 */
package app.machine.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.QuestionListBean;

import app.base.adapter.AbstractLayoutAdapter;

public final class QuestionAnswerAdapter extends AbstractLayoutAdapter<QuestionListBean, BaseViewHolder> {
    public QuestionAnswerAdapter() {
        super(R.layout.machine_rv_answer_question_item);
    }

    @Override
    public void convert(BaseViewHolder holder, QuestionListBean item) {
        // String.valueOf renders a null subject or content as the literal text null rather than
        // leaving the view empty.
        holder.setText(R.id.tvQuestion, String.valueOf(item.getSubject()));
        holder.setText(R.id.tvAnswer, String.valueOf(item.getContent()));
    }
}
