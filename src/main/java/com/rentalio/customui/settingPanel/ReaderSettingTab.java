/*
 * Builds a reader settings panel where the user picks one of three colour modes (night, day or
 * sepia) and toggles a scroll switch, and it reports each choice to an IEpubSettingPanelListner.
 * Only the four-argument constructor inflates the layout. initPanel then finds the views, wires up
 * the switch and the buttons, and reads the saved per-user, per-book mode and scroll direction
 * from the "setting_panel_pref" shared preferences to set the starting state. Clicks go through
 * onClick, which calls the listener and restyles the three mode buttons so that one of them shows
 * the selected background.
 */
package com.rentalio.customui.settingPanel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

/**
 * Also acts as the click handler for the three mode buttons and the reset text.
 */
public class ReaderSettingTab extends FrameLayout implements View.OnClickListener {

    /**
     * Set only by the two constructors that take extra arguments. initPanel and initScrollSwitch
     * call methods on it, so those paths need one of those constructors.
     */
    private Context context = null;
    /**
     * Stored only by the (Context, int) constructor and not read anywhere in this class.
     */
    private int pageIndex = 0;

    private IEpubSettingPanelListner listener;
    private LinearLayout mainPanel;
    private SwitchCompat scrollModeSwitch;
    private TextView resetSettingText;

    private LinearLayout modePanel;
    private TextView nightModeText;
    private TextView dayModeText;
    private TextView sepiaModeText;
    private LinearLayout scrollLayout;
    private TextView modeTitleText;
    /**
     * When true, initModePanel gives the mode row 9 px of padding at top and bottom. When false,
     * the row has no padding.
     */
    private boolean useTopBottomPadding;
    // set while the switch is changed programmatically so the listener is not notified
    private boolean ignoreSwitchChange;

    // backgrounds of the mode buttons: unselected (grey border) and selected
    private GradientDrawable blackGreyBackground;
    private GradientDrawable whiteGreyBackground;
    private GradientDrawable creamGreyBackground;
    private GradientDrawable nightBackground;
    private GradientDrawable dayBackground;
    private GradientDrawable sepiaBackground;

    public ReaderSettingTab(@NonNull Context context) {
        super(context);
    }

    public ReaderSettingTab(Context context, int pageIndex) {
        super(context);
        this.context = context;
        this.pageIndex = pageIndex;
    }

    public ReaderSettingTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderSettingTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener may be null. Each listener call in this class is guarded, but onClick then
     * skips both the call and the restyling of the buttons.
     */
    public ReaderSettingTab(Context context, IEpubSettingPanelListner listener, ThemeUserSettingVo themeVo, boolean useTopBottomPadding) {
        super(context);
        this.useTopBottomPadding = useTopBottomPadding;
        this.listener = listener;
        this.context = context;

        initializeContext(context, R.layout.reader_settings_panel, themeVo);
    }

    public void initializeContext(Context context, int layoutID, ThemeUserSettingVo themeVo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated layout to this FrameLayout, so findViewById on this
        // view finds its children.
        View v = inflater.inflate(layoutID, this, true);
        initPanel(v, themeVo);
    }

    private void initPanel(View v, ThemeUserSettingVo themeVo) {

        mainPanel = (LinearLayout) findViewById(R.id.ll_reader_main_panel);

        // MATCH_PARENT in both directions, with side and top margins taken from dimension
        // resources and no bottom margin.
        FrameLayout.LayoutParams mainPanelParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mainPanelParams.setMargins((int) context.getResources().getDimension(R.dimen.setting_left_right_margin),
                (int) context.getResources().getDimension(R.dimen.reader_setting_margin_from_top),
                (int) context.getResources().getDimension(R.dimen.setting_left_right_margin),
                0);

        mainPanel.setLayoutParams(mainPanelParams);
        scrollLayout = (LinearLayout) findViewById(R.id.scroll_layout);
        scrollLayout.setVisibility(View.VISIBLE);
        // This must run before setThemeToView, which sets backgrounds on the mode TextViews that
        // initModePanel looks up. With the calls swapped, those fields would still be null.
        initModePanel(v);
        initScrollSwitch(v);
        refreshContent();
        refreshLayout();
        setThemeToView(themeVo);
        resetSettingText = (TextView) findViewById(R.id.tv_reset_setting);
        resetSettingText.setOnClickListener(this);
        // The reset text's listener is attached after the mode buttons have been set up. Reset
        // shares the onClick that also handles the mode buttons.
        resetSettingText.setTextColor(Color.RED);
    }

    private void setThemeToView(ThemeUserSettingVo themeVo) {

        long userID = KitabooSDKModel.getInstance().getUserID();
        long bookID = SDKManager.getInstance().getGetLocalBookData().getBookID();


        // The preference key is unique to each user and book. For example, user 12 and book 34
        // give "12_34_day_night_mode".
        final String KEY_DAY_NIGHT_MODE = userID + "_" + bookID + "_day_night_mode";

        // If nothing is stored, the value is "Day", which falls to the else branch below and
        // selects the day button.
        String selectedMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KEY_DAY_NIGHT_MODE, "Day");

        // Eight equal radius values shared by all six backgrounds, so every mode button has the
        // same rounded shape.
        float[] mNright = new float[]{8, 8, 8, 8, 8, 8, 8, 8};

        // The three selected variants pass 2 and a fixed accent colour as the last two arguments.
        // The unselected variants below pass 0 and the light grey resource colour. Otherwise the
        // two sets share the same fills.
        nightBackground = Utils.getRectAngleDrawable(Color.parseColor("#000000"), mNright, 2, Color.parseColor("#065c87"));
        dayBackground = Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), mNright, 2, Color.parseColor("#065c87"));
        sepiaBackground = Utils.getRectAngleDrawable(Color.parseColor("#ffefc4"), mNright, 2, Color.parseColor("#065c87"));

        blackGreyBackground = Utils.getRectAngleDrawable(Color.parseColor("#000000"), mNright, 0, getResources().getColor(R.color.light_grey));
        whiteGreyBackground = Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), mNright, 0, getResources().getColor(R.color.light_grey));
        creamGreyBackground = Utils.getRectAngleDrawable(Color.parseColor("#ffefc4"), mNright, 0, getResources().getColor(R.color.light_grey));

        // Any stored value other than "nightMode" or "Sepia", including the "Day" default, is
        // shown as day mode.
        if (selectedMode.equals("nightMode")) {
            nightModeText.setBackground(nightBackground);
            dayModeText.setBackground(whiteGreyBackground);
            sepiaModeText.setBackground(creamGreyBackground);
        } else if (selectedMode.equals("Sepia")) {
            nightModeText.setBackground(blackGreyBackground);
            dayModeText.setBackground(whiteGreyBackground);
            sepiaModeText.setBackground(sepiaBackground);
        } else {
            nightModeText.setBackground(blackGreyBackground);
            dayModeText.setBackground(dayBackground);
            sepiaModeText.setBackground(creamGreyBackground);
        }
        // Each button's text colour is fixed to suit its own fill, whichever mode is selected.
        nightModeText.setTextColor(Color.parseColor("#fefefe"));
        dayModeText.setTextColor(Color.parseColor("#333333"));
        sepiaModeText.setTextColor(Color.parseColor("#804715"));
    }

    private void initScrollSwitch(View v) {

        // ColorStateList uses the first state row that matches. Row 0 (not checked) matches an
        // unchecked switch, and row 1 matches a checked one. Each colour array below is indexed in
        // the same order.
        int myintList[][] = {
                {-android.R.attr.state_checked},
                {android.R.attr.state_checked}
        };

        //-----------for switch item------------------
        int switchThumbColorList[] = new int[]{
                Color.WHITE,
                context.getResources().getColor(R.color.kitaboo_main_color)
        };

        int switchTrackColorList[] = new int[]{
                Color.GRAY,
                context.getResources().getColor(R.color.transparent_kitaboo_main_color)
        };

        scrollModeSwitch = (SwitchCompat) v.findViewById(R.id.scroll_mode);

        ColorStateList thumbColorList = new ColorStateList(myintList, switchThumbColorList);
        ColorStateList trackColorList = new ColorStateList(myintList, switchTrackColorList);

        DrawableCompat.setTintList(DrawableCompat.wrap(scrollModeSwitch.getThumbDrawable()), thumbColorList);
        DrawableCompat.setTintList(DrawableCompat.wrap(scrollModeSwitch.getTrackDrawable()), trackColorList);

        scrollModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // When ignoreSwitchChange is set, one change is swallowed and the flag is cleared,
                // so only the next real toggle reaches the listener.
                if (!ignoreSwitchChange) {
                    if (checked) {
                        if (listener != null)
                            listener.onScrollmodePressed(true);
                    } else {
                        if (listener != null)
                            listener.onScrollmodePressed(false);
                    }
                } else ignoreSwitchChange = false;
            }
        });

        long UserId = KitabooSDKModel.getInstance().getUserID();
        long bookID = SDKManager.getInstance().getGetLocalBookData().getBookID();
        // The key follows the same userID_bookID pattern as the mode key. For example, user 12 and
        // book 34 give "12_34_scroll_mode_H_V".
        final String epubScrollModeKey = UserId + "_" + bookID + "_scroll_mode_H_V";

        // The comparison ignores case. So "HORIZONTAL", "horizontal" or a missing value (default
        // "HORIZONTAL") leave the switch off, and any other stored value turns it on.
        String currentScrollMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", epubScrollModeKey, "HORIZONTAL");
        if (currentScrollMode.equalsIgnoreCase("HORIZONTAL")) {
            ignoreSwitchChange = false;
            scrollModeSwitch.setChecked(false);
        } else {
            // The flag is set before setChecked(true) so that restoring the saved state is not
            // reported to the listener as a user toggle.
            ignoreSwitchChange = true;
            scrollModeSwitch.setChecked(true);
        }
    }

    private void initModePanel(View v) {
        modePanel = (LinearLayout) findViewById(R.id.ll_mode_panel);
        if (useTopBottomPadding) {
            // setPadding takes raw pixels, so these values do not scale with screen density.
            modePanel.setPadding(0, 9, 0, 9);
        } else {
            modePanel.setPadding(0, 0, 0, 0);
        }
        modeTitleText = (TextView) v.findViewById(R.id.tv_mode_txt);
        nightModeText = (TextView) v.findViewById(R.id.tv_night_mode);
        dayModeText = (TextView) v.findViewById(R.id.tv_day_mode);
        sepiaModeText = (TextView) v.findViewById(R.id.tv_sepia_mode);

        // Pixel padding with a larger bottom than top, applied the same way to all three mode
        // buttons.
        nightModeText.setPadding(0, 5, 0, 15);
        dayModeText.setPadding(0, 5, 0, 15);
        sepiaModeText.setPadding(0, 5, 0, 15);
        modeTitleText.setTextColor(Color.parseColor("#333333"));
        nightModeText.setOnClickListener(this);
        dayModeText.setOnClickListener(this);
        sepiaModeText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by reference against the fields set in initModePanel and initPanel.
        if (v == nightModeText) {
            if (listener != null) {
                listener.onNightmodePressed(true);
                nightModeText.setBackground(nightBackground);
                dayModeText.setBackground(whiteGreyBackground);
                sepiaModeText.setBackground(creamGreyBackground);
            }
        } else if (v == dayModeText) {
            if (listener != null) {
                // The day button reports through onSepiaModeClicked with false, while night mode
                // uses its own callback.
                listener.onSepiaModeClicked(false);

                nightModeText.setBackground(blackGreyBackground);
                dayModeText.setBackground(dayBackground);
                sepiaModeText.setBackground(creamGreyBackground);
            }

        } else if (v == sepiaModeText) {
            if (listener != null) {
                listener.onSepiaModeClicked(true);
                nightModeText.setBackground(blackGreyBackground);
                dayModeText.setBackground(whiteGreyBackground);
                sepiaModeText.setBackground(sepiaBackground);
            }
        } else if (v == resetSettingText) {

            // Reset restores the day-mode look and then reports horizontal scrolling.
            if (listener != null) {
                listener.onSepiaModeClicked(false);
                nightModeText.setBackground(blackGreyBackground);
                dayModeText.setBackground(dayBackground);
                sepiaModeText.setBackground(creamGreyBackground);
            }
            if (listener != null)
                listener.onScrollmodePressed(false);
            // This unchecks the switch without setting ignoreSwitchChange. If the switch was on,
            // its listener also runs and calls onScrollmodePressed(false).
            scrollModeSwitch.setChecked(false);

        }
    }

    /**
     * Called from initPanel after the switch has been set up.
     */
    private void refreshLayout() {

    }

    /**
     * Called from initPanel just before refreshLayout.
     */
    private void refreshContent() {

    }

}
