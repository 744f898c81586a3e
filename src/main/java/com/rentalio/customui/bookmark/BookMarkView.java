/*
 * A button that displays a bookmark icon glyph for the current page and switches between an
 * "added" glyph and a plain glyph, with SDK-configured colors, based on the bound BookMarkVO's
 * title and an availability flag. Taps go to a BoomarkActionListner supplied from outside. The
 * button also holds the BookmarkActionHandler that registers itself in actionHandler, and
 * dismisses its dialog when the window is hidden or the configuration changes. Before dismissing,
 * it sets the handler's configChanged flag, which decides whether the dismissal saves the
 * bookmark.
 */
package com.rentalio.customui.bookmark;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

public class BookMarkView extends Button implements View.OnClickListener {

    Context  context;

    /**
     * Starts as true, and only the two-argument setters change it, so the one-argument setData
     * keeps whatever value was set last.
     */
    Boolean  bookmarkAvailable = true;

    BoomarkActionListner listener;

    BookMarkVO data;

    private Typeface     typeface;

    /**
     * Package-visible so the BookmarkActionHandler constructor can store itself here; it stays
     * null until a handler is built for this button.
     */
    BookmarkActionHandler actionHandler;

    ThemeUserSettingVo themeSettings;

    public BookMarkView(Context context) {
        super(context);
        init(context);

    }

    public BookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setlistner(BoomarkActionListner listner) {
        this.listener = listner;
    }

    /**
     * All three constructors route here, so every instance registers itself as its own click
     * listener and reads the theme settings once.
     */
    private void init(Context context) {
        this.context = context;
        setAllCaps(false);

        themeSettings = KitabooSDKModel.getInstance().getThemeUserSettingVo();

        setOnClickListener(BookMarkView.this);
    }

    /**
     * for font set
     *
     * @param typefaceName
     */
    public void setUpIconFonts(String typefaceName) {

        if (typefaceName != null && !typefaceName.isEmpty()) {
            typeface = Typefaces.get(context, typefaceName);
        } else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }

        setAllCaps(false);
        setTypeface(typeface);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC);
        setText(PlayerUIConstants.BM_IC_TEXT);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE);

        setTextColor(Color.parseColor("#a9a9a9"));

        // setZ exists only from API 21, so older devices skip it; an elevation of 1 lifts the
        // button above siblings with the default elevation of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setZ(1.0f);
        }

    }

    /**
     * Refreshes the icon right away, using the availability flag from the last two-argument call
     * or the default true.
     */
    public void setData(BookMarkVO data) {

        this.data = data;

        setBookMarkVisibility();
    }

    public void setData(BookMarkVO data, boolean bookmarkAvailable) {

        this.bookmarkAvailable = bookmarkAvailable;
        this.data = data;

        setBookMarkVisibility();
    }

    /**
     * Stores the same state as the two-argument setData but does not redraw, so the icon keeps its
     * old look until setBookMarkVisibility runs.
     */
    public void setDataDummy(BookMarkVO data, boolean bookmarkAvailable) {

        this.bookmarkAvailable = bookmarkAvailable;
        this.data = data;
    }

    /**
     * Forces the plain glyph and default color without touching data or bookmarkAvailable, so a
     * later setBookMarkVisibility can switch the icon back.
     */
    public void setmBookmarkUnavailable() {
        setText(PlayerUIConstants.BM_IC_TEXT);

        // An empty configured color means no override, and the fixed fallback color is used
        // instead.
        if (!SDKManager.getInstance().getDefaultBookmarkIconColor().isEmpty()) {
            this.setTextColor(Color.parseColor(SDKManager.getInstance().getDefaultBookmarkIconColor()));
        } else {
            setTextColor(Color.parseColor("#a9a9a9"));
        }
    }

    public BookMarkVO getData() {

        return data;
    }

    public boolean isBookmarkavailable() {

        return bookmarkAvailable;
    }

    @Override
    public void onClick(View v) {
        // The view does no toggling of its own; whatever happens on tap is up to the listener
        // given to setlistner.
        listener.onBookmarkTap(v);
    }

    public void setBookMarkVisibility() {

        // Reads data, so setData or setDataDummy must run first. Both a non-empty title and
        // availability are needed for the added glyph. For example, a title with bookmarkAvailable
        // false still shows the plain glyph.
        if (!TextUtils.isEmpty(data.getBookmarkTitle()) && bookmarkAvailable) {
            setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
            if (!SDKManager.getInstance().getBookmarkIconColor().isEmpty()) {
                this.setTextColor(Color.parseColor(SDKManager.getInstance().getBookmarkIconColor()));
            } else {
                setTextColor(Color.parseColor("#a9a9a9"));
            }

        } else {
            setText(PlayerUIConstants.BM_IC_TEXT);
            if (!SDKManager.getInstance().getDefaultBookmarkIconColor().isEmpty()) {
                this.setTextColor(Color.parseColor(SDKManager.getInstance().getDefaultBookmarkIconColor()));
            } else {
                setTextColor(Color.parseColor("#a9a9a9"));
            }
        }
    }

    /**
     * Dismissing fires the handler's dialog dismiss listener, which saves the bookmark unless the
     * handler's configChanged flag is true.
     */
    public void destroy() {
        if (this.actionHandler != null) {
            this.actionHandler.dismiss();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A hidden window is treated as a real close: clearing the flag first makes the dismiss
        // save the bookmark and notify the dismiss listener.
        if (this.actionHandler != null) {
            this.actionHandler.setConfigChanged(false);
            this.actionHandler.dismiss();

        }
    };

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change the flag is set before dismissing, so the dialog closes
        // without saving or notifying. It stays true until setConfigChanged(false) is called
        // again.
        if (this.actionHandler != null) {
            this.actionHandler.setConfigChanged(true);
            this.actionHandler.dismiss();
        }
    };
}
