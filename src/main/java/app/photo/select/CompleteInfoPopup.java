package app.photo.select;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbase.widget.TitleSplitAndLineView;
import com.galbevo.commonbusiness.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

/**
 * Message popup with a complete button and a close button, each running an optional callback.
 */
public final class CompleteInfoPopup extends BasePopupWindow {
    public TextView completeView;
    public Function0<Unit> completeCallback;
    public TextView closeView;
    public Function0<Unit> closeCallback;
    public TextView spaceView;

    public final TextView getMessageView() {
        return messageView;
    }

    public TextView messageView;
    public TextView tipsView;
    public HcRelativeLayout cancelLayout;

    public CompleteInfoPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setContentView(onCreateContentView());
        setPopupGravity(17);
        setOutSideDismiss(false);
        View message = findViewById(R.id.tvMessage);
        Intrinsics.checkNotNullExpressionValue(message, "findViewById(R.id.tvMessage)");
        messageView = (TextView) message;
        View complete = findViewById(R.id.rlComplete);
        Intrinsics.checkNotNullExpressionValue(complete, "findViewById(R.id.rlComplete)");
        completeView = (TextView) complete;
        View close = findViewById(R.id.rlClose);
        Intrinsics.checkNotNullExpressionValue(close, "findViewById(R.id.rlClose)");
        closeView = (TextView) close;
        View tips = findViewById(R.id.tvTips);
        Intrinsics.checkNotNullExpressionValue(tips, "findViewById(R.id.tvTips)");
        tipsView = (TextView) tips;
        View space = findViewById(R.id.tvSpace);
        Intrinsics.checkNotNullExpressionValue(space, "findViewById(R.id.tvSpace)");
        spaceView = (TextView) space;
        View cancel = findViewById(R.id.rlCancel);
        Intrinsics.checkNotNullExpressionValue(cancel, "findViewById(R.id.rlCancel)");
        cancelLayout = (HcRelativeLayout) cancel;
        View line = findViewById(R.id.line);
        Intrinsics.checkNotNullExpressionValue(line, "findViewById(R.id.line)");
        TitleSplitAndLineView titleSplitAndLineView = (TitleSplitAndLineView) line;
        setClickListeners();
    }

    /**
     * Default-argument helper. Bit 1 of mask substitutes the default text and bit 2 a null
     * callback. Mask 3 uses both defaults; mask 2 keeps the given text and drops the callback.
     */
    public static CompleteInfoPopup setCompleteButtonDefaults$default(CompleteInfoPopup completeInfoPopup, String str, Function0 callback, int mask, Object obj) {
        if ((mask & 1) != 0) {
            str = "完善信息";
        }
        if ((mask & 2) != 0) {
            callback = null;
        }
        return completeInfoPopup.setCompleteButton(str, callback);
    }

    public static final Function0 getCloseCallback(CompleteInfoPopup popup) {
        return popup.closeCallback;
    }

    public static final Function0 getCompleteCallback(CompleteInfoPopup popup) {
        return popup.completeCallback;
    }

    /**
     * Same mask rules as the complete button, but with the close button's default text.
     */
    public static CompleteInfoPopup setCloseButtonDefaults$default(CompleteInfoPopup completeInfoPopup, String str, Function0 callback, int mask, Object obj) {
        if ((mask & 1) != 0) {
            str = "稍后完善";
        }
        if ((mask & 2) != 0) {
            callback = null;
        }
        return completeInfoPopup.setCloseButton(str, callback);
    }

    public final CompleteInfoPopup setTips(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        tipsView.setText(string);
        return this;
    }

    /**
     * 3 is Gravity.LEFT; returns this for chaining.
     */
    public final CompleteInfoPopup alignMessageLeft() {
        messageView.setGravity(3);
        return this;
    }

    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_complete_info_tip);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.popup_complete_info_tip)");
        return view;
    }

    /**
     * Neither click calls dismiss(). With no callback set a tap does nothing, so hiding the popup is up
     * to the callbacks.
     */
    public final void setClickListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function0 callback = CompleteInfoPopup.getCloseCallback(CompleteInfoPopup.this);
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function0 callback = CompleteInfoPopup.getCompleteCallback(CompleteInfoPopup.this);
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
    }

    /**
     * Cancel layout becomes GONE and spaceView VISIBLE in its place.
     */
    public final void hideCancel() {
        cancelLayout.setVisibility(8);
        spaceView.setVisibility(0);
    }

    /**
     * Passing null clears an earlier callback, leaving the button inert.
     */
    public final CompleteInfoPopup setCloseButton(String str, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(str, "text");
        closeCallback = callback;
        closeView.setText(str);
        return this;
    }

    public final CompleteInfoPopup setMessage(String str) {
        Intrinsics.checkNotNullParameter(str, "string");
        // The flags overload of Html.fromHtml exists only from API 24; older devices use the
        // single-argument form. Either way the string is parsed as HTML, not shown literally.
        if (Build.VERSION.SDK_INT >= 24) {
            messageView.setText(Html.fromHtml(str, 63));
        } else {
            messageView.setText(Html.fromHtml(str));
        }
        return this;
    }

    /**
     * Passing null clears an earlier callback, leaving the button inert.
     */
    public final CompleteInfoPopup setCompleteButton(String str, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(str, "text");
        completeView.setText(str);
        completeCallback = callback;
        return this;
    }

    public final void show() {
        showPopupWindow();
    }
}
