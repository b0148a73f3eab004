/*
 * Builds a countdown-style ad card centred at the bottom of its parent. A rounded outer frame
 * wraps a translucent black mask. Inside it, a 360dp content area holds an icon on the left, a
 * rounded timer pill on the right and, between them, a column of title, ad label, subtitle and,
 * for style 1, a fixed hint; an app-info strip sits below. The constructor's order matters: the
 * app info comes first because outerView is placed ABOVE its id, then the icon and timer, whose
 * ids the text column's RIGHT_OF and LEFT_OF rules read. bindData moves outerView depending on
 * whether app-info text is present. setListener stores the listener, which onHide and
 * animateBackground notify with highlightColor.
 */
package com.ixtavio.mobad.template.card;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.ixtavio.cmn.an.util.display.DisplayUtils;
import com.ixtavio.mobad.cmn.view.binding.ViewBinder;
import com.ixtavio.mobad.common.AdData;
import com.ixtavio.mobad.template.TemplateData.AdExtra;
import com.ixtavio.mobad.template.TextStyles;
import com.ixtavio.mobad.template.appinfo.AppInfoView;
import com.ixtavio.mobad.template.cmn.RoundImageView;
import com.ixtavio.mobad.template.cmn.RoundedFrameLayout;
import com.ixtavio.mobad.template.cmn.RoundedImageHolder;
import com.ixtavio.mobad.template.cmn.ShowListener;
import com.ixtavio.mobad.template.label.AdLabelView;
import com.ixtavio.mobad.template.material.AdMaterial;
import com.ixtavio.mobad.template.material.AppInfo;

public class CountdownCard extends BaseCard {
    private Context appContext;
    private RoundedFrameLayout outerView;                                         // 外层布局
    private RelativeLayout contentContainer;                                      // 主体内容布局
    private RoundedFrameLayout backgroundView;                                    // 倒计时区域背景布局
    private LinearLayout countdownRow;
    private RoundedImageHolder iconImage;                                         // 图标布局
    private TextView titleView;                                                   // 标题
    private AdLabelView adLabel;                                                  // 广告标示
    private TextView subtitleView;                                                // 副标题
    private TextView timerView;                                                   // 计时器布局
    /**
     * Null unless style is 1, because only initCountdownRow creates it, and only in that case.
     */
    private TextView hintView;                                                    // 提示文案
    private AppInfoView appInfoView;                                              // 应用信息布局
    /**
     * Set only by setListener with a non-null value; onHide and animateBackground pass it
     * highlightColor.
     */
    private ShowListener listener;
    private AdData adData;

    /**
     * Read once in initCountdownRow, where only the value 1 changes the layout by adding the hint
     * line.
     */
    private int style;
    /**
     * Horizontal row holding the title and the ad label; it is the first child of countdownRow.
     */
    private LinearLayout timerRow;

    /**
     * 倒计时卡片
     * @param context 上下文
     * @param adData 广告数据
     * @param style 卡片样式
     */
    public CountdownCard(Context context, AdData adData, int style) {
        super(context);
        this.appContext = context.getApplicationContext();
        this.adData = adData;
        this.style = style;
        // Assigns the inherited highlightColor. It is the end colour of the timer-background
        // animation and the value reported to the listener.
        highlightColor = Color.parseColor("#0066FF");

        // The instance initializer of the anonymous LayoutParams subclass adds the rules. The card
        // is centred horizontally at the parent bottom with a 16dp margin.
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT){
            {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addRule(RelativeLayout.CENTER_HORIZONTAL);
                bottomMargin = DisplayUtils.dp2px(appContext, 16);
            }
        });

        // Must run before outerParams below reads appInfoView.getId() for its ABOVE rule.
        initAppInfoView();

        outerView = new RoundedFrameLayout(appContext){
            {
                setCornerRadius(DisplayUtils.dp2px(appContext, 16));
            }
        };

        RoundedFrameLayout maskView = new RoundedFrameLayout(appContext){
            {
                setCornerRadius(DisplayUtils.dp2px(appContext, 16));
                // Black with alpha 0x99 (153 of 255, about 60% opacity) gives a translucent dark
                // panel behind the white text.
                setBackgroundColor(ColorUtils.setAlphaComponent(0xFF000000, 0x99));
            }
        };
        RelativeLayout.MarginLayoutParams maskParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Insets the mask by 1 pixel on every side inside outerView.
        maskParams.setMargins(1, 1, 1, 1);

        contentContainer = new RelativeLayout(appContext);
        // The content width is fixed at 360dp and its height wraps. It gets 12dp of padding on all
        // sides.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dp2px(appContext, 360), LayoutParams.WRAP_CONTENT);
        contentContainer.setPadding(DisplayUtils.dp2px(appContext, 12),
                DisplayUtils.dp2px(appContext, 12),
                DisplayUtils.dp2px(appContext, 12),
                DisplayUtils.dp2px(appContext, 12));

        maskView.addView(contentContainer, contentParams);

        outerView.addView(maskView, maskParams);
        RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Starts above the app-info strip; bindData may switch this to ALIGN_PARENT_BOTTOM when
        // there is no app info.
        outerParams.addRule(RelativeLayout.ABOVE, appInfoView.getId());
        outerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Only after this are the children built. The icon and the timer background must exist
        // before initCountdownRow, because its rules dereference iconImage and backgroundView.
        addView(outerView, outerParams);

        // 图标布局
        initIconView(context);
        // 计时器布局
        initTimerView(context);
        // 应用名称 +  副标题 布局
        initCountdownRow(context);
    }

    private void initAppInfoView() {
        appInfoView = new AppInfoView(appContext);
        // The generated id is the anchor for outerView's ABOVE rule in the constructor and in
        // bindData.
        appInfoView.setId(View.generateViewId());
        // 初始化应用信息布局添加至根布局中
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT){
            {
                addRule(RelativeLayout.CENTER_HORIZONTAL);
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        };
        this.addView(appInfoView, layoutParams);
    }

    /**
     * The text column is placed between the icon (RIGHT_OF) and the timer background (LEFT_OF),
     * with an 8dp margin on each side.
     */
    private void initCountdownRow(Context context) {
        countdownRow = new LinearLayout(context);
        countdownRow.setId(View.generateViewId());
        countdownRow.setOrientation(LinearLayout.VERTICAL);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT){
            {
                addRule(RelativeLayout.RIGHT_OF, iconImage.getId());
                addRule(RelativeLayout.LEFT_OF, backgroundView.getId());
                setMarginStart(DisplayUtils.dp2px(context, 8));
                setMarginEnd(DisplayUtils.dp2px(context, 8));
            }
        };
        countdownRow.setGravity(Gravity.CENTER_VERTICAL);

        timerRow = new LinearLayout(appContext);
        timerRow.setOrientation(LinearLayout.HORIZONTAL);
        timerRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.CENTER_VERTICAL;
        countdownRow.addView(timerRow, rowParams);

        // 标题文案
        titleView = new TextView(context);
        // The title is one line, at most 10 ems wide, and ends with an ellipsis when cut.
        titleView.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(Color.WHITE);
        TextStyles.applyStyle(titleView);
        titleView.setLines(1);
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 14);
        timerRow.addView(titleView);
        // 广告标识
        LinearLayout.LayoutParams adLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(getContext(), 14));
        adLabelParams.leftMargin = DisplayUtils.dp2px(getContext(), 4);
        // The label is 14dp tall, sits 4dp after the title, and is built from this card's adData.
        adLabel = AdLabelView.create(getContext(), 0, 0, adData);

        timerRow.addView(adLabel, adLabelParams);

        // The same 2dp gap is used above the subtitle and above the hint.
        int topMargin = DisplayUtils.dp2px(getContext(), 2);
        // 副标题文案
        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.LEFT);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 10);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.topMargin = topMargin;
        countdownRow.addView(subtitleView, subtitleParams);

        // Style 1 adds a fixed hint line meaning "after entering, the ad keeps counting down".
        if (style == 1){
            hintView = new TextView(appContext);
            hintView.setGravity(Gravity.LEFT);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 10);
            hintView.setMaxLines(1);
            hintView.setEllipsize(TextUtils.TruncateAt.END);
            // White at alpha 138 of 255 makes the hint dimmer than the title and subtitle.
            hintView.setTextColor(Color.argb(138, 255, 255, 255));
            hintView.setText("进入后，广告继续倒计时");
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hintParams.topMargin = topMargin;
            countdownRow.addView(hintView, hintParams);
        }

        // countdownRow is added last, after its RIGHT_OF and LEFT_OF anchors are already in
        // contentContainer.
        contentContainer.addView(countdownRow, params);
    }

    @Override
    public void onShow() {
    }

    /**
     * The listener is always told the highlight colour. When the inherited animateOnHide flag is
     * set, animateBackground then runs and notifies it a second time, so in that case the listener
     * gets two calls.
     */
    @Override
    public void onHide() {
        if (listener != null) {
            listener.onColorChanged(highlightColor);
        }
        if (animateOnHide) {
            animateBackground();
        }
    }

    /**
     * Notifies the listener, then animates the timer background.
     */
    @Override
    public void animateBackground() {
        if (listener != null) {
            listener.onColorChanged(highlightColor);
        }
        backgroundView.setBackgroundColor(highlightColor);
        // The "backgroundColor" property animates from baseColor to highlightColor over 350ms.
        // ArgbEvaluator blends each channel separately; a plain int interpolation of the packed
        // values would pass through unrelated colours.
        ObjectAnimator animator = ObjectAnimator.ofInt(backgroundView, "backgroundColor", baseColor, highlightColor);
        animator.setDuration(350);
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();
    }

    /**
     * The icon is a 40dp square with 8dp corners, vertically centred and at the left of
     * contentContainer by default.
     */
    private void initIconView(Context context) {
        // 图标布局
        iconImage = new RoundImageView(context, DisplayUtils.dp2px(appContext, 8));
        iconImage.setId(View.generateViewId());
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSize = DisplayUtils.dp2px(context, 40);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconImage.setLayoutParams(iconParams);

        contentContainer.addView(iconImage);
    }

    /**
     * A non-null bitmap shows the icon. For null, the icon is hidden and countdownRow is also
     * aligned to the parent's left edge, so the text starts where the icon was.
     */
    @Override
    public void setIcon(Bitmap bitmap) {
        if (bitmap != null) {
            iconImage.setVisibility(VISIBLE);
            iconImage.setImageBitmap(bitmap);
        } else {
            iconImage.setVisibility(GONE);
            // The instanceof check also rejects null params. The cast is to this class's
            // LayoutParams type, which is what initCountdownRow used.
            if (countdownRow != null && countdownRow.getLayoutParams() != null && countdownRow.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) countdownRow.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // updateViewLayout needs countdownRow to already be a child of contentContainer,
                // which it is once the constructor has finished.
                if (contentContainer.indexOfChild(countdownRow) >= 0) {
                    contentContainer.updateViewLayout(countdownRow, params);
                }
            }
        }
    }

    private void initTimerView(Context context) {
        backgroundView = new RoundedFrameLayout(context);
        RelativeLayout.LayoutParams backgroundViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backgroundViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The timer pill is right-aligned and vertically centred, and starts in the inherited
        // baseColor.
        backgroundViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backgroundView.setLayoutParams(backgroundViewParams);
        backgroundView.setId(View.generateViewId());
        backgroundView.setBackgroundColor(baseColor);

        timerView = new TextView(context);
        // The timer text is capped at four characters, 28dp tall, at most 80dp wide, with 12dp of
        // padding on each side.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        timerView.setFilters(filters);
        RelativeLayout.LayoutParams timerViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(context, 28));
        timerView.setLayoutParams(timerViewParams);
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 14);
        timerView.setGravity(Gravity.CENTER);
        timerView.setLines(1);
        timerView.setMaxWidth(DisplayUtils.dp2px(appContext, 80));
        int padding = DisplayUtils.dp2px(context, 12);
        timerView.setPadding(padding, 0, padding, 0);
        Paint paint = timerView.getPaint();
        // 设置字体粗体
        paint.setStrokeWidth(0.8f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        timerView.setTextColor(Color.WHITE);
        backgroundView.addView(timerView);

        // Posting defers the radius until after layout, when the timer height is known. Half the
        // height gives a pill shape: 28dp at density 3 is 84px, so the radius is 42px. If the
        // height is still 0, 16dp is used instead. The inherited destroyed flag skips the work
        // when the card is torn down before the post runs.
        timerView.post(new Runnable() {

            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                int radius;
                if (getTimerView(CountdownCard.this).getHeight() > 0){
                    radius = getTimerView(CountdownCard.this).getHeight() / 2;
                } else {
                    radius = DisplayUtils.dp2px(context, 16);
                }
                getBackgroundView(CountdownCard.this).setCornerRadius(radius);
            }
        });

        contentContainer.addView(backgroundView);
    }

    @Override
    public void bindViewBinder(ViewBinder viewBinder) {
        // Binds the whole card through outerView, not only the timer.
        ViewBinder.bind(outerView, viewBinder);
    }

    @Override
    public void bindExtra(AdExtra extra) {
        adLabel.setExtra(extra);
        appInfoView.applyExtra(extra);
    }

    @Override
    public void setListener(ShowListener listener) {
        // A null listener is ignored and the previous one is kept. Click handling is attached only
        // to the timer background.
        if (listener != null) {
            this.listener = listener;
            ViewBinder.bindListener(backgroundView, listener);
        }
    }

    @Override
    public void bindData(AdMaterial material) {
        if (material != null) {
            titleView.setText(material.title);
            subtitleView.setText(material.description);
            timerView.setText(material.actionText);
            // 广告标标签设置
            adLabel.setLabel(material.labelMode, material.labelIcon, material.labelShortName, material.labelSource);
            // 应用信息设置
            AppInfo extraMaterial = material.appInfo;
            // Both app-info texts must be non-empty. A present primaryText with an empty
            // secondaryText falls to the else branch, which hides the strip.
            if (extraMaterial != null && !TextUtils.isEmpty(extraMaterial.primaryText) && !TextUtils.isEmpty(material.appInfo.secondaryText)) {
                appInfoView.setAppInfo(material.appInfo.primaryText, material.appInfo.secondaryText);
                appInfoView.setVisibility(VISIBLE);
                if (outerView != null && outerView.getLayoutParams() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outerView.getLayoutParams();
                    // Removes ALIGN_PARENT_BOTTOM, which an earlier call may have added, so it
                    // does not conflict with ABOVE. The card then sits 12dp above the strip.
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ABOVE, appInfoView.getId());
                    layoutParams.bottomMargin = DisplayUtils.dp2px(appContext, 12);
                    outerView.setLayoutParams(layoutParams);
                }
            } else {
                appInfoView.setVisibility(GONE);
                if (outerView != null && outerView.getLayoutParams() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outerView.getLayoutParams();
                    // Without the strip, ABOVE is dropped so outerView goes to the parent bottom
                    // instead of anchoring to a GONE view.
                    layoutParams.removeRule(RelativeLayout.ABOVE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    outerView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Static accessor used by the posted Runnable in initTimerView to reach the timer view.
     */
    public static TextView getTimerView(CountdownCard card) {
        return card.timerView;
    }

    public static RoundedFrameLayout getBackgroundView(CountdownCard card) {
        return card.backgroundView;
    }
}
