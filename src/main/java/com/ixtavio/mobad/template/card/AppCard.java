/*
 * Builds an app-install ad card entirely in code. A white rounded panel is pinned to the
 * bottom-left of the parent and holds an icon, a title with an ad label, a description and a
 * full-width action button; an app-info strip sits below the panel. The constructor creates and
 * nests every view, so each view field is set once construction finishes. bindData, setIcon,
 * bindExtra and setListener then fill or adjust those views. A null bitmap in setIcon hides the
 * icon and removes the text column's left gap. onShow, onHide and animateBackground are empty
 * here.
 */
package com.ixtavio.mobad.template.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.heytap.msp.mobad.api.R;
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

/**
 * 应用安装类型卡片
 */
public class AppCard extends BaseCard {
    /**
     * Application context taken from the constructor argument. Most child views and all dp
     * conversions use it, but the icon view is built with the original context.
     */
    private Context appContext;
    private RoundedFrameLayout cardView;
    private RoundedImageHolder iconImage;
    /**
     * Vertical column holding the title row and the description. Its 8dp left margin is the gap
     * after the icon, and setIcon clears that margin when there is no bitmap.
     */
    private LinearLayout textColumn;
    /**
     * Horizontal row of icon and text column. Its generated id is the anchor the button's BELOW
     * rule refers to.
     */
    private LinearLayout infoRow;
    private AdLabelView adLabel;
    private TextView titleView;
    private TextView descView;
    private RoundedFrameLayout buttonView;
    private TextView buttonText;
    private AppInfoView appInfoView;
    /**
     * Passed to AdLabelView.create when the ad label is built.
     */
    private AdData adData;

    @Override
    public void onShow() {
    }

    @Override
    public void animateBackground() {
    }

    @Override
    public void onHide() {
    }

    /**
     * A non-null bitmap shows the icon. A null bitmap hides it, so the text is not left indented
     * next to an empty slot.
     */
    @Override
    public void setIcon(Bitmap bitmap) {
        if (bitmap != null) {
            iconImage.setVisibility(VISIBLE);
            iconImage.setImageBitmap(bitmap);
        } else {
            iconImage.setVisibility(GONE);
            if (textColumn != null && infoRow != null) {
                // The cast holds because the constructor added textColumn with
                // LinearLayout.LayoutParams. updateViewLayout reapplies the edited params so
                // infoRow lays out again with a zero left margin.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textColumn.getLayoutParams();
                layoutParams.leftMargin = 0;
                infoRow.updateViewLayout(textColumn, layoutParams);
            }
        }
    }

    @Override
    public void bindExtra(AdExtra extra) {
        // Both targets are created in the constructor, so this only forwards the extra to the
        // label and the app-info strip.
        adLabel.setExtra(extra);
        appInfoView.applyExtra(extra);
    }

    @Override
    public void setListener(ShowListener listener) {
        // Only the action button receives the listener. A null listener is ignored, which leaves
        // any earlier binding on the button in place.
        if (listener != null && buttonView != null) {
            ViewBinder.bindListener(buttonView, listener);
        }
    }

    @Override
    public void bindData(AdMaterial material) {
        // A null material leaves all views as they were.
        if (material != null) {
            titleView.setText(material.title);
            descView.setText(material.description);
            buttonText.setText(material.actionText);
            // 广告标标签设置
            adLabel.setLabelInfo(material.labelMode, material.labelIcon, material.labelName, material.labelDesc, material.labelSource);
            // 应用信息设置
            AppInfo detail = material.appInfo;
            // Without app info the strip is hidden. With app info, primaryText and secondaryText
            // are passed on without an emptiness check.
            if (detail != null) {
                appInfoView.setAppInfo(detail.primaryText, detail.secondaryText);
            } else {
                appInfoView.setVisibility(GONE);
            }
        }
    }

    public AppCard(Context context, AdData adData) {
        super(context);
        this.appContext = context.getApplicationContext();
        this.adData = adData;
        // The card has a fixed width of 254dp and wraps its height. It sits at the parent bottom
        // with a 30dp bottom margin and a 24dp left margin.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dp2px(appContext, 254), LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootParams.bottomMargin = DisplayUtils.dp2px(appContext, 30);
        rootParams.leftMargin = DisplayUtils.dp2px(appContext, 24);
        this.setLayoutParams(rootParams);

        int contentPadding = DisplayUtils.dp2px(appContext, 16);
        cardView = new RoundedFrameLayout(appContext);
        // A generated id is needed because appInfoView is placed BELOW cardView further down.
        cardView.setId(View.generateViewId());
        cardView.setCornerRadius(DisplayUtils.dp2px(appContext, 16));
        cardView.setBackgroundColor(getResources().getColor(R.color.opos_mobad_white_color));
        // 16dp of padding on every side keeps the content off the rounded corners.
        cardView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(cardView, cardParams);

        this.infoRow = new LinearLayout(appContext);
        // The id must be set here, before the button's BELOW rule reads infoRow.getId().
        this.infoRow.setId(View.generateViewId());
        this.infoRow.setOrientation(LinearLayout.HORIZONTAL);
        this.infoRow.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.cardView.addView(this.infoRow, infoParams);

        // The icon is a 52dp square with 12dp corners. It is wrapped in bgLayout, which has the
        // same 12dp radius, so the clipping of the wrapper matches the image.
        iconImage = new RoundImageView(context, DisplayUtils.dp2px(appContext, 12));
        iconImage.setId(View.generateViewId());
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSize = DisplayUtils.dp2px(context, 52);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RoundedFrameLayout bgLayout = new RoundedFrameLayout(appContext);
        bgLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bgLayout.addView(iconImage, iconParams);
        bgLayout.setCornerRadius(DisplayUtils.dp2px(appContext, 12));
        this.infoRow.addView(bgLayout);

        this.textColumn = new LinearLayout(appContext);
        this.textColumn.setGravity(Gravity.CENTER_VERTICAL);
        this.textColumn.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 8dp gap between icon and text; setIcon sets it to 0 when the icon is hidden.
        columnParams.leftMargin = DisplayUtils.dp2px(appContext, 8);
        this.infoRow.addView(this.textColumn, columnParams);

        LinearLayout titleRow = new LinearLayout(appContext);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.CENTER_VERTICAL;
        this.textColumn.addView(titleRow, rowParams);

        this.titleView = new TextView(appContext);
        TextStyles.applyStyle(titleView);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 14);
        this.titleView.setTextColor(appContext.getResources().getColor(R.color.opos_mobad_retain_title_color));
        this.titleView.setLines(1);
        this.titleView.setSingleLine(true);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        this.titleView.setLayoutParams(titleParams);
        titleRow.addView(this.titleView);

        // The ad label is 14dp tall, sits 4dp after the title, and is created from this card's
        // adData.
        LinearLayout.LayoutParams adLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(getContext(), 14));
        adLabelParams.leftMargin = DisplayUtils.dp2px(getContext(), 4);
        this.adLabel = AdLabelView.create(getContext(), 1, 0, adData);
        titleRow.addView(this.adLabel, adLabelParams);

        this.descView = new TextView(appContext);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DisplayUtils.dp2px(appContext, 2);
        this.descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 12);
        // The description is limited to two lines and ends with an ellipsis when longer.
        this.descView.setMaxLines(2);
        this.descView.setGravity(Gravity.CENTER_VERTICAL);
        this.descView.setEllipsize(TextUtils.TruncateAt.END);
        this.descView.setTextColor(getResources().getColor(R.color.opos_mobad_retain_des_color));
        this.textColumn.addView(this.descView, descParams);

        buttonView = new RoundedFrameLayout(appContext);
        buttonView.setBackgroundColor(getResources().getColor(R.color.opos_mobad_install_button_color));
        // A fixed 90-pixel radius, not converted from dp, on a button 44dp tall.
        buttonView.setCornerRadius(90.0f);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(appContext, 44));
        // The button sits 12dp below infoRow and spans the panel width.
        buttonParams.addRule(RelativeLayout.BELOW, infoRow.getId());
        buttonParams.topMargin = DisplayUtils.dp2px(appContext, 12);
        cardView.addView(buttonView, buttonParams);

        buttonText = new TextView(appContext);
        // LengthFilter(4) caps the button label at four characters, so an actionText of six
        // characters shows only its first four.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        buttonText.setFilters(filters);
        buttonText.setTextColor(Color.WHITE);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 16);
        TextStyles.applyStyle(buttonText);
        RelativeLayout.LayoutParams buttonTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonTextParams.addRule(CENTER_IN_PARENT);
        buttonView.addView(buttonText, buttonTextParams);

        // 初始化应用信息容器
        appInfoView = new AppInfoView(appContext);
        appInfoView.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The strip goes below cardView, using the id generated earlier, with an 8dp gap, and
        // spans the card width.
        layoutParams.addRule(RelativeLayout.BELOW, cardView.getId());
        layoutParams.topMargin = DisplayUtils.dp2px(appContext, 8);
        this.addView(appInfoView, layoutParams);
    }
}
