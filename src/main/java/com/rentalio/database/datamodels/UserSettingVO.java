/*
 * Holds one user's display and feature settings: many color, font-size and font-face strings
 * seeded from StyleKeys, boolean feature switches, a pen color array, theme and font JSON
 * locations with their checksums, and a list of settings listeners. Nearly every member is a plain
 * getter or setter over one field with no validation, so a getter returns exactly what a setter
 * last stored, or the declared default. updateSettingsFromService is the one flow with logic. It
 * copies logo URLs, theme and font JSON data and feature flags from another instance, then
 * notifies every listener that can still be reached through broadcastChangeToListeners. Listeners
 * are held behind SoftReference, so the collector may clear them, and both removal and broadcast
 * skip cleared entries.
 */
package com.rentalio.database.datamodels;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.SettingsListener;
import com.rentalio.commons.utils.StyleKeys;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Instances are mutable and nothing in the class synchronizes field or list access, so code that
 * shares one instance across threads must coordinate its own reads and writes. The listener list
 * is the only state the class acts on by itself; every other field changes only through a setter
 * or through updateSettingsFromService.
 */
public class UserSettingVO implements IDestroyable {

    /**
     * The getter keeps the field's m prefix in its name. copyFeatureFlags reads the source
     * object's value through this exact method, so renaming it means updating that call as well.
     * The field defaults to false.
     */
    public boolean ismBookDownloadSizePopup() {
        return mBookDownloadSizePopup;
    }

    /**
     * This stores the flag as given. A later updateSettingsFromService overwrites it with the
     * source object's value, so a local change made here lasts only until the next service update.
     */
    public void setmBookDownloadSizePopup(boolean pIsmBookDownloadSizePopup) {
        this.mBookDownloadSizePopup = pIsmBookDownloadSizePopup;
    }

    /**
     * copyFeatureFlags calls the getIsm getters for the new bookshelf, bookmark and old bookshelf
     * flags on the source object. All three fields default to false.
     */
    public boolean getIsmNewBookShelfEnable() {
        return mNewBookShelfEnable;
    }

    public void setmNewBookShelfEnable(boolean pIsmNewBookShelfEnable) {
        this.mNewBookShelfEnable = pIsmNewBookShelfEnable;
    }

    public boolean getIsmBookmarkEnable() {
        return mBookmarkEnable;
    }

    public void setmBookmarkEnable(boolean pIsmBookmarkEnable) {
        this.mBookmarkEnable = pIsmBookmarkEnable;
    }

    public boolean getIsmOldBookShelfEnable() {
        return mOldBookShelfEnable;
    }

    /**
     * The old and new bookshelf flags are stored independently. Nothing here stops both from being
     * true or both from being false, so any rule that picks one layout has to live in the caller.
     */
    public void setmOldBookShelfEnable(boolean pIsmOldBookShelfEnable) {
        this.mOldBookShelfEnable = pIsmOldBookShelfEnable;
    }

    /**
     * Each style getter returns the field as stored. Before any setter runs, that is the StyleKeys
     * constant assigned in the field declarations lower down. updateSettingsFromService never
     * touches these style fields, so only the matching setter changes them.
     */
    public String getDefaultChapterNameColor() {
        return mDefaultChapterNameColor;
    }

    /**
     * Style setters accept any string with no format check, including null or an empty value.
     * Whatever is stored here is handed back unchanged to anyone who reads the getter.
     */
    public void setDefaultChapterNameColor(String defaultChapterNameColor) {
        this.mDefaultChapterNameColor = defaultChapterNameColor;
    }

    /**
     * The selected and unselected border colors are separate fields with separate StyleKeys
     * defaults. Setting one does not change the other.
     */
    public String getBookUnselectedBorderColor() {
        return mBookUnselectedBorderColor;
    }

    public void setBookUnselectedBorderColor(String bookUnselectedBorderColor) {
        this.mBookUnselectedBorderColor = bookUnselectedBorderColor;
    }

    public String getBookSelectedBorderColor() {
        return mBookSelectedBorderColor;
    }

    public void setBookSelectedBorderColor(String bookSelectedBorderColor) {
        this.mBookSelectedBorderColor = bookSelectedBorderColor;
    }

    /**
     * The category item icon color is declared near the top of the field list, apart from the
     * other side menu category fields, but it behaves the same way: it defaults to a StyleKeys
     * constant and changes only through this setter.
     */
    public String getSideMenuCategoryItemIconColor() {
        return mSideMenuCategoryItemIconColor;
    }

    public void setSideMenuCategoryItemIconColor(String sideMenuCategoryItemIconColor) {
        this.mSideMenuCategoryItemIconColor = sideMenuCategoryItemIconColor;
    }

    public String getBookCollectionBackground() {

        return mBookCollectionBackground;
    }

    public void setBookCollectionBackground(String bookCollectionBackground) {

        this.mBookCollectionBackground = bookCollectionBackground;
    }

    public String getBookCollectionColor() {

        return mBookCollectionColor;
    }


    public void setBookCollectionColor(String bookCollectionColor) {

        this.mBookCollectionColor = bookCollectionColor;
    }

    /**
     * Font sizes are kept as strings rather than numbers. Any parsing into a numeric size happens
     * in the caller, and a malformed value is stored here without complaint.
     */
    public String getBookShelfFontSize() {
        return mBookShelfFontSize;
    }

    public void setBookShelfFontSize(String bookShelfFontSize) {
        this.mBookShelfFontSize = bookShelfFontSize;
    }

    public String getBookShelfHeaderFontSize() {
        return mBookShelfHeaderFontSize;
    }

    public void setBookShelfHeaderFontSize(String bookShelfHeaderFontSize) {
        this.mBookShelfHeaderFontSize = bookShelfHeaderFontSize;
    }

    /**
     * Every font face field starts at StyleKeys.defaultFontFace. Until a setter runs, all screen
     * areas that read a face share that one value.
     */
    public String getBookShelfHeaderFontFace() {
        return mBookShelfHeaderFontFace;
    }

    public void setBookShelfHeaderFontFace(String bookShelfHeaderFontFace) {
        this.mBookShelfHeaderFontFace = bookShelfHeaderFontFace;
    }

    /**
     * The download color and download font size default from their own StyleKeys constants and are
     * not part of the service copy.
     */
    public String getDownloadColor() {
        return mDownloadColor;
    }

    public void setDownloadColor(String downloadColor) {
        this.mDownloadColor = downloadColor;
    }

    public String getDownloadFontSize() {
        return mDownloadFontSize;
    }

    public void setDownloadFontSize(String downloadFontSize) {
        this.mDownloadFontSize = downloadFontSize;
    }

    public String getSideMenuBackground() {
        return mSideMenuBackground;

    }

    public void setSideMenuBackground(String sideMenuBackground) {
        this.mSideMenuBackground = sideMenuBackground;
    }

    /**
     * The dotted line value is a single string like the others; this class does not know whether
     * callers treat it as a color or as another kind of value.
     */
    public String getSideMenuDottedLine() {
        return mSideMenuDottedLine;
    }

    public void setSideMenuDottedLine(String sideMenuDottedLine) {
        this.mSideMenuDottedLine = sideMenuDottedLine;
    }

    /**
     * The sign-out group holds a face, size, text color, icon color and background. The face
     * defaults to the shared default font face, while each of the other four has its own StyleKeys
     * constant.
     */
    public String getSideMenuSignOutFontFace() {
        return mSideMenuSignOutFontFace;
    }

    public void setSideMenuSignOutFontFace(String sideMenuSignOutFontFace) {
        this.mSideMenuSignOutFontFace = sideMenuSignOutFontFace;
    }

    public String getSideMenuSignOutFontSize() {
        return mSideMenuSignOutFontSize;
    }

    public void setSideMenuSignOutFontSize(String sideMenuSignOutFontSize) {
        this.mSideMenuSignOutFontSize = sideMenuSignOutFontSize;
    }

    public String getSideMenuSignOutColor() {
        return mSideMenuSignOutColor;
    }

    public void setSideMenuSignOutColor(String sideMenuSignOutColor) {
        this.mSideMenuSignOutColor = sideMenuSignOutColor;
    }

    public String getSideMenuSignOutIconColor() {
        return mSideMenuSignOutIconColor;
    }

    public void setSideMenuSignOutIconColor(String sideMenuSignOutIconColor) {
        this.mSideMenuSignOutIconColor = sideMenuSignOutIconColor;
    }

    public String getSideMenuSignOutBackground() {
        return mSideMenuSignOutBackground;
    }

    public void setSideMenuSignOutBackground(String sideMenuSignOutBackground) {
        this.mSideMenuSignOutBackground = sideMenuSignOutBackground;
    }

    /**
     * The profile setting entry in the side menu has its own five values, separate from the
     * profile screen fields and from the profile settings popup colors declared near the end of
     * the field list.
     */
    public String getSideMenuProfileSettingFontFace() {
        return mSideMenuProfileSettingFontFace;
    }

    public void setSideMenuProfileSettingFontFace(String sideMenuProfileSettingFontFace) {
        this.mSideMenuProfileSettingFontFace = sideMenuProfileSettingFontFace;
    }

    public String getSideMenuProfileSettingFontSize() {
        return mSideMenuProfileSettingFontSize;
    }

    public void setSideMenuProfileSettingFontSize(String sideMenuProfileSettingFontSize) {
        this.mSideMenuProfileSettingFontSize = sideMenuProfileSettingFontSize;
    }

    public String getSideMenuProfileSettingColor() {
        return mSideMenuProfileSettingColor;
    }

    public void setSideMenuProfileSettingColor(String sideMenuProfileSettingColor) {
        this.mSideMenuProfileSettingColor = sideMenuProfileSettingColor;
    }

    public String getSideMenuProfileSettingIconColor() {
        return mSideMenuProfileSettingIconColor;
    }

    public void setSideMenuProfileSettingIconColor(String sideMenuProfileSettingIconColor) {
        this.mSideMenuProfileSettingIconColor = sideMenuProfileSettingIconColor;
    }

    public String getSideMenuProfileSettingBackground() {
        return mSideMenuProfileSettingBackground;
    }

    public void setSideMenuProfileSettingBackground(String sideMenuProfileSettingBackground) {
        this.mSideMenuProfileSettingBackground = sideMenuProfileSettingBackground;
    }

    /**
     * The category item group defines an item's face, size, text color, background and selected
     * background. The selected and plain backgrounds are distinct fields, so the two states can be
     * styled independently.
     */
    public String getSideMenuCategoryItemFontFace() {
        return mSideMenuCategoryItemFontFace;
    }

    public void setSideMenuCategoryItemFontFace(String sideMenuCategoryItemFontFace) {
        this.mSideMenuCategoryItemFontFace = sideMenuCategoryItemFontFace;
    }

    public String getSideMenuCategoryItemFontSize() {
        return mSideMenuCategoryItemFontSize;
    }

    public void setSideMenuCategoryItemFontSize(String sideMenuCategoryItemFontSize) {
        this.mSideMenuCategoryItemFontSize = sideMenuCategoryItemFontSize;
    }

    public String getSideMenuCategoryItemColor() {
        return mSideMenuCategoryItemColor;
    }

    public void setSideMenuCategoryItemColor(String sideMenuCategoryItemColor) {
        this.mSideMenuCategoryItemColor = sideMenuCategoryItemColor;
    }

    /**
     * The selected background applies to the highlighted category item. Its default comes from
     * StyleKeys.sideMenuCategoryItemSelectedBackground, not from the plain background constant.
     */
    public String getSideMenuCategoryItemSelectedBackground() {
        return mSideMenuCategoryItemSelectedBackground;
    }

    public void setSideMenuCategoryItemSelectedBackground(String sideMenuCategoryItemSelectedBackground) {
        this.mSideMenuCategoryItemSelectedBackground = sideMenuCategoryItemSelectedBackground;
    }

    public String getSideMenuCategoryItemBackground() {
        return mSideMenuCategoryItemBackground;
    }

    public void setSideMenuCategoryItemBackground(String sideMenuCategoryItemBackground) {
        this.mSideMenuCategoryItemBackground = sideMenuCategoryItemBackground;
    }

    /**
     * The header title group mirrors the sign-out and profile setting groups: face, size, color
     * and background, with the face seeded from the shared default.
     */
    public String getSideMenuHeaderTitleFontFace() {
        return mSideMenuHeaderTitleFontFace;
    }

    public void setSideMenuHeaderTitleFontFace(String sideMenuHeaderTitleFontFace) {
        this.mSideMenuHeaderTitleFontFace = sideMenuHeaderTitleFontFace;
    }

    public String getSideMenuHeaderTitleFontSize() {
        return mSideMenuHeaderTitleFontSize;
    }

    public void setSideMenuHeaderTitleFontSize(String sideMenuHeaderTitleFontSize) {
        this.mSideMenuHeaderTitleFontSize = sideMenuHeaderTitleFontSize;
    }

    public String getSideMenuHeaderTitleColor() {
        return mSideMenuHeaderTitleColor;
    }

    public void setSideMenuHeaderTitleColor(String sideMenuHeaderTitleColor) {
        this.mSideMenuHeaderTitleColor = sideMenuHeaderTitleColor;
    }

    public String getSideMenuHeaderTitleBackground() {
        return mSideMenuHeaderTitleBackground;
    }

    public void setSideMenuHeaderTitleBackground(String sideMenuHeaderTitleBackground) {
        this.mSideMenuHeaderTitleBackground = sideMenuHeaderTitleBackground;
    }

    /**
     * The RAM accessors cover a background and border, a title, a close control, option text, and
     * three buttons named LMR, AutoPlay and RTM. Each part carries its own background, color, font
     * size and font file values.
     */
    public String getRAMBGBackground() {
        return mRAMBGBackground;
    }

    public void setRAMBGBackground(String pRAMBGBackground) {
        this.mRAMBGBackground = pRAMBGBackground;
    }

    public String getRAMBGBorderColor() {
        return mRAMBGBorderColor;
    }

    public void setRAMBGBorderColor(String pRAMBGBorderColor) {
        this.mRAMBGBorderColor = pRAMBGBorderColor;
    }

    public String getRAMTitleBackground() {
        return mRAMTitleBackground;
    }

    public void setRAMTitleBackground(String pRAMTitleBackground) {
        this.mRAMTitleBackground = pRAMTitleBackground;
    }

    public String getRAMTitleColor() {
        return mRAMTitleColor;
    }

    public void setRAMTitleColor(String pRAMTitleColor) {
        this.mRAMTitleColor = pRAMTitleColor;
    }

    public String getRAMTitleFontSize() {
        return mRAMTitleFontSize;
    }

    public void setRAMTitleFontSize(String pRAMTitleFontSize) {
        this.mRAMTitleFontSize = pRAMTitleFontSize;
    }

    /**
     * Despite the FontFile name, this field is seeded with StyleKeys.defaultFontFace, the same
     * value the FontFace fields elsewhere use.
     */
    public String getRAMTitleFontFile() {
        return mRAMTitleFontFile;
    }

    public void setRAMTitleFontFile(String pRAMTitleFontFile) {
        this.mRAMTitleFontFile = pRAMTitleFontFile;
    }

    /**
     * The close control's background, color, size and font file follow the same pattern as the
     * title. The font file defaults to the shared face, and the others have their own StyleKeys
     * constants.
     */
    public String getRAMCloseBackground() {
        return mRAMCloseBackground;
    }

    public void setRAMCloseBackground(String pRAMCloseBackground) {
        this.mRAMCloseBackground = pRAMCloseBackground;
    }

    public String getRAMCloseColor() {
        return mRAMCloseColor;
    }


    public void setRAMCloseColor(String pRAMCloseColor) {
        this.mRAMCloseColor = pRAMCloseColor;
    }

    public String getRAMCloseFontSize() {
        return mRAMCloseFontSize;
    }


    public void setRAMCloseFontSize(String pRAMCloseFontSize) {
        this.mRAMCloseFontSize = pRAMCloseFontSize;
    }

    public String getRAMCloseFontFile() {
        return mRAMCloseFontFile;
    }


    public void setRAMCloseFontFile(String pRAMCloseFontFile) {
        this.mRAMCloseFontFile = pRAMCloseFontFile;
    }

    /**
     * The option text fields are independent of the button fields, so restyling the buttons leaves
     * the option text unchanged.
     */
    public String getRAMOptionTextBackground() {
        return mRAMOptionTextBackground;
    }

    public void setRAMOptionTextBackground(String pRAMOptionTextBackground) {
        this.mRAMOptionTextBackground = pRAMOptionTextBackground;
    }

    public String getRAMOptionTextColor() {
        return mRAMOptionTextColor;
    }


    public void setRAMOptionTextColor(String pRAMOptionTextColor) {
        this.mRAMOptionTextColor = pRAMOptionTextColor;
    }

    public String getRAMOptionTextFontSize() {
        return mRAMOptionTextFontSize;
    }


    public void setRAMOptionTextFontSize(String pRAMOptionTextFontSize) {
        this.mRAMOptionTextFontSize = pRAMOptionTextFontSize;
    }

    public String getRAMOptionTextFontFile() {
        return mRAMOptionTextFontFile;
    }


    public void setRAMOptionTextFontFile(String pRAMOptionTextFontFile) {
        this.mRAMOptionTextFontFile = pRAMOptionTextFontFile;
    }

    /**
     * The LMR button has seven values: background, color, font size, font file, icon color, border
     * color and icon border color. Its icon and border accessors appear further down in the class.
     */
    public String getRAMButtonLMRBackground() {
        return mRAMButtonLMRBackground;
    }

    public void setRAMButtonLMRBackground(String pRAMButtonLMRBackground) {
        this.mRAMButtonLMRBackground = pRAMButtonLMRBackground;
    }

    public String getRAMButtonLMRColor() {
        return mRAMButtonLMRColor;
    }


    public void setRAMButtonLMRColor(String pRAMButtonLMRColor) {
        this.mRAMButtonLMRColor = pRAMButtonLMRColor;
    }

    public String getRAMButtonLMRFontSize() {
        return mRAMButtonLMRFontSize;
    }


    public void setRAMButtonLMRFontSize(String pRAMButtonLMRFontSize) {
        this.mRAMButtonLMRFontSize = pRAMButtonLMRFontSize;
    }

    public String getRAMButtonLMRFontFile() {
        return mRAMButtonLMRFontFile;
    }


    public void setRAMButtonLMRFontFile(String pRAMButtonLMRFontFile) {
        this.mRAMButtonLMRFontFile = pRAMButtonLMRFontFile;
    }

    /**
     * The AutoPlay button has the same seven values as LMR, each seeded from its own StyleKeys
     * constant, except for the font file, which uses the shared default face.
     */
    public String getRAMButtonAutoPlayBackground() {
        return mRAMButtonAutoPlayBackground;
    }

    public void setRAMButtonAutoPlayBackground(String pRAMButtonAutoPlayBackground) {
        this.mRAMButtonAutoPlayBackground = pRAMButtonAutoPlayBackground;
    }

    public String getRAMButtonAutoPlayColor() {
        return mRAMButtonAutoPlayColor;
    }


    public void setRAMButtonAutoPlayColor(String pRAMButtonAutoPlayColor) {
        this.mRAMButtonAutoPlayColor = pRAMButtonAutoPlayColor;
    }

    public String getRAMButtonAutoPlayFontSize() {
        return mRAMButtonAutoPlayFontSize;
    }


    public void setRAMButtonAutoPlayFontSize(String pRAMButtonAutoPlayFontSize) {
        this.mRAMButtonAutoPlayFontSize = pRAMButtonAutoPlayFontSize;
    }

    public String getRAMButtonAutoPlayFontFile() {
        return mRAMButtonAutoPlayFontFile;
    }


    public void setRAMButtonAutoPlayFontFile(String pRAMButtonAutoPlayFontFile) {
        this.mRAMButtonAutoPlayFontFile = pRAMButtonAutoPlayFontFile;
    }

    /**
     * The RTM button completes the trio with the same seven values. Setting an LMR or AutoPlay
     * value never affects RTM.
     */
    public String getRAMButtonRTMBackground() {
        return mRAMButtonRTMBackground;
    }

    public void setRAMButtonRTMBackground(String pRAMButtonRTMBackground) {
        this.mRAMButtonRTMBackground = pRAMButtonRTMBackground;
    }

    public String getRAMButtonRTMColor() {
        return mRAMButtonRTMColor;
    }


    public void setRAMButtonRTMColor(String pRAMButtonRTMColor) {
        this.mRAMButtonRTMColor = pRAMButtonRTMColor;
    }

    public String getRAMButtonRTMFontSize() {
        return mRAMButtonRTMFontSize;
    }


    public void setRAMButtonRTMFontSize(String pRAMButtonRTMFontSize) {
        this.mRAMButtonRTMFontSize = pRAMButtonRTMFontSize;
    }

    public String getRAMButtonRTMFontFile() {
        return mRAMButtonRTMFontFile;
    }


    public void setRAMButtonRTMFontFile(String pRAMButtonRTMFontFile) {
        this.mRAMButtonRTMFontFile = pRAMButtonRTMFontFile;
    }

    /**
     * The default panel has separate header, chapter and page font sizes plus one face shared by
     * all three text kinds.
     */
    public String getDefaultPanelHeaderFontSize() {
        return mDefaultPanelHeaderFontSize;
    }

    public void setDefaultPanelHeaderFontSize(String defaultPanelHeaderFontSize) {
        this.mDefaultPanelHeaderFontSize = defaultPanelHeaderFontSize;
    }

    /**
     * The chapter and page sizes default from different StyleKeys constants, so they can differ
     * even before any setter runs.
     */
    public String getDefaultPanelChapterFontSize() {
        return mDefaultPanelChapterFontSize;
    }

    public void setDefaultPanelChapterFontSize(String defaultPanelChapterFontSize) {
        this.mDefaultPanelChapterFontSize = defaultPanelChapterFontSize;
    }

    public String getDefaultPanelPageFontSize() {
        return mDefaultPanelPageFontSize;
    }

    public void setDefaultPanelPageFontSize(String defaultPanelPageFontSize) {
        this.mDefaultPanelPageFontSize = defaultPanelPageFontSize;
    }

    public String getDefaultPanelFontFace() {
        return mDefaultPanelFontFace;
    }

    public void setDefaultPanelFontFace(String defaultPanelFontFace) {
        this.mDefaultPanelFontFace = defaultPanelFontFace;
    }

    /**
     * The thumbnail panel keeps only a size and a face here. Its colors live in the
     * underscore-named reader theme fields.
     */
    public String getThumbnailPanelFontSize() {
        return mThumbnailPanelFontSize;
    }

    public void setThumbnailPanelFontSize(String thumbnailPanelFontSize) {
        this.mThumbnailPanelFontSize = thumbnailPanelFontSize;
    }

    public String getThumbnailPanelFontFace() {
        return mThumbnailPanelFontFace;
    }

    public void setThumbnailPanelFontFace(String thumbnailPanelFontFace) {
        this.mThumbnailPanelFontFace = thumbnailPanelFontFace;
    }

    /**
     * The login group covers the screen background, header, input, forgot-password link, other
     * links and the button. Each sub-part holds its own background or border, color, size and
     * face.
     */
    public String getLoginBackground() {
        return mLoginBackground;
    }

    public void setLoginBackground(String loginBackground) {
        this.mLoginBackground = loginBackground;
    }

    public String getLoginHeaderBackground() {
        return mLoginHeaderBackground;
    }

    public void setLoginHeaderBackground(String loginHeaderBackground) {
        this.mLoginHeaderBackground = loginHeaderBackground;
    }

    public String getLoginHeaderColor() {
        return mLoginHeaderColor;
    }

    public void setLoginHeaderColor(String loginHeaderColor) {
        this.mLoginHeaderColor = loginHeaderColor;
    }

    public String getLoginHeaderFontSize() {
        return mLoginHeaderFontSize;
    }

    public void setLoginHeaderFontSize(String loginHeaderFontSize) {
        this.mLoginHeaderFontSize = loginHeaderFontSize;
    }

    public String getLoginHeaderFontFace() {
        return mLoginHeaderFontFace;
    }

    public void setLoginHeaderFontFace(String loginHeaderFontFace) {
        this.mLoginHeaderFontFace = loginHeaderFontFace;
    }

    /**
     * The login input has a border color instead of a background, unlike the other login
     * sub-parts.
     */
    public String getLoginInputBorderColor() {
        return mLoginInputBorderColor;
    }

    public void setLoginInputBorderColor(String loginInputBorderColor) {
        this.mLoginInputBorderColor = loginInputBorderColor;
    }

    public String getLoginInputColor() {
        return mLoginInputColor;
    }

    public void setLoginInputColor(String loginInputColor) {
        this.mLoginInputColor = loginInputColor;
    }

    public String getLoginInputFontSize() {
        return mLoginInputFontSize;
    }

    public void setLoginInputFontSize(String loginInputFontSize) {
        this.mLoginInputFontSize = loginInputFontSize;
    }

    public String getLoginInputFontFace() {
        return mLoginInputFontFace;
    }

    public void setLoginInputFontFace(String loginInputFontFace) {
        this.mLoginInputFontFace = loginInputFontFace;
    }

    /**
     * The forgot-password link and the other links are styled separately. Changing one leaves the
     * other at its own value.
     */
    public String getLoginForgotPasswordBackground() {
        return mLoginForgotPasswordBackground;
    }

    public void setLoginForgotPasswordBackground(String loginForgotPasswordBackground) {
        this.mLoginForgotPasswordBackground = loginForgotPasswordBackground;
    }

    public String getLoginForgotPasswordColor() {
        return mLoginForgotPasswordColor;
    }

    public void setLoginForgotPasswordColor(String loginForgotPasswordColor) {
        this.mLoginForgotPasswordColor = loginForgotPasswordColor;
    }

    public String getLoginForgotPasswordFontSize() {
        return mLoginForgotPasswordFontSize;
    }

    public void setLoginForgotPasswordFontSize(String loginForgotPasswordFontSize) {
        this.mLoginForgotPasswordFontSize = loginForgotPasswordFontSize;
    }

    public String getLoginForgotPasswordFontFace() {
        return mLoginForgotPasswordFontFace;
    }

    public void setLoginForgotPasswordFontFace(String loginForgotPasswordFontFace) {
        this.mLoginForgotPasswordFontFace = loginForgotPasswordFontFace;
    }

    public String getLoginOtherLinkBackground() {
        return mLoginOtherLinkBackground;
    }

    public void setLoginOtherLinkBackground(String loginOtherLinkBackground) {
        this.mLoginOtherLinkBackground = loginOtherLinkBackground;
    }

    public String getLoginOtherLinkColor() {
        return mLoginOtherLinkColor;
    }

    public void setLoginOtherLinkColor(String loginOtherLinkColor) {
        this.mLoginOtherLinkColor = loginOtherLinkColor;
    }

    public String getLoginOtherLinkFontSize() {
        return mLoginOtherLinkFontSize;
    }

    public void setLoginOtherLinkFontSize(String loginOtherLinkFontSize) {
        this.mLoginOtherLinkFontSize = loginOtherLinkFontSize;
    }

    public String getLoginOtherLinkFontFace() {
        return mLoginOtherLinkFontFace;
    }

    public void setLoginOtherLinkFontFace(String loginOtherLinkFontFace) {
        this.mLoginOtherLinkFontFace = loginOtherLinkFontFace;
    }

    public String getLoginButtonBackground() {
        return mLoginButtonBackground;
    }

    public void setLoginButtonBackground(String loginButtonBackground) {
        this.mLoginButtonBackground = loginButtonBackground;
    }

    public String getLoginButtonColor() {
        return mLoginButtonColor;
    }

    public void setLoginButtonColor(String loginButtonColor) {
        this.mLoginButtonColor = loginButtonColor;
    }

    /**
     * These accessors keep the field's m prefix, and the setter's parameter name differs from the
     * field name. The value is still stored unchanged.
     */
    public String getmToggleIconColor() {
        return mToggleIconColor;
    }

    public void setmToggleIconColor(String toggle_icon_color) {
        this.mToggleIconColor = toggle_icon_color;
    }

    /**
     * The logo color and text color fields default from StyleKeys.brandLogoColor and
     * StyleKeys.brandTextColor, whose names differ from the field and accessor names. To trace a
     * default, search by the StyleKeys constant.
     */
    public String getmKitabooLogoColor() {
        return mKitabooLogoColor;
    }

    public void setmKitabooLogoColor(String kitabooLogoColor) {
        this.mKitabooLogoColor = kitabooLogoColor;
    }

    public String getmKitabooTextColor() {
        return mKitabooTextColor;
    }

    public void setmKitabooTextColor(String poweredbyKitabooTextColor) {
        this.mKitabooTextColor = poweredbyKitabooTextColor;
    }

    /**
     * The login button's font size and face sit after the logo accessors, but they belong with the
     * login button background and color above.
     */
    public String getLoginButtonFontSize() {
        return mLoginButtonFontSize;
    }

    public void setLoginButtonFontSize(String loginButtonFontSize) {
        this.mLoginButtonFontSize = loginButtonFontSize;
    }

    public String getLoginButtonFontFace() {
        return mLoginButtonFontFace;
    }

    public void setLoginButtonFontFace(String loginButtonFontFace) {
        this.mLoginButtonFontFace = loginButtonFontFace;
    }

    /**
     * The profile screen group mirrors the login layout: a screen background, then a header,
     * username, email link and button, each with a background, color, size and face.
     */
    public String getProfileBackground() {
        return mProfileBackground;
    }

    public void setProfileBackground(String profileBackground) {
        this.mProfileBackground = profileBackground;
    }

    public String getProfileHeaderBackground() {
        return mProfileHeaderBackground;
    }

    public void setProfileHeaderBackground(String profileHeaderBackground) {
        this.mProfileHeaderBackground = profileHeaderBackground;
    }

    public String getProfileHeaderColor() {
        return mProfileHeaderColor;
    }

    public void setProfileHeaderColor(String profileHeaderColor) {
        this.mProfileHeaderColor = profileHeaderColor;
    }

    public String getProfileHeaderFontSize() {
        return mProfileHeaderFontSize;
    }

    public void setProfileHeaderFontSize(String profileHeaderFontSize) {
        this.mProfileHeaderFontSize = profileHeaderFontSize;
    }

    public String getProfileHeaderFontFace() {
        return mProfileHeaderFontFace;
    }

    public void setProfileHeaderFontFace(String profileHeaderFontFace) {
        this.mProfileHeaderFontFace = profileHeaderFontFace;
    }

    public String getProfileUsernameBackground() {
        return mProfileUsernameBackground;
    }

    public void setProfileUsernameBackground(String profileUsernameBackground) {
        this.mProfileUsernameBackground = profileUsernameBackground;
    }

    public String getProfileUsernameColor() {
        return mProfileUsernameColor;
    }

    public void setProfileUsernameColor(String profileUsernameColor) {
        this.mProfileUsernameColor = profileUsernameColor;
    }

    public String getProfileUsernameFontSize() {
        return mProfileUsernameFontSize;
    }

    public void setProfileUsernameFontSize(String profileUsernameFontSize) {
        this.mProfileUsernameFontSize = profileUsernameFontSize;
    }

    public String getProfileUsernameFontFace() {
        return mProfileUsernameFontFace;
    }

    public void setProfileUsernameFontFace(String profileUsernameFontFace) {
        this.mProfileUsernameFontFace = profileUsernameFontFace;
    }

    /**
     * The email link styling is independent of the login links, even though both groups use the
     * same shape of fields.
     */
    public String getProfileEmailLinkBackground() {
        return mProfileEmailLinkBackground;
    }

    public void setProfileEmailLinkBackground(String profileEmailLinkBackground) {
        this.mProfileEmailLinkBackground = profileEmailLinkBackground;
    }

    public String getProfileEmailLinkColor() {
        return mProfileEmailLinkColor;
    }

    public void setProfileEmailLinkColor(String profileEmailLinkColor) {
        this.mProfileEmailLinkColor = profileEmailLinkColor;
    }

    public String getProfileEmailLinkFontSize() {
        return mProfileEmailLinkFontSize;
    }

    public void setProfileEmailLinkFontSize(String profileEmailLinkFontSize) {
        this.mProfileEmailLinkFontSize = profileEmailLinkFontSize;
    }

    public String getProfileEmailLinkFontFace() {
        return mProfileEmailLinkFontFace;
    }

    public void setProfileEmailLinkFontFace(String profileEmailLinkFontFace) {
        this.mProfileEmailLinkFontFace = profileEmailLinkFontFace;
    }

    public String getProfileButtonBackground() {
        return mProfileButtonBackground;
    }

    public void setProfileButtonBackground(String profileButtonBackground) {
        this.mProfileButtonBackground = profileButtonBackground;
    }

    public String getProfileButtonColor() {
        return mProfileButtonColor;
    }

    public void setProfileButtonColor(String profileButtonColor) {
        this.mProfileButtonColor = profileButtonColor;
    }

    public String getProfileButtonFontSize() {
        return mProfileButtonFontSize;
    }

    public void setProfileButtonFontSize(String profileButtonFontSize) {
        this.mProfileButtonFontSize = profileButtonFontSize;
    }

    public String getProfileButtonFontFace() {
        return mProfileButtonFontFace;
    }

    public void setProfileButtonFontFace(String profileButtonFontFace) {
        this.mProfileButtonFontFace = profileButtonFontFace;
    }

    /**
     * The icon and border color accessors for the three RAM buttons sit apart from the other RAM
     * accessors, but their fields are declared next to each button's background field.
     */
    public String getRAMButtonLMRIconColor() {
        return mRAMButtonLMRIconColor;
    }

    public void setRAMButtonLMRIconColor(String pRAMButtonLMRIconColor) {
        this.mRAMButtonLMRIconColor = pRAMButtonLMRIconColor;
    }

    public String getRAMButtonAutoPlayIconColor() {
        return mRAMButtonAutoPlayIconColor;
    }

    public void setRAMButtonAutoPlayIconColor(String pRAMButtonAutoPlayIconColor) {
        this.mRAMButtonAutoPlayIconColor = pRAMButtonAutoPlayIconColor;
    }

    public String getRAMButtonRTMIconColor() {
        return mRAMButtonRTMIconColor;
    }

    public void setRAMButtonRTMIconColor(String pRAMButtonRTMIconColor) {
        this.mRAMButtonRTMIconColor = pRAMButtonRTMIconColor;
    }

    /**
     * Each RAM button keeps both a border color and an icon border color, so the button outline
     * and the icon outline can differ.
     */
    public String getRAMButtonLMRBorderColor() {
        return mRAMButtonLMRBorderColor;
    }

    public void setRAMButtonLMRBorderColor(String pRAMButtonLMRBorderColor) {
        this.mRAMButtonLMRBorderColor = pRAMButtonLMRBorderColor;
    }

    public String getRAMButtonLMRIconBorderColor() {
        return mRAMButtonLMRIconBorderColor;
    }

    public void setRAMButtonLMRIconBorderColor(String pRAMButtonLMRIconBorderColor) {
        this.mRAMButtonLMRIconBorderColor = pRAMButtonLMRIconBorderColor;
    }

    public String getRAMButtonAutoPlayBorderColor() {
        return mRAMButtonAutoPlayBorderColor;
    }

    public void setRAMButtonAutoPlayBorderColor(String pRAMButtonAutoPlayBorderColor) {
        this.mRAMButtonAutoPlayBorderColor = pRAMButtonAutoPlayBorderColor;
    }

    public String getRAMButtonAutoPlayIconBorderColor() {
        return mRAMButtonAutoPlayIconBorderColor;
    }

    public void setRAMButtonAutoPlayIconBorderColor(String pRAMButtonAutoPlayIconBorderColor) {
        this.mRAMButtonAutoPlayIconBorderColor = pRAMButtonAutoPlayIconBorderColor;
    }

    public String getRAMButtonRTMIconBorderColor() {
        return mRAMButtonRTMIconBorderColor;
    }

    public void setRAMButtonRTMIconBorderColor(String pRAMButtonRTMIconBorderColor) {
        this.mRAMButtonRTMIconBorderColor = pRAMButtonRTMIconBorderColor;
    }

    public String getRAMButtonRTMBorderColor() {
        return mRAMButtonRTMBorderColor;
    }

    public void setRAMButtonRTMBorderColor(String pRAMButtonRTMBorderColor) {
        this.mRAMButtonRTMBorderColor = pRAMButtonRTMBorderColor;
    }

    /**
     * This field has no initializer, so it is 0 until setReLoginTime runs.
     * updateSettingsFromService does not copy it from the service object.
     */
    private int mReLoginTime;
    /**
     * From here on, style fields are seeded with StyleKeys constants when an instance is built.
     * Every new instance starts from the same defaults, and only the matching setter changes them.
     */
    private String mDefaultChapterNameColor = StyleKeys.defaultChapterNameColor;
    private String mBookUnselectedBorderColor = StyleKeys.bookUnselectedBorderColor;
    private String mBookSelectedBorderColor = StyleKeys.bookSelectedBorderColor;
    private String mSideMenuCategoryItemIconColor = StyleKeys.sideMenuCategoryItemIconColor;
    private String mBookCollectionBackground = StyleKeys.bookCollectionBackground;
    private String mBookCollectionColor = StyleKeys.bookCollectionColor;
    private String mBookShelfFontSize = StyleKeys.bookShelfFontSize;
    private String mBookShelfHeaderFontSize = StyleKeys.bookShelfHeaderFontSize;
    /**
     * Every font face field, including the RAM FontFile fields, points at the same
     * StyleKeys.defaultFontFace constant.
     */
    private String mBookShelfHeaderFontFace = StyleKeys.defaultFontFace;
    private String mDownloadColor = StyleKeys.downloadColor;
    private String mDownloadFontSize = StyleKeys.downloadFontSize;
    private String mSideMenuBackground = StyleKeys.sideMenuBackground;
    private String mSideMenuDottedLine = StyleKeys.sideMenuDottedLine;
    private String mSideMenuSignOutFontFace = StyleKeys.defaultFontFace;
    private String mSideMenuSignOutFontSize = StyleKeys.sideMenuSignOutFontSize;
    private String mSideMenuSignOutColor = StyleKeys.sideMenuSignOutColor;
    private String mSideMenuSignOutIconColor = StyleKeys.sideMenuSignOutIconColor;
    private String mSideMenuSignOutBackground = StyleKeys.sideMenuSignOutBackground;
    private String mSideMenuProfileSettingFontFace = StyleKeys.defaultFontFace;
    private String mSideMenuProfileSettingFontSize = StyleKeys.sideMenuProfileSettingFontSize;
    private String mSideMenuProfileSettingColor = StyleKeys.sideMenuProfileSettingColor;
    private String mSideMenuProfileSettingIconColor = StyleKeys.sideMenuProfileSettingIconColor;
    private String mSideMenuProfileSettingBackground = StyleKeys.sideMenuProfileSettingBackground;
    private String mSideMenuCategoryItemFontFace = StyleKeys.defaultFontFace;
    private String mSideMenuCategoryItemFontSize = StyleKeys.sideMenuCategoryItemFontSize;
    private String mSideMenuCategoryItemColor = StyleKeys.sideMenuCategoryItemColor;
    private String mSideMenuCategoryItemSelectedBackground = StyleKeys.sideMenuCategoryItemSelectedBackground;
    private String mSideMenuCategoryItemBackground = StyleKeys.sideMenuCategoryItemBackground;
    private String mSideMenuHeaderTitleFontFace = StyleKeys.defaultFontFace;
    private String mSideMenuHeaderTitleFontSize = StyleKeys.sideMenuHeaderTitleFontSize;
    private String mSideMenuHeaderTitleColor = StyleKeys.sideMenuHeaderTitleColor;
    private String mSideMenuHeaderTitleBackground = StyleKeys.sideMenuHeaderTitleBackground;
    private String mRAMBGBackground = StyleKeys.ramBgBackground;
    private String mRAMBGBorderColor = StyleKeys.ramBgBorderColor;
    private String mRAMTitleBackground = StyleKeys.ramTitleBackground;
    private String mRAMTitleColor = StyleKeys.ramTitleColor;
    private String mRAMTitleFontSize = StyleKeys.ramTitleFontSize;
    private String mRAMTitleFontFile = StyleKeys.defaultFontFace;
    private String mRAMCloseBackground = StyleKeys.ramCloseBackground;
    private String mRAMCloseColor = StyleKeys.ramCloseColor;
    private String mRAMCloseFontSize = StyleKeys.ramCloseFontSize;
    private String mRAMCloseFontFile = StyleKeys.defaultFontFace;
    private String mRAMOptionTextBackground = StyleKeys.ramOptionTextBackground;
    private String mRAMOptionTextColor = StyleKeys.ramOptionTextColor;
    private String mRAMOptionTextFontSize = StyleKeys.ramOptionTextFontSize;
    private String mRAMOptionTextFontFile = StyleKeys.defaultFontFace;
    private String mRAMButtonLMRBackground = StyleKeys.ramButtonLmrBackground;
    private String mRAMButtonLMRBorderColor = StyleKeys.ramButtonLmrBorderColor;
    private String mRAMButtonLMRIconColor = StyleKeys.ramButtonLmrIconColor;
    private String mRAMButtonLMRIconBorderColor = StyleKeys.ramButtonLmrIconBorderColor;
    private String mRAMButtonLMRColor = StyleKeys.ramButtonLmrColor;
    private String mRAMButtonLMRFontSize = StyleKeys.ramButtonLmrFontSize;
    private String mRAMButtonLMRFontFile = StyleKeys.defaultFontFace;
    private String mRAMButtonAutoPlayBackground = StyleKeys.ramButtonAutoPlayBackground;
    private String mRAMButtonAutoPlayBorderColor = StyleKeys.ramButtonAutoPlayBorderColor;
    private String mRAMButtonAutoPlayIconColor = StyleKeys.ramButtonAutoPlayIconColor;
    private String mRAMButtonAutoPlayIconBorderColor = StyleKeys.ramButtonAutoPlayIconBorderColor;
    private String mRAMButtonAutoPlayColor = StyleKeys.ramButtonAutoPlayColor;
    private String mRAMButtonAutoPlayFontSize = StyleKeys.ramButtonAutoPlayFontSize;
    private String mRAMButtonAutoPlayFontFile = StyleKeys.defaultFontFace;
    private String mRAMButtonRTMBackground = StyleKeys.ramButtonRtmBackground;
    private String mRAMButtonRTMBorderColor = StyleKeys.ramButtonRtmBorderColor;
    private String mRAMButtonRTMIconColor = StyleKeys.ramButtonRtmIconColor;
    private String mRAMButtonRTMIconBorderColor = StyleKeys.ramButtonRtmIconBorderColor;
    private String mRAMButtonRTMColor = StyleKeys.ramButtonRtmColor;
    private String mRAMButtonRTMFontSize = StyleKeys.ramButtonRtmFontSize;
    private String mRAMButtonRTMFontFile = StyleKeys.defaultFontFace;
    private String mDefaultPanelHeaderFontSize = StyleKeys.defaultPanelHeaderFontSize;
    private String mDefaultPanelChapterFontSize = StyleKeys.defaultPanelChapterFontSize;
    private String mDefaultPanelPageFontSize = StyleKeys.defaultPanelPageFontSize;
    private String mDefaultPanelFontFace = StyleKeys.defaultFontFace;
    private String mThumbnailPanelFontSize = StyleKeys.thumbnailPanelFontSize;
    private String mThumbnailPanelFontFace = StyleKeys.defaultFontFace;
    private String mLoginBackground = StyleKeys.loginBackground;
    private String mLoginHeaderBackground = StyleKeys.loginHeaderBackground;
    private String mLoginHeaderColor = StyleKeys.loginHeaderColor;
    private String mLoginHeaderFontSize = StyleKeys.loginHeaderFontSize;
    private String mLoginHeaderFontFace = StyleKeys.defaultFontFace;
    private String mLoginInputBorderColor = StyleKeys.loginInputBorderColor;
    private String mLoginInputColor = StyleKeys.loginInputColor;
    private String mLoginInputFontSize = StyleKeys.loginInputFontSize;
    private String mLoginInputFontFace = StyleKeys.defaultFontFace;
    private String mLoginForgotPasswordBackground = StyleKeys.loginForgotPasswordBackground;
    private String mLoginForgotPasswordColor = StyleKeys.loginForgotPasswordColor;
    private String mLoginForgotPasswordFontSize = StyleKeys.loginForgotPasswordFontSize;
    private String mLoginForgotPasswordFontFace = StyleKeys.defaultFontFace;
    private String mLoginOtherLinkBackground = StyleKeys.loginOtherLinkBackground;
    private String mLoginOtherLinkColor = StyleKeys.loginOtherLinkColor;
    private String mLoginOtherLinkFontSize = StyleKeys.loginOtherLinkFontSize;
    private String mLoginOtherLinkFontFace = StyleKeys.defaultFontFace;
    private String mLoginButtonBackground = StyleKeys.loginButtonBackground;
    private String mLoginButtonColor = StyleKeys.loginButtonColor;
    private String mToggleIconColor = StyleKeys.toggleIconColor;
    private String mKitabooLogoColor = StyleKeys.brandLogoColor;
    private String mKitabooTextColor = StyleKeys.brandTextColor;
    private String mLoginButtonFontSize = StyleKeys.loginButtonFontSize;
    private String mLoginButtonFontFace = StyleKeys.defaultFontFace;

    //Profile
    private String mProfileBackground = StyleKeys.profileBackground;
    /**
     * The profile fields follow the same pattern: a StyleKeys constant per value, and the shared
     * default face for each face field.
     */
    private String mProfileHeaderBackground = StyleKeys.profileHeaderBackground;
    private String mProfileHeaderColor = StyleKeys.profileHeaderColor;
    private String mProfileHeaderFontSize = StyleKeys.profileHeaderFontSize;
    private String mProfileHeaderFontFace = StyleKeys.defaultFontFace;
    private String mProfileUsernameBackground = StyleKeys.profileUsernameBackground;
    private String mProfileUsernameColor = StyleKeys.profileUsernameColor;
    private String mProfileUsernameFontSize = StyleKeys.profileUsernameFontSize;
    private String mProfileUsernameFontFace = StyleKeys.defaultFontFace;
    private String mProfileEmailLinkBackground = StyleKeys.profileEmailLinkBackground;
    private String mProfileEmailLinkColor = StyleKeys.profileEmailLinkColor;
    private String mProfileEmailLinkFontSize = StyleKeys.profileEmailLinkFontSize;
    private String mProfileEmailLinkFontFace = StyleKeys.defaultFontFace;
    private String mProfileButtonBackground = StyleKeys.profileButtonBackground;
    private String mProfileButtonColor = StyleKeys.profileButtonColor;
    private String mProfileButtonFontSize = StyleKeys.profileButtonFontSize;
    private String mProfileButtonFontFace = StyleKeys.defaultFontFace;

    /**
     * Notes, highlights, sharing, pen, search and reviews default to enabled. Analytics, auto
     * log-off, bookmarks, both bookshelf flags and the download size popup default to disabled.
     * copyFeatureFlags overwrites every one of these booleans with the source object's value.
     */
    private boolean mNoteEnabled = true;
    private boolean mHighlightEnabled = true;
    private boolean mUgcShareEnabled = true;

    /**
     * The four student/teacher sharing switches are separate from the general note and highlight
     * switches. Nothing here ties them together, so notes can be disabled while the note sharing
     * flags stay true.
     */
    private boolean mHighlightStudentStudentEnable = true;
    private boolean mHighlightTeacherStudentEnable = true;
    private boolean mNoteStudentStudentEnable = true;
    private boolean mNoteTeacherStudentEnable = true;

    private boolean mPenEnabled = true;
    private boolean mSearchEnabled = true;
    private boolean mTeacherPenToolReviewEnabled = true;
    private boolean mStudentReviewEnabled = true;
    private boolean mAnalyticsEnabled = false;
    private boolean mAutoLogOffEnabled = false;
    private boolean mBookmarkEnable = false;
    private boolean mNewBookShelfEnable = false;
    private boolean mOldBookShelfEnable = false;
    private boolean mBookDownloadSizePopup = false;
    /**
     * With no initializer, this is null until set. copyFeatureFlags assigns the source's array
     * reference, so both objects then share one JSONArray, and an edit through either one is seen
     * by both.
     */
    private JSONArray penColors;

    /**
     * Fields without an initializer start as null, and their getters return that null to callers
     * unchanged.
     */
    private String mBookShelfBookshelfBack;

    /**
     * The header, downloaded area, footer, icons, user text and powered-by fields have StyleKeys
     * defaults, but the font color and sub-header fields that follow do not and start as null.
     */
    private String mBookShelfHeader = StyleKeys.hex000000Lower;
    private String mBookShelfDownloadedArea = StyleKeys.hex2a2a2aLower;
    private String mBookShelfFooter = StyleKeys.hexFfffffLower;
    private String mBookShelfIconsColor = StyleKeys.hex2cc477Lower;
    private String mBookShelfUsertxt = StyleKeys.hexF5f5f5Two;
    private String mBookShelfPoweredByKitaboo = StyleKeys.hex7c7c7c;
    private String mBookShelfFontColor;
    private String mBookShelfSubHeader;
    /**
     * All reader menu and panel fields in this run start as null, except mReaderFont and
     * mReaderFooter.
     */
    private String mReaderMenuNote;
    private String mReaderPanelSelection;
    private String mReaderPanelColumn2;
    private String mReaderMenuSelection;
    private String mReaderPanelHeader;
    private String mReaderMenuIconsColor;
    private String mReaderTabSelection;
    /**
     * This default is a string literal rather than a StyleKeys constant, unlike its neighbors.
     * Changing it here affects only this field.
     */
    private String mReaderFont = "#000000";
    private String mReaderSecondColoumn;
    private String mReaderFooter = StyleKeys.readerFooter;
    private String mReaderPoweredByKitaboo;
    private String mReaderMenuIconSelect;
    private String mReaderMenuIconBackground;
    /**
     * The client and institute logo URLs are null until set. updateSettingsFromService overwrites
     * both with the source object's values, null included.
     */
    private String mBookshelfClientLogoUrl;
    private String mBookshelfInstituteLogoUrl;

    /**
     * This int is seeded from Constants rather than StyleKeys, and updateSettingsFromService
     * leaves it unchanged.
     */
    private int mReaderAnalyticsTimespentUpperLimit = Constants.BOOKPLAYER_ANALYTICS_TIMESPENT_UPPER_LIMIT;

    // Bookshelf theme
    private String _bookshelf_book_selection_background = StyleKeys.hexFfffffUpper;
    /**
     * The bookshelf theme fields use underscore names with get_ and set_ accessors. Each is seeded
     * from a StyleKeys constant and is left alone by updateSettingsFromService.
     */
    private String _bookshelf_book_selection_color = StyleKeys.hex6fbc78;
    private String _bookshelf_book_detail_background = StyleKeys.hexF2f2f2;
    private String _bookshelf_book_detail_color = StyleKeys.hex252525;
    private String _bookshelf_btnLaunch_background = StyleKeys.hex2cc477;
    private String _bookshelf_btnLaunch_color = StyleKeys.hexFfffff;
    private String _bookshelf_btnDelete_background = StyleKeys.hex2cc477Alt;
    private String _bookshelf_btnDelete_color = StyleKeys.hexB0b0b0;
    private String _bookshelf_btnStatistics_background = StyleKeys.hex2cc477Alt2;
    private String _bookshelf_btnStatistics_color = StyleKeys.hexB0b0b0Alt;

    // Reader theme
    private String _reader_header = StyleKeys.readerHeader;
    /**
     * The reader theme fields follow the same underscore pattern. The icon, tab, bookmark and
     * thumbnail parts each hold a normal value and a selected or alternate one.
     */
    private String _reader_icon_background = StyleKeys.readerIconBackground;
    private String _reader_icon_color = StyleKeys.readerIconColor;
    private String _reader_icon_selected_background = StyleKeys.hexF55845Alt;
    private String _reader_icon_selected_color = StyleKeys.hexFfffffTwo;
    private String _reader_default_panel_background = StyleKeys.hexFfffffThree;
    private String _reader_default_panel_color = StyleKeys.hexB0b0b0Two;
    private String _reader_default_panel_divider = StyleKeys.hex676767;
    private String _reader_default_panel_metadata = StyleKeys.hex2695b9;
    /**
     * This field's accessors break the get_/set_ pattern: they are named
     * getmReaderDefaultPanelHighlightData and setmReaderDefaultPanelHighlightData.
     */
    private String _reader_default_panel_highlight_data = StyleKeys.readerDefaultPanelHighlightData;
    private String _reader_default_panel_actions = StyleKeys.hex909090;
    private String _reader_tab_background = StyleKeys.hexF2f2f2Two;
    private String _reader_tab_color = StyleKeys.hex4aaf7cThree;
    private String _reader_bookmark_default_color = StyleKeys.hexA9a9a9;
    private String _reader_bookmark_selected_color = StyleKeys.hex43dbf2;
    private String _reader_thumbnail_panel_background = StyleKeys.hex3d3d3d;
    private String _reader_thumbnail_panel_color = StyleKeys.hex2cc477Four;
    private String _reader_thumbnail_panel_selection = StyleKeys.hex41aa75;

    // ADDITIONAL THEME JSON PARAMS
    private String mReaderPentoolSelection = StyleKeys.readerPentoolSelection;
    /**
     * The pen tool selection and background are not copied by updateSettingsFromService, even
     * though the pen color array is.
     */
    private String mReaderPentoolBackground = StyleKeys.readerPentoolBackground;

    /**
     * All four values are null until set. Within one updateSettingsFromService call, each checksum
     * and its URL are taken from the same source object.
     */
    private String mThemeJsonCheckSum;
    private String mFontJsonCheckSum;
    private String mThemeJsonUrl;
    private String mFontJsonUrl;

    // Image caption
    private String mImageCaptionTextColor = StyleKeys.hex171717;
    /**
     * The three image caption colors are independent: text, caption background and a main
     * background.
     */
    private String mImageCaptionBackgroundColor = StyleKeys.hexD2d2d2;
    private String mImageCaptionMainBackgroundColor = StyleKeys.hexFfffffFour;

    // Profile settings popup
    private String mProfileSettingBackgroundColor = StyleKeys.hexEbebeb;
    /**
     * These popup colors are separate from the side menu's profile setting fields, so styling one
     * place does not restyle the other.
     */
    private String mProfileIconColor = StyleKeys.hex4aaf7c;
    private String mProfileSettingColor = StyleKeys.hex4aaf7cAlt;

    /**
     * Listeners are wrapped in SoftReference, so the garbage collector may clear one under memory
     * pressure. A caller that wants updates must keep its own strong reference to its listener.
     * Cleared entries are not removed by removal or broadcast; they stay until setListeners
     * replaces the list.
     */
    private ArrayList<SoftReference<SettingsListener>> listeners = new ArrayList<>();

    /**
     * The body is empty. applyExtraSettings passes the source object in, but nothing changes, so
     * panel style fields keep their current values after a service update.
     */
    private void resetPanelDefaults(UserSettingVO vo) {
        // No-op
    }

    /**
     * This method is also empty. Reader style fields stay as they were after
     * updateSettingsFromService.
     */
    private void resetReaderDefaults(UserSettingVO vo) {
        // No-op
    }

    /**
     * Appends without checking for duplicates. Registering the same listener twice means it is
     * called twice per broadcast and needs two remove calls. Listeners are notified in the order
     * they were registered.
     */
    public void addSettingsUpdatedDelegate(SoftReference<SettingsListener> listener) {
        listeners.add(listener);
    }

    /**
     * Compares the referents with equals rather than the SoftReference objects, so a fresh
     * SoftReference wrapping the same listener still matches. Only the first match is removed. If
     * the argument's referent has already been cleared, nothing is removed.
     */
    public void removeSettingsUpdatedDelegate(SoftReference<SettingsListener> listener) {
        for (SoftReference<SettingsListener> reference : listeners) {
            if (reference.get() != null && listener.get() != null && reference.get().equals(listener.get())) {
                // Returning right after the removal matters: continuing the for-each loop after
                // ArrayList.remove would make the iterator throw ConcurrentModificationException
                // on its next step.
                listeners.remove(reference);
                return;
            }
        }
    }

    /**
     * Copies the client logo URL and the font and theme JSON checksums and URLs, then the
     * institute logo and feature flags through applyInstituteLogo, and finally notifies listeners.
     * Style strings, pen tool colors, mReLoginTime and the analytics limit are not copied. For
     * example, if the source has search off and this object has it on, getIsSearchEnabled returns
     * false afterwards and each live listener receives onSettingsUpdated(isAppInBackground).
     */
    public void updateSettingsFromService(UserSettingVO userSettingVO, boolean isAppInBackground) {
        try {
            // A null userSettingVO throws NullPointerException here, before any field changes. The
            // catch below swallows it, so nothing is updated and no listener is called.
            mBookshelfClientLogoUrl = userSettingVO.getBookshelfClientLogoUrl();
            mFontJsonCheckSum = userSettingVO.getFontJsonCheckSum();
            mFontJsonUrl = userSettingVO.getFontJsonUrl();
            mThemeJsonCheckSum = userSettingVO.getThemeJsonCheckSum();
            mThemeJsonUrl = userSettingVO.getThemeJsonUrl();

            //BookShelf InstituteLogo
            applyInstituteLogo(userSettingVO);
            // The broadcast runs only if every copy above finished without throwing. An exception
            // earlier skips notification even though some fields may already be copied. An
            // exception thrown by one listener also stops the remaining listeners from being
            // called, and the catch swallows it.
            broadcastChangeToListeners(isAppInBackground);
        } catch (Exception e) {
            // Errors while updating settings are ignored
        }
    }

    /**
     * This method does more than its name suggests. Besides the institute logo URL, it copies all
     * feature flags and runs applyExtraSettings, so skipping this call would also skip the flag
     * copy.
     */
    private void applyInstituteLogo(UserSettingVO userSettingVO) {
        mBookshelfInstituteLogoUrl = userSettingVO.getBookshelfInstituteLogoUrl();
        copyFeatureFlags(userSettingVO);
        applyExtraSettings(userSettingVO);
    }

    /**
     * Copies all seventeen boolean switches and the pen color array from the source, overwriting
     * this object's values unconditionally. A false in the source turns the matching feature off
     * here even if it was on.
     */
    private void copyFeatureFlags(UserSettingVO userSettingVO) {
        mNoteEnabled = userSettingVO.getIsNoteEnabled();
        mHighlightEnabled = userSettingVO.getIsHighlightEnabled();
        mUgcShareEnabled = userSettingVO.getIsUgcShareEnabled();
        mHighlightStudentStudentEnable = userSettingVO.isHighlightStudentStudentEnable();
        mHighlightTeacherStudentEnable = userSettingVO.isHighlightTeacherStudentEnable();
        mNoteStudentStudentEnable = userSettingVO.isNoteStudentStudentEnable();
        mNoteTeacherStudentEnable = userSettingVO.isNoteTeacherStudentEnable();
        mPenEnabled = userSettingVO.getIsPenEnabled();
        mSearchEnabled = userSettingVO.getIsSearchEnabled();
        // This is a reference assignment: the two objects now share one JSONArray instance, which
        // may be null.
        penColors = userSettingVO.getPenColors();
        mBookDownloadSizePopup = userSettingVO.ismBookDownloadSizePopup();

        mTeacherPenToolReviewEnabled = userSettingVO.getIsTeacherPenToolReviewEnabled();
        mStudentReviewEnabled = userSettingVO.getIsStudentReviewEnabled();
        mAnalyticsEnabled = userSettingVO.getIsAnalyticsEnabled();
        mAutoLogOffEnabled = userSettingVO.getIsAutoLogOffEnabled();

        mBookmarkEnable = userSettingVO.getIsmBookmarkEnable();
        mNewBookShelfEnable = userSettingVO.getIsmNewBookShelfEnable();
        mOldBookShelfEnable = userSettingVO.getIsmOldBookShelfEnable();
    }

    /**
     * Calls the two reset methods, panel first and then reader. Both have empty bodies, so this
     * step leaves the object's state as it was.
     */
    private void applyExtraSettings(UserSettingVO userSettingVO) {
        resetPanelDefaults(userSettingVO);
        resetReaderDefaults(userSettingVO);
    }

    /**
     * Calls onSettingsUpdated on each listener whose reference still holds an object, in
     * registration order, and passes the flag through unchanged. A listener must not add or remove
     * delegates on this object from inside the callback, because the for-each over the ArrayList
     * would then throw ConcurrentModificationException. The method is public, so callers can also
     * notify listeners without a service update.
     */
    public void broadcastChangeToListeners(boolean isAppInBackground) {
        for (SoftReference<SettingsListener> reference : listeners) {
            SettingsListener listener = reference.get();
            if (listener != null) {
                listener.onSettingsUpdated(isAppInBackground);
            }
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through the returned list affect which
     * listeners later broadcasts reach.
     */
    public ArrayList<SoftReference<SettingsListener>> getListeners() {
        return listeners;
    }

    /**
     * Replaces the whole list and drops every earlier registration. Pass a non-null list, because
     * add, remove and broadcast all dereference this field.
     */
    public void setListeners(ArrayList<SoftReference<SettingsListener>> listeners) {
        this.listeners = listeners;
    }

    /**
     * The header and downloaded area colors have StyleKeys defaults and are not touched by the
     * service copy.
     */
    public String getBookShelfHeader() {
        return mBookShelfHeader;
    }

    public void setBookShelfHeader(String bookShelfHeader) {
        this.mBookShelfHeader = bookShelfHeader;
    }

    public String getBookShelfDownloadedArea() {
        return mBookShelfDownloadedArea;
    }

    public void setBookShelfDownloadedArea(String bookShelfDownloadedArea) {
        this.mBookShelfDownloadedArea = bookShelfDownloadedArea;
    }

    /**
     * These four sharing flags use is-prefixed getters, unlike the getIs style of the other
     * feature flags. copyFeatureFlags calls each one by this exact name on the source.
     */
    public boolean isHighlightStudentStudentEnable() {
        return mHighlightStudentStudentEnable;
    }

    public void setHighlightStudentStudentEnable(boolean isHighlightStudentStudentEnable) {
        this.mHighlightStudentStudentEnable = isHighlightStudentStudentEnable;
    }

    public boolean isHighlightTeacherStudentEnable() {
        return mHighlightTeacherStudentEnable;
    }

    public void setHighlightTeacherStudentEnable(boolean isHighlightTeacherStudentEnable) {
        this.mHighlightTeacherStudentEnable = isHighlightTeacherStudentEnable;
    }

    public boolean isNoteStudentStudentEnable() {
        return mNoteStudentStudentEnable;
    }

    public void setNoteStudentStudentEnable(boolean isNoteStudentStudentEnable) {
        this.mNoteStudentStudentEnable = isNoteStudentStudentEnable;
    }

    public boolean isNoteTeacherStudentEnable() {
        return mNoteTeacherStudentEnable;
    }

    public void setNoteTeacherStudentEnable(boolean isNoteTeacherStudentEnable) {
        this.mNoteTeacherStudentEnable = isNoteTeacherStudentEnable;
    }

    /**
     * This field has no default, so it returns null until the setter runs.
     */
    public String getBookShelfBookshelfBack() {
        return mBookShelfBookshelfBack;
    }

    public void setBookShelfBookshelfBack(String bookShelfBookshelfBack) {
        this.mBookShelfBookshelfBack = bookShelfBookshelfBack;
    }

    public String getBookShelfFooter() {
        return mBookShelfFooter;
    }

    public void setBookShelfFooter(String bookShelfFooter) {
        this.mBookShelfFooter = bookShelfFooter;
    }

    /**
     * The font color is null until set, unlike the footer and icons colors around it, which start
     * from StyleKeys.
     */
    public String getBookShelfFontColor() {
        return mBookShelfFontColor;
    }

    public void setBookShelfFontColor(String bookShelfFontColor) {
        this.mBookShelfFontColor = bookShelfFontColor;
    }

    public String getBookShelfIconsColor() {
        return mBookShelfIconsColor;
    }

    /**
     * The parameter shadows the field, so the this qualifier is what makes the assignment reach
     * the field. Without it, the parameter would be assigned to itself. Several setters below
     * share this shape.
     */
    public void setBookShelfIconsColor(String mBookShelfIconsColor) {
        this.mBookShelfIconsColor = mBookShelfIconsColor;
    }

    public String getBookShelfSubHeader() {
        return mBookShelfSubHeader;
    }

    public void setBookShelfSubHeader(String mBookShelfSubHeader) {
        this.mBookShelfSubHeader = mBookShelfSubHeader;
    }

    public String getBookShelfUsertxt() {
        return mBookShelfUsertxt;
    }

    public void setBookShelfUsertxt(String mBookShelfUsertxt) {
        this.mBookShelfUsertxt = mBookShelfUsertxt;
    }

    public String getBookShelfPoweredByKitaboo() {
        return mBookShelfPoweredByKitaboo;
    }

    public void setBookShelfPoweredByKitaboo(String mBookShelfPoweredByKitaboo) {
        this.mBookShelfPoweredByKitaboo = mBookShelfPoweredByKitaboo;
    }

    /**
     * The reader menu and panel getters return null until their setter runs, because none of these
     * fields has an initializer.
     */
    public String getReaderMenuNote() {
        return mReaderMenuNote;
    }

    public void setReaderMenuNote(String readerMenuNote) {
        this.mReaderMenuNote = readerMenuNote;
    }

    public String getReaderPanelSelection() {
        return mReaderPanelSelection;
    }

    public void setReaderPanelSelection(String readerPanelSelection) {
        this.mReaderPanelSelection = readerPanelSelection;
    }

    public String getReaderPanelColumn2() {
        return mReaderPanelColumn2;
    }

    public void setReaderPanelColumn2(String readerPanelColumn2) {
        this.mReaderPanelColumn2 = readerPanelColumn2;
    }

    public String getReaderMenuSelection() {
        return mReaderMenuSelection;
    }

    public void setReaderMenuSelection(String readerMenuSelection) {
        this.mReaderMenuSelection = readerMenuSelection;
    }

    public String getReaderPanelHeader() {
        return mReaderPanelHeader;
    }

    public void setReaderPanelHeader(String readerPanelHeader) {
        this.mReaderPanelHeader = readerPanelHeader;
    }

    public String getReaderMenuIconsColor() {
        return mReaderMenuIconsColor;
    }

    public void setReaderMenuIconsColor(String readerMenuIconsColor) {
        this.mReaderMenuIconsColor = readerMenuIconsColor;
    }

    public String getReaderTabSelection() {
        return mReaderTabSelection;
    }

    public void setReaderTabSelection(String readerTabSelection) {
        this.mReaderTabSelection = readerTabSelection;
    }

    public String getReaderFont() {
        return mReaderFont;
    }

    public void setReaderFont(String readerFont) {
        this.mReaderFont = readerFont;
    }

    public String getReaderSecondColoumn() {
        return mReaderSecondColoumn;
    }

    public void setReaderSecondColoumn(String readerSecondColoumn) {
        this.mReaderSecondColoumn = readerSecondColoumn;
    }

    /**
     * The footer defaults to StyleKeys.readerFooter, while the powered-by field next to it starts
     * as null.
     */
    public String getReaderFooter() {
        return mReaderFooter;
    }

    public void setReaderFooter(String readerFooter) {
        this.mReaderFooter = readerFooter;
    }

    public String getReaderPoweredByKitaboo() {
        return mReaderPoweredByKitaboo;
    }

    public void setReaderPoweredByKitaboo(String readerPoweredByKitaboo) {
        this.mReaderPoweredByKitaboo = readerPoweredByKitaboo;
    }

    public String getReaderMenuIconSelect() {
        return mReaderMenuIconSelect;
    }

    public void setReaderMenuIconSelect(String readerMenuIconSelect) {
        this.mReaderMenuIconSelect = readerMenuIconSelect;
    }

    public String getReaderMenuIconBackground() {
        return mReaderMenuIconBackground;
    }

    public void setReaderMenuIconBackground(String readerMenuIconBackground) {
        this.mReaderMenuIconBackground = readerMenuIconBackground;
    }

    /**
     * updateSettingsFromService overwrites this value on every service update, so a value set here
     * lasts only until the next one.
     */
    public String getBookshelfClientLogoUrl() {
        return mBookshelfClientLogoUrl;
    }

    public void setBookshelfClientLogoUrl(String bookshelfClientLogoUrl) {
        this.mBookshelfClientLogoUrl = bookshelfClientLogoUrl;
    }

    /**
     * The institute logo URL is copied inside applyInstituteLogo rather than at the top of
     * updateSettingsFromService, but it is still overwritten on each service update.
     */
    public String getBookshelfInstituteLogoUrl() {
        return mBookshelfInstituteLogoUrl;
    }

    public void setBookshelfInstituteLogoUrl(String bookshelfInstituteLogoUrl) {
        this.mBookshelfInstituteLogoUrl = bookshelfInstituteLogoUrl;
    }

    /**
     * The getIs getters below are what copyFeatureFlags calls on the source object, so their names
     * and return values drive the service copy.
     */
    public boolean getIsUgcShareEnabled() {
        return mUgcShareEnabled;
    }

    public void setIsUgcShareEnabled(boolean pIsUgcShareEnabled) {
        this.mUgcShareEnabled = pIsUgcShareEnabled;
    }

    /**
     * Analytics defaults to false, unlike most other feature switches.
     */
    public boolean getIsAnalyticsEnabled() {
        return mAnalyticsEnabled;
    }

    public void setIsAnalyticsEnabled(boolean isAnalyticsEnabled) {
        this.mAnalyticsEnabled = isAnalyticsEnabled;
    }

    /**
     * The student review and teacher pen tool review flags both default to true and are copied
     * independently.
     */
    public boolean getIsStudentReviewEnabled() {
        return mStudentReviewEnabled;
    }

    public void setIsStudentReviewEnabled(boolean isStudentReviewEnabled) {
        this.mStudentReviewEnabled = isStudentReviewEnabled;
    }

    public boolean getIsTeacherPenToolReviewEnabled() {
        return mTeacherPenToolReviewEnabled;
    }

    public void setIsTeacherPenToolReviewEnabled(boolean isTeacherPenToolReviewEnabled) {
        this.mTeacherPenToolReviewEnabled = isTeacherPenToolReviewEnabled;
    }

    public boolean getIsNoteEnabled() {
        return mNoteEnabled;
    }

    public void setIsNoteEnabled(boolean pIsNoteEnabled) {
        this.mNoteEnabled = pIsNoteEnabled;
    }

    public boolean getIsHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setIsHighlightEnabled(boolean pIsHighlightEnabled) {
        this.mHighlightEnabled = pIsHighlightEnabled;
    }

    /**
     * Pen availability is stored separately from the pen color array, so a caller can see pens
     * disabled while colors are still present.
     */
    public boolean getIsPenEnabled() {
        return mPenEnabled;
    }

    public void setIsPenEnabled(boolean pIsPenEnabled) {
        this.mPenEnabled = pIsPenEnabled;
    }

    public boolean getIsSearchEnabled() {
        return mSearchEnabled;
    }

    public void setIsSearchEnabled(boolean pIsSearchEnabled) {
        this.mSearchEnabled = pIsSearchEnabled;
    }

    /**
     * Auto log-off defaults to false. This class stores only the switch, and the relogin time
     * lives in mReLoginTime, which the service copy leaves alone.
     */
    public boolean getIsAutoLogOffEnabled() {
        return mAutoLogOffEnabled;
    }

    public void setIsAutoLogOffEnabled(boolean isAutoLogOffEnabled) {
        this.mAutoLogOffEnabled = isAutoLogOffEnabled;

    }

    /**
     * The default comes from Constants.BOOKPLAYER_ANALYTICS_TIMESPENT_UPPER_LIMIT. The setter
     * stores any int, including zero or a negative value, with no range check.
     */
    public int getReaderAnalyticsTimespentUpperLimit() {
        return mReaderAnalyticsTimespentUpperLimit;
    }

    public void setReaderAnalyticsTimespentUpperLimit(int mReaderAnalyticsTimespentUpperLimit) {
        this.mReaderAnalyticsTimespentUpperLimit = mReaderAnalyticsTimespentUpperLimit;
    }

    /**
     * The bookshelf theme accessors use get_ and set_ names matching the underscore fields. Their
     * values come only from StyleKeys defaults or these setters.
     */
    public String get_bookshelf_book_selection_background() {
        return _bookshelf_book_selection_background;
    }

    public void set_bookshelf_book_selection_background(String bookshelf_book_selection_background) {
        this._bookshelf_book_selection_background = bookshelf_book_selection_background;
    }

    public String get_bookshelf_book_selection_color() {
        return _bookshelf_book_selection_color;
    }

    public void set_bookshelf_book_selection_color(String bookshelf_book_selection_color) {
        this._bookshelf_book_selection_color = bookshelf_book_selection_color;
    }

    public String get_bookshelf_book_detail_background() {
        return _bookshelf_book_detail_background;
    }

    public void set_bookshelf_book_detail_background(String bookshelf_book_detail_background) {
        this._bookshelf_book_detail_background = bookshelf_book_detail_background;
    }

    public String get_bookshelf_book_detail_color() {
        return _bookshelf_book_detail_color;
    }

    public void set_bookshelf_book_detail_color(String bookshelf_book_detail_color) {
        this._bookshelf_book_detail_color = bookshelf_book_detail_color;
    }

    /**
     * The launch, delete and statistics buttons each hold a background and a color, with six
     * separate StyleKeys defaults.
     */
    public String get_bookshelf_btnLaunch_background() {
        return _bookshelf_btnLaunch_background;
    }

    public void set_bookshelf_btnLaunch_background(String bookshelf_btnLaunch_background) {
        this._bookshelf_btnLaunch_background = bookshelf_btnLaunch_background;
    }

    public String get_bookshelf_btnLaunch_color() {
        return _bookshelf_btnLaunch_color;
    }

    public void set_bookshelf_btnLaunch_color(String bookshelf_btnLaunch_color) {
        this._bookshelf_btnLaunch_color = bookshelf_btnLaunch_color;
    }

    public String get_bookshelf_btnDelete_background() {
        return _bookshelf_btnDelete_background;
    }

    public void set_bookshelf_btnDelete_background(String bookshelf_btnDelete_background) {
        this._bookshelf_btnDelete_background = bookshelf_btnDelete_background;
    }

    public String get_bookshelf_btnDelete_color() {
        return _bookshelf_btnDelete_color;
    }

    public void set_bookshelf_btnDelete_color(String bookshelf_btnDelete_color) {
        this._bookshelf_btnDelete_color = bookshelf_btnDelete_color;
    }

    public String get_bookshelf_btnStatistics_background() {
        return _bookshelf_btnStatistics_background;
    }

    public void set_bookshelf_btnStatistics_background(String bookshelf_btnStatistics_background) {
        this._bookshelf_btnStatistics_background = bookshelf_btnStatistics_background;
    }

    public String get_bookshelf_btnStatistics_color() {
        return _bookshelf_btnStatistics_color;
    }

    public void set_bookshelf_btnStatistics_color(String bookshelf_btnStatistics_color) {
        this._bookshelf_btnStatistics_color = bookshelf_btnStatistics_color;
    }

    public String get_reader_header() {
        return _reader_header;
    }

    /**
     * The parameter shadows the field, so this._reader_header is what assigns the field. The same
     * holds for the other reader theme setters.
     */
    public void set_reader_header(String _reader_header) {
        this._reader_header = _reader_header;
    }

    public String get_reader_icon_background() {
        return _reader_icon_background;
    }

    public void set_reader_icon_background(String _reader_icon_background) {
        this._reader_icon_background = _reader_icon_background;
    }

    public String get_reader_icon_color() {
        return _reader_icon_color;
    }

    public void set_reader_icon_color(String _reader_icon_color) {
        this._reader_icon_color = _reader_icon_color;
    }

    public String get_reader_icon_selected_background() {
        return _reader_icon_selected_background;
    }

    public void set_reader_icon_selected_background(String _reader_icon_selected_background) {
        this._reader_icon_selected_background = _reader_icon_selected_background;
    }

    public String get_reader_icon_selected_color() {
        return _reader_icon_selected_color;
    }

    public void set_reader_icon_selected_color(String _reader_icon_selected_color) {
        this._reader_icon_selected_color = _reader_icon_selected_color;
    }

    /**
     * The default panel's background, color, divider, metadata, highlight data and actions are six
     * independent values.
     */
    public String get_reader_default_panel_background() {
        return _reader_default_panel_background;
    }

    public void set_reader_default_panel_background(String _reader_default_panel_background) {
        this._reader_default_panel_background = _reader_default_panel_background;
    }

    public String get_reader_default_panel_color() {
        return _reader_default_panel_color;
    }

    public void set_reader_default_panel_color(String _reader_default_panel_color) {
        this._reader_default_panel_color = _reader_default_panel_color;
    }

    public String get_reader_default_panel_divider() {
        return _reader_default_panel_divider;
    }

    public void set_reader_default_panel_divider(String _reader_default_panel_divider) {
        this._reader_default_panel_divider = _reader_default_panel_divider;
    }

    public String get_reader_default_panel_metadata() {
        return _reader_default_panel_metadata;
    }

    public void set_reader_default_panel_metadata(String _reader_default_panel_metadata) {
        this._reader_default_panel_metadata = _reader_default_panel_metadata;
    }

    public String getmReaderDefaultPanelHighlightData() {
        return _reader_default_panel_highlight_data;
    }

    public void setmReaderDefaultPanelHighlightData(String highlightData) {
        _reader_default_panel_highlight_data = highlightData;
    }

    public String get_reader_default_panel_actions() {
        return _reader_default_panel_actions;
    }

    public void set_reader_default_panel_actions(String _reader_default_panel_actions) {
        this._reader_default_panel_actions = _reader_default_panel_actions;
    }

    /**
     * The tab, bookmark and thumbnail panel fields come in background-and-color or
     * default-and-selected pairs, each with its own StyleKeys default.
     */
    public String get_reader_tab_background() {
        return _reader_tab_background;
    }

    public void set_reader_tab_background(String _reader_tab_background) {
        this._reader_tab_background = _reader_tab_background;
    }

    public String get_reader_tab_color() {
        return _reader_tab_color;
    }

    public void set_reader_tab_color(String _reader_tab_color) {
        this._reader_tab_color = _reader_tab_color;
    }

    public String get_reader_bookmark_default_color() {
        return _reader_bookmark_default_color;
    }

    public void set_reader_bookmark_default_color(String _reader_bookmark_default_color) {
        this._reader_bookmark_default_color = _reader_bookmark_default_color;
    }

    public String get_reader_bookmark_selected_color() {
        return _reader_bookmark_selected_color;
    }

    public void set_reader_bookmark_selected_color(String _reader_bookmark_selected_color) {
        this._reader_bookmark_selected_color = _reader_bookmark_selected_color;
    }

    public String get_reader_thumbnail_panel_background() {
        return _reader_thumbnail_panel_background;
    }

    public void set_reader_thumbnail_panel_background(String _reader_thumbnail_panel_background) {
        this._reader_thumbnail_panel_background = _reader_thumbnail_panel_background;
    }

    public String get_reader_thumbnail_panel_color() {
        return _reader_thumbnail_panel_color;
    }

    public void set_reader_thumbnail_panel_color(String _reader_thumbnail_panel_color) {
        this._reader_thumbnail_panel_color = _reader_thumbnail_panel_color;
    }

    public String get_reader_thumbnail_panel_selection() {
        return _reader_thumbnail_panel_selection;
    }

    public void set_reader_thumbnail_panel_selection(String _reader_thumbnail_panel_selection) {
        this._reader_thumbnail_panel_selection = _reader_thumbnail_panel_selection;
    }

    /**
     * The checksum and URL getters return whatever the last service copy or setter stored, null
     * included.
     */
    public String getThemeJsonCheckSum() {
        return mThemeJsonCheckSum;
    }

    public void setThemeJsonCheckSum(String themeJsonCheckSum) {
        this.mThemeJsonCheckSum = themeJsonCheckSum;
    }

    public String getFontJsonCheckSum() {
        return mFontJsonCheckSum;
    }

    public void setFontJsonCheckSum(String fontJsonCheckSum) {
        this.mFontJsonCheckSum = fontJsonCheckSum;
    }

    public String getThemeJsonUrl() {
        return mThemeJsonUrl;
    }

    public void setThemeJsonUrl(String themeJsonUrl) {
        this.mThemeJsonUrl = themeJsonUrl;
    }

    public String getFontJsonUrl() {
        return mFontJsonUrl;
    }

    public void setFontJsonUrl(String fontJsonUrl) {
        this.mFontJsonUrl = fontJsonUrl;
    }

    /**
     * Stores any int with no range check. The value is kept only in this object and is not carried
     * over by updateSettingsFromService.
     */
    public void setReLoginTime(int mReLoginTime) {
        this.mReLoginTime = mReLoginTime;
    }

    public int getReLoginTime() {
        return this.mReLoginTime;
    }

    /**
     * The image caption getters return StyleKeys defaults until their setters run. The service
     * copy does not touch them.
     */
    public String getImageCaptionTextColor() {
        return mImageCaptionTextColor;
    }

    public void setImageCaptionTextColor(String imageCaptionTextColor) {
        this.mImageCaptionTextColor = imageCaptionTextColor;
    }

    public String getImageCaptionBackgroundColor() {
        return mImageCaptionBackgroundColor;
    }

    public void setImageCaptionBackgroundColor(String imageCaptionBackgroundColor) {
        this.mImageCaptionBackgroundColor = imageCaptionBackgroundColor;
    }

    public String getImageCaptionMainBackgroundColor() {
        return mImageCaptionMainBackgroundColor;
    }

    public void setImageCaptionMainBackgroundColor(String ImageCaptionMainBackgroundColor) {
        this.mImageCaptionMainBackgroundColor = ImageCaptionMainBackgroundColor;
    }

    /**
     * The popup background, text color and icon color are three separate fields, each with its own
     * setter.
     */
    public String getProfileSettingBackgroundColor() {
        return mProfileSettingBackgroundColor;
    }

    public void setProfileSettingBackgroundColor(String profileSettingBackgroundColor) {
        this.mProfileSettingBackgroundColor = profileSettingBackgroundColor;
    }

    public String getProfileSettingColor() {
        return mProfileSettingColor;
    }

    public void setProfileSettingColor(String profileSettingColor) {
        this.mProfileSettingColor = profileSettingColor;
    }

    public String getProfileIconColor() {
        return mProfileIconColor;
    }

    /**
     * Despite the parameter's name, this sets the profile icon color and leaves
     * mProfileSettingBackgroundColor untouched.
     */
    public void setProfileIconColor(String profileSettingBackgroundColor) {
        this.mProfileIconColor = profileSettingBackgroundColor;
    }

    /**
     * The pen tool selection and background default from StyleKeys and change only through these
     * setters.
     */
    public String getReaderPentoolSelection() {
        return mReaderPentoolSelection;
    }

    public void setReaderPentoolSelection(String mReaderPentoolSelection) {
        this.mReaderPentoolSelection = mReaderPentoolSelection;
    }

    public String getReaderPentoolBackground() {
        return mReaderPentoolBackground;
    }

    public void setReaderPentoolBackground(String mReaderPentoolBackground) {
        this.mReaderPentoolBackground = mReaderPentoolBackground;
    }

    /**
     * Returns the stored array itself, which may be null and may be shared with the object it was
     * copied from.
     */
    public JSONArray getPenColors() {
        return penColors;
    }

    /**
     * This stores the reference without copying, so later edits to the caller's array show up
     * here.
     */
    public void setPenColors(JSONArray penColors) {
        this.penColors = penColors;
    }

    /**
     * The body is empty. Listeners, pen colors and all settings stay in place after destroy, so
     * the instance can still be read and can still broadcast.
     */
    @Override
    public void destroy() {
        // No cleanup required
    }
}
