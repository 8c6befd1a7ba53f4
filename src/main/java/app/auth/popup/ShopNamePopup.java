/*
 * Centered popup that confirms a proposed shop name or lets the user edit the short name and pick
 * an industry category, reporting back through onConfirm. showWithShopName opens it: it stores the
 * callback and city, shows the preview city + name + last selected category name, and resets to
 * the read-only view. The change link swaps to the edit view, where typing, the server refresh and
 * category picks all rewrite the preview city + short name + category name. Submit strips the city
 * from that preview and sends it with the chosen category id; next sends a result flagged true
 * with no other data.
 */
package app.auth.popup;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.MccBeanResult;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import com.galbevo.auth.net.AuthNetWork;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.base.util.ToastUtils;
import app.resource.RxUtils;
import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;
import razerdp.basepopup.BasePopupWindow;
import kotlin.text.StringsKt;

/**
 * 商户门头名称确认弹窗
 */
public final class ShopNamePopup extends BasePopupWindow implements TextWatcher {
    
    /**
     * Each view is looked up once in the constructor, after setContentView, so all of these belong
     * to the inflated auth_shop_name_popup layout.
     */
    public final TextView nextButton;
    public final TextView titleText;
    public final TextView mccNameText;
    public final TextView shopNameText;
    public final TextView shopNamesText;
    public final TextView changeNameText;
    public final TextView submitButton;
    public final EditText shopNameEdit;
    public final ImageView refreshIcon;
    public final ImageView dismissIcon;
    public final LinearLayout looksLayout;
    public final LinearLayout changeLayout;
    public final LinearLayout shopNameLayout;
    
    /**
     * Current category; rebuilt on every showWithShopName and replaced by each category pick, then
     * read by the text watcher for the preview suffix and by submit for the id.
     */
    public MccBeanResult mccResult;
    public ShopNamePresenter presenter;
    /**
     * Receives the outcome of next or submit; when it is null those buttons only dismiss the
     * popup.
     */
    public Function1<? super MccBeanResult, kotlin.Unit> onConfirm;
    
    /**
     * These start non-null so the string concatenations below never insert the text null before a
     * value is assigned.
     */
    public String cityName = "";
    public String mccFullName = "";
    public String shopName = "";
    /**
     * selectedName and mccFullName outlive a dismissal: the next showWithShopName reuses them for
     * the preview suffix and the category label.
     */
    public String selectedName = "";
    
    public ShopNamePopup(Context context) {
        super(context);
        // Content must be set before the findViewById calls below, otherwise they would find no
        // views.
        setContentView(onCreateContentView());
        
        setPopupGravity(Gravity.CENTER);
        
        nextButton = (TextView) findViewById(R.id.tvNext);
        titleText = (TextView) findViewById(R.id.tvDiaTitle);
        mccNameText = (TextView) findViewById(R.id.tvMccName);
        changeNameText = (TextView) findViewById(R.id.tvChangeName);
        shopNameText = (TextView) findViewById(R.id.tvShopName);
        shopNamesText = (TextView) findViewById(R.id.tvShopNames);
        shopNameEdit = (EditText) findViewById(R.id.edtShopName);
        refreshIcon = (ImageView) findViewById(R.id.tvRefresh);
        submitButton = (TextView) findViewById(R.id.submitShopName);
        dismissIcon = (ImageView) findViewById(R.id.imgDismiss);
        looksLayout = (LinearLayout) findViewById(R.id.llLooks);
        changeLayout = (LinearLayout) findViewById(R.id.llChange);
        shopNameLayout = (LinearLayout) findViewById(R.id.llShopName);
        
        // Tapping outside does not close the popup; the close icon, next and submit call
        // dismiss().
        setOutSideDismiss(false);
        presenter = new ShopNamePresenter(context);
        
        // The presenter is created before the listeners are bound, though the category listener
        // still null-checks it.
        bindClickListeners();
    }
    
    // Popup content is created from the layout resource
    public View onCreateContentView() {
        return createPopupById(R.layout.auth_shop_name_popup);
    }
    
    public final void bindClickListeners() {
        // Confirms the name as shown: sends a result with every field null except the third, which
        // is true, then closes whether or not a callback is set.
        nextButton.setOnClickListener(v -> {
            Function1<? super MccBeanResult, kotlin.Unit> callback = onConfirm;
            if (callback != null) {
                callback.invoke(new MccBeanResult(null, null, true, null));
            }
            dismiss();
        });
        
        refreshIcon.setOnClickListener(v -> refreshShortName());
        
        dismissIcon.setOnClickListener(v -> dismiss());
        
        // Switches to the edit view in place; the read-only view comes back on the next
        // showWithShopName.
        changeNameText.setOnClickListener(v -> {
            titleText.setText("商户名称修改");
            looksLayout.setVisibility(View.GONE);
            changeLayout.setVisibility(View.VISIBLE);
        });
        
        mccNameText.setOnClickListener(v -> {
            if (presenter != null) {
                // Loads the category list for the stored shopName, which changes only through
                // setShopName, then registers the pick handler below.
                presenter.loadMccList(shopName);
            }
            
            if (presenter != null) {
                // On a pick, stores the category, keeps its name as selectedName and shows the
                // label mccName—name, e.g. A and B give A—B.
                presenter.selectMcc(it -> {
                    setMccResult(it);
                    setSelectedName(String.valueOf(it.getName()));
                    mccNameText.setText(it.getMccName() + "—" + it.getName());
                    
                    CharSequence text = shopNameEdit.getText();
                    // Both previews are rebuilt only when a short name has been typed; otherwise
                    // the new suffix appears on the next keystroke through onTextChanged.
                    if (text != null && text.length() != 0) {
                        shopNamesText.setText(cityName + shopNameEdit.getText() + it.getName());
                        shopNameText.setText(cityName + shopNameEdit.getText() + it.getName());
                    }
                    
                    // Saved so the same label is restored by the next showWithShopName.
                    setMccFullName(it.getMccName() + "—" + it.getName());
                    return kotlin.Unit.INSTANCE;
                });
            }
        });
        
        submitButton.setOnClickListener(v -> {
            // Checks run in order, short name first, then category label; either failure shows a
            // toast and leaves the popup open. The label is empty until a category has been picked
            // at least once.
            if (shopNameEdit.getText().toString().isEmpty()) {
                ToastUtils.show("请输入商户简称");
                return;
            }
            CharSequence mccText = mccNameText.getText();
            if (mccText == null || mccText.length() == 0) {
                ToastUtils.show("请选择行业类别");
                return;
            }
            
            Function1<? super MccBeanResult, kotlin.Unit> callback = onConfirm;
            if (callback != null) {
                // The short name is the preview with every case-sensitive occurrence of cityName
                // removed, e.g. city 杭州 and preview 杭州面馆快餐 give 面馆快餐, so the category suffix stays
                // in it; the id is null when mccResult is null.
                MccBeanResult result = new MccBeanResult(
                    StringsKt.replace(shopNamesText.getText().toString(), cityName, "", false),
                    mccResult != null ? mccResult.getId() : null,
                    false, null
                );
                callback.invoke(result);
            }
            dismiss();
        });
        
        // Registered last; the popup itself is the watcher, so onTextChanged keeps the preview in
        // step with the edit text.
        shopNameEdit.addTextChangedListener(this);
    }
    
    /**
     * Spins the icon and posts an empty request body to upInfo; on a successful response the
     * returned short name replaces the edit text, which through the watcher also refreshes the
     * preview. A non-success response leaves the text as it was.
     */
    public final void refreshShortName() {
        startRotateAnimation();
        Observable observable = AuthNetWork.getAuthApi()
            .upInfo(RequestFactory.buildEmptyRequestBody());
        
        RxUtils.subscribe(observable, new BaseObserver<ResponseInfo<StepResult>>() {
            @Override
            public void onNext(ResponseInfo<StepResult> response) {
                if (response.isSuccessResult()) {
                    shopNameEdit.setText(response.getData().getStepFour().getShorName());
                }
            }
        });
    }
    
    public final void startRotateAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0.0F, 360.0F);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // A repeat count of 2 gives three turns of 1000 ms each, about 3 s of spinning, started
        // independently of how long the request takes.
        animator.setRepeatCount(2);
        animator.start();
    }
    
    /**
     * city is kept for later previews and submit, but name is only displayed, not stored in
     * shopName; a new callback replaces any earlier one.
     */
    public final void showWithShopName(String city, String name, Function1<? super MccBeanResult, kotlin.Unit> callback) {
        onConfirm = callback;
        cityName = city;
        shopNameText.setText(city + name + selectedName);
        // The category is rebuilt here with a null id and selectedName as its first value.
        mccResult = new MccBeanResult(selectedName, null, false, null);
        mccNameText.setText(mccFullName);
        looksLayout.setVisibility(View.VISIBLE);
        changeLayout.setVisibility(View.GONE);
        showPopupWindow();
    }
    
    public final MccBeanResult getMccResult() {
        return mccResult;
    }
    
    public final void setMccResult(MccBeanResult result) {
        mccResult = result;
    }
    
    public final void setMccFullName(String s) {
        mccFullName = s;
    }
    
    public final void setSelectedName(String s) {
        selectedName = s;
    }
    
    public final void setShopName(String s) {
        shopName = s;
    }
    
    public final String getShopName() {
        return shopName;
    }
    
    public final String getCityName() {
        return cityName;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty short name hides the preview row; otherwise it shows city + typed text +
        // category name, e.g. city C, text X and category N give CXN, or just CX with no category
        // name.
        if (s == null || s.length() == 0) {
            shopNameLayout.setVisibility(View.GONE);
        } else {
            shopNameLayout.setVisibility(View.VISIBLE);
            String suffix = mccResult != null ? mccResult.getName() : null;
            shopNamesText.setText(cityName + s + (suffix != null ? suffix : ""));
        }
    }
    
    @Override
    public void afterTextChanged(Editable s) {}
}
