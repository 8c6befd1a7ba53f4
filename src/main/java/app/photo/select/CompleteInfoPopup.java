/*
 * Shows a centred message dialog with two text buttons, a tips line and a cancel area, set up
 * through chained setters that return the popup. The constructor inflates the layout, finds the
 * views and attaches both button listeners once. The setters only change texts and the two
 * callback fields, which the listeners read at tap time, so they can be called before or after
 * show(). Taps outside the popup do not close it.
 */
package app.photo.select;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbusiness.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

public final class CompleteInfoPopup extends BasePopupWindow {
    public TextView completeView;
    public Function0<Unit> completeCallback;
    public TextView closeView;
    /**
     * Passing null to setCloseButton clears a previously set callback, since only the text
     * argument is null-checked.
     */
    public Function0<Unit> closeCallback;
    public TextView spaceView;

    /**
     * Exposes the message view so callers can style it beyond what setMessage and alignMessageLeft
     * cover.
     */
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
        setPopupGravity(Gravity.CENTER);
        // Outside taps leave the popup open, so it closes only through a callback or an explicit
        // dismiss().
        setOutSideDismiss(false);
        messageView = findViewById(R.id.tvMessage);
        completeView = findViewById(R.id.rlComplete);
        closeView = findViewById(R.id.rlClose);
        tipsView = findViewById(R.id.tvTips);
        spaceView = findViewById(R.id.tvSpace);
        cancelLayout = findViewById(R.id.rlCancel);
        // Must run after the findViewById calls above, because it attaches listeners to closeView
        // and completeView.
        setClickListeners();
    }

    public final CompleteInfoPopup setTips(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        tipsView.setText(string);
        return this;
    }

    /**
     * Returns this for chaining.
     */
    public final CompleteInfoPopup alignMessageLeft() {
        // setGravity replaces the whole gravity value, so any centring from the layout is dropped
        // and the text sits left and at the top.
        messageView.setGravity(Gravity.LEFT);
        return this;
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_complete_info_tip);
    }

    /**
     * Neither click calls dismiss(). With no callback set a tap does nothing, so hiding the popup is up
     * to the callbacks.
     */
    public final void setClickListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function0<Unit> callback = closeCallback;
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function0<Unit> callback = completeCallback;
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
    }

    public final void hideCancel() {
        // spaceView is shown in place of the cancel area, and nothing in this class makes the
        // cancel area visible again.
        cancelLayout.setVisibility(View.GONE);
        spaceView.setVisibility(View.VISIBLE);
    }

    public final CompleteInfoPopup setCloseButton(String text, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(text, "text");
        closeCallback = callback;
        closeView.setText(text);
        return this;
    }

    public final CompleteInfoPopup setMessage(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        // FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older releases use the
        // single-argument fromHtml. Either way the string is parsed as HTML, so a literal '<' or
        // '&' in plain text is read as markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageView.setText(Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT));
        } else {
            messageView.setText(Html.fromHtml(string));
        }
        return this;
    }

    public final CompleteInfoPopup setCompleteButton(String text, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(text, "text");
        completeView.setText(text);
        completeCallback = callback;
        return this;
    }

    public final void show() {
        // The views already exist at this point, so setters called after show() update the visible
        // popup directly.
        showPopupWindow();
    }
}
