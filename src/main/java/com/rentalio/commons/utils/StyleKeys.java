/*
 * Holds the shared string constants for the theme: snake_case keys that name screen parts and
 * style properties, "#rrggbb" colour strings, digit-only size strings, one font name and one empty
 * value, and a block of user-setting defaults. ThemeConfig reads many of these fields in its field
 * initialisers, so the values present when its single instance is built become that instance's
 * values. Every field is public, static and not final, so any code can reassign one. A
 * reassignment made after the ThemeConfig instance exists does not reach it, because its fields
 * already hold the earlier String references.
 */
package com.rentalio.commons.utils;

/**
 * Has only static fields and the implicit public constructor, so an instance carries no state of
 * its own; the fields are read through the class name, as ThemeConfig does.
 */
public class StyleKeys {
    /**
     * Keys are lowercase words joined by underscores; a case-sensitive match such as String.equals
     * needs both the spelling and the case to be exact.
     */
    public static String thumbnailPanel ="thumbnail_panel";
    public static String selection ="selection";
    public static String imageCaption ="image_caption";
    public static String imageBackground ="image_background";
    public static String selected ="selected";
    public static String collectionBackground ="collection_background";
    public static String collectionColor ="collection_color";
    /**
     * Names a size property; the matching size values below are bare digit strings with no unit,
     * so whoever uses them must parse them, as Integer.parseInt("18") gives 18.
     */
    public static String fontSize ="font_size";
    public static String headerFontSize ="header_font_size";
    public static String fontFace ="font_face";
    public static String downloadAll ="download_all";
    public static String dottedLine ="dotted_line";
    public static String headerTitle ="header_title";
    public static String categoryItem ="category_item";
    public static String selectedBackground ="selected_background";
    public static String profileSetting ="profile_setting";
    public static String signOut ="sign_out";
    public static String readAloudMenu ="read_aloud_menu";
    public static String borderColor ="border_color";
    public static String closeIcon ="close_icon";
    public static String optionText ="option_text";
    public static String letMeRead ="let_me_read";
    public static String autoPlay ="auto_play";
    public static String readToMe ="read_to_me";
    public static String chapterFontSize ="chapter_font_size";
    public static String pageFontSize ="page_font_size";
    public static String bookshelf ="bookshelf";
    /**
     * Colour values are "#" followed by six hex digits. Several names hold the same colour,
     * sometimes in another letter case: hexEbebeb is "#ebebeb" and hexEbebebAlt is "#EBEBEB", so
     * equals between them is false while equalsIgnoreCase is true.
     */
    public static String hexEbebeb ="#ebebeb";
    public static String hex4aaf7c ="#4aaf7c";
    /**
     * Holds the same value as hex4aaf7c; suffixes such as Alt, Two, Three or a trailing digit only
     * keep same-valued names apart, so the value must be read from the literal and not from the
     * name.
     */
    public static String hex4aaf7cAlt ="#4aaf7c";
    public static String hex2cc477 ="#2cc477";
    public static String hexFfffff ="#ffffff";
    public static String hex2cc477Alt ="#2cc477";
    public static String hexB0b0b0 ="#b0b0b0";
    public static String hex2cc477Alt2 ="#2cc477";
    public static String hexB0b0b0Alt ="#b0b0b0";
    /**
     * Upper-case form; hex2a2a2aLower and hex2a2a2aThree hold the lower-case "#2a2a2a", which
     * ThemeConfig copies into shadowColor and radioStrokeColor, while labelColor takes this
     * upper-case field.
     */
    public static String hex2a2a2a ="#2A2A2A";
    public static String hexFfffffAlt ="#FFFFFF";
    public static String hex3e9acc ="#3E9ACC";
    public static String hexF5f5f5 ="#F5F5F5";
    public static String hexDcdcdc ="#DCDCDC";
    public static String hexF5f5f5Three ="#F5F5F5";
    public static String hex000000 ="#000000";
    public static String hexF5f5f5Four ="#F5F5F5";
    public static String hexEbebebAlt ="#EBEBEB";
    public static String hex4aaf7cFive ="#4aaf7c";
    public static String hex6f6f6f ="#6f6f6f";
    public static String hexF5f5f5Five ="#F5F5F5";
    public static String hex4aaf7cSix ="#4aaf7c";
    public static String hex4aaf7cSeven ="#4aaf7c";
    public static String hexEb774b ="#EB774B";
    public static String hex4aaf7cEight ="#4aaf7c";
    public static String hexFfffffFive ="#FFFFFF";
    public static String login ="login";
    public static String inputBox ="input_box";
    public static String forgotPasswordLink ="forgot_password_link";
    public static String otherLink ="other_link";
    public static String userName ="user_name";
    public static String emailLink ="email_link";
    public static String iconBorderColor ="icon_border_color";
    public static String innerSelectedBackground ="inner_selected_background";
    public static String innerUnselectedBackground ="inner_unselected_background";
    /**
     * ThemeConfig copies this "#f5f5f5" into backgroundColor, and hex000000Lower on the next line
     * into textColor, so changing either literal changes what those ThemeConfig fields start with.
     */
    public static String hexF5f5f5Lower ="#f5f5f5";
    public static String hex000000Lower ="#000000";
    public static String hex2cc477Lower ="#2cc477";
    public static String hex2a2a2aLower ="#2a2a2a";
    public static String hexF5f5f5Two ="#f5f5f5";
    /**
     * Mixed case "#FFFFFf"; ThemeConfig copies it into primaryColor, so a case-sensitive
     * comparison with "#FFFFFF" or "#ffffff" returns false while equalsIgnoreCase returns true.
     */
    public static String hexFfffffUpper ="#FFFFFf";
    public static String hex6fbc78 ="#6fbc78";
    public static String hexF2f2f2 ="#f2f2f2";
    public static String hex252525 ="#252525";
    public static String hexFfffffLower ="#ffffff";
    public static String hex7c7c7c ="#7c7c7c";
    public static String hex2a2a2aThree ="#2a2a2a";
    public static String hexDad9d8 ="#dad9d8";
    public static String hex333333 ="#333333";
    public static String hexF55845 ="#f55845";
    public static String hex2b2b2b ="#2b2b2b";
    /**
     * Not a colour but a font family name that contains a space; ThemeConfig copies it into
     * englishFontFamily.
     */
    public static String fontOpensansRegular ="Opensans regular";
    public static String header ="header";
    public static String hexF55845Alt ="#f55845";
    public static String hexFfffffTwo ="#ffffff";
    public static String hexFfffffThree ="#ffffff";
    public static String hexB0b0b0Two ="#b0b0b0";
    public static String hex676767 ="#676767";
    public static String hex2695b9 ="#2695b9";
    public static String hex909090 ="#909090";
    public static String hexF2f2f2Two ="#f2f2f2";
    public static String hex4aaf7cThree ="#4aaf7c";
    public static String hexA9a9a9 ="#a9a9a9";
    public static String hex43dbf2 ="#43dbf2";
    public static String hex3d3d3d ="#3d3d3d";
    public static String hex2cc477Four ="#2cc477";
    public static String hex41aa75 ="#41aa75";
    public static String hexD2d2d2 ="#d2d2d2";
    public static String hexFfffffFour ="#ffffff";
    public static String hex171717 ="#171717";
    /**
     * Empty string; ThemeConfig uses it as the starting value of each of its sizePx...FontFace
     * fields.
     */
    public static String emptyValue ="";
    public static String hexFfffffSix ="#FFFFFF";
    public static String hex4d9cc7 ="#4D9CC7";
    public static String hexFfffffSeven ="#FFFFFF";
    public static String hex000000Two ="#000000";
    public static String hexFfffffEight ="#FFFFFF";
    public static String hex000000Three ="#000000";
    public static String hexFfffffNine ="#FFFFFF";
    public static String hex494949 ="#494949";
    public static String hexF5f5f5Six ="#F5F5F5";
    public static String hexF5f5f5Seven ="#F5F5F5";
    public static String hex000000Four ="#000000";
    public static String hex4aaf7cNine ="#4aaf7c";
    public static String hexFfffffTen ="#FFFFFF";
    public static String hexF5f5f5Eight ="#F5F5F5";
    public static String hex3e9acc2 ="#3E9ACC";
    public static String hexF5f5f5Nine ="#F5F5F5";
    public static String hex000000Five ="#000000";
    public static String hex3e9acc3 ="#3E9ACC";
    public static String hexFfffffEleven ="#FFFFFF";
    public static String hexF5f5f5Ten ="#F5F5F5";
    public static String hexFfffffTwelve ="#FFFFFF";
    public static String hex000000Six ="#000000";
    public static String hexF5f5f5Eleven ="#F5F5F5";
    public static String hex000000Seven ="#000000";
    public static String hexF5f5f5Twelve ="#F5F5F5";
    public static String hex3e9acc4 ="#3E9ACC";
    public static String hex3e9acc5 ="#3E9ACC";
    public static String hexFfffffThirteen ="#FFFFFF";
    public static String hexFfffffFourteen ="#FFFFFF";
    public static String hexFfffffFifteen ="#FFFFFF";
    public static String hexF2f2f2Three ="#f2f2f2";
    public static String hexF2f2f2Four ="#f2f2f2";
    public static String hex000000Eight ="#000000";
    public static String hexFfffffSixteen ="#ffffff";
    public static String card ="card";
    /**
     * Size values are decimal digits without a unit. Letter suffixes keep same-valued names apart:
     * sizePx18 and sizePx18b through sizePx18n all hold "18", and sizePx25 with its b to f forms
     * all hold "25".
     */
    public static String sizePx25 ="25";
    public static String sizePx18 ="18";
    public static String sizePx18n ="18";
    public static String sizePx18j ="18";
    public static String sizePx25e ="25";
    public static String sizePx25f ="25";
    public static String sizePx11 ="11";
    public static String sizePx18k ="18";
    public static String sizePx18l ="18";
    public static String sizePx18m ="18";
    public static String sizePx23 ="23";
    public static String sizePx21 ="21";
    public static String sizePx16 ="16";
    public static String sizePx18d ="18";
    public static String sizePx30 ="30";
    public static String sizePx18e ="18";
    public static String sizePx18f ="18";
    public static String sizePx18g ="18";
    public static String sizePx18h ="18";
    public static String sizePx25c ="25";
    public static String sizePx25d ="25";
    public static String sizePx20 ="20";
    public static String sizePx18i ="18";
    /**
     * Second run of colours; ThemeConfig reads from it onboardingProgressColor ("#FFFFFF"),
     * navigationButtonColor ("#797979") and coverFlowSeekBarProgressColor ("#ECBC3E").
     */
    public static String hexFfffffSeventeen ="#FFFFFF";
    public static String hex4aaf7cFour ="#4aaf7c";
    public static String hex797979 ="#797979";
    public static String hexFfffffEighteen ="#FFFFFF";
    public static String hex000000Nine ="#000000";
    public static String hex3e9acc6 ="#3E9ACC";
    public static String hex4aaf7cTen ="#4aaf7c";
    public static String hex797979Alt ="#797979";
    public static String hexFfffffNineteen ="#FFFFFF";
    public static String hex000000Ten ="#000000";
    public static String hexEcbc3e ="#ECBC3E";
    public static String hex4aaf7cEleven ="#4aaf7c";
    public static String hex797979Two ="#797979";
    public static String hexFfffffTwenty ="#FFFFFF";
    public static String hex000000Eleven ="#000000";
    public static String hex000000Twelve ="#000000";
    public static String hex333333Alt ="#333333";
    public static String hex000000Thirteen ="#000000";
    public static String hexFfffffTwentyOne ="#FFFFFF";
    public static String hex4aaf7cTwelve ="#4aaf7c";
    public static String hex4aaf7cThirteen ="#4aaf7c";
    public static String hexB2b2b2 ="#b2b2b2";
    /**
     * Declared after the other sizes but used the same way; ThemeConfig copies sizePx18b,
     * sizePx25b and sizePx20b into fields of the same name, and of these three only sizePx25b has
     * a font-face companion there.
     */
    public static String sizePx18b ="18";
    public static String sizePx25b ="25";
    public static String sizePx20b ="20";
    public static String sizePx18c ="18";
    /**
     * Further screen-part and property keys in the same snake_case form as the first block.
     */
    public static String sideMenuItem ="side_menu_item";
    public static String background ="background";
    /**
     * The one key in this block that starts with a capital letter, "Text_color"; a case-sensitive
     * lookup with "text_color" does not match it.
     */
    public static String textColor ="Text_color";
    public static String color ="color";
    public static String dividerColor ="divider_color";
    public static String iconColor ="icon_color";
    public static String carousel ="carousel";
    public static String selectedBook ="selected_book";
    public static String bookDetails ="book_details";
    public static String footer ="footer";
    public static String buttons ="buttons";
    public static String launch ="launch";
    public static String archive ="archive";
    public static String statistics ="statistics";
    public static String reader ="reader";
    public static String icon ="icon";
    public static String iconSelected ="icon_selected";
    public static String divider ="divider";
    public static String metadata ="metadata";
    public static String actions ="actions";
    public static String defaultPanel ="default_panel";
    public static String tab ="tab";
    public static String bookmark ="bookmark";
    /**
     * Defaults of the user settings (database UserSettingVO). Where ThemeConfig keeps the same
     * default under a colour name the value is the same; sizes are bare numbers as above, and an
     * empty font face means the default font.
     */
    public static String defaultFontFace ="";
    /**
     * These defaults are written as literals rather than read from the hex and size fields above,
     * so reassigning StyleKeys.hex3e9acc, for example, leaves downloadColor at "#3E9ACC". The two
     * border colours differ only in case, "#FFFFFF" against "#ffffff", so equals treats them as
     * different strings.
     */
    public static String bookUnselectedBorderColor ="#FFFFFF";
    public static String bookSelectedBorderColor ="#ffffff";
    public static String defaultChapterNameColor ="#000000";
    public static String bookCollectionBackground ="#2A2A2A";
    public static String bookCollectionColor ="#FFFFFF";
    /**
     * Same bare-digit form as the sizePx fields: "18" for the shelf font and "25" for its header.
     */
    public static String bookShelfFontSize ="18";
    public static String bookShelfHeaderFontSize ="25";
    public static String downloadColor ="#3E9ACC";
    public static String downloadFontSize ="20";
    /**
     * Fields that share a prefix form one group, each with background, colour and font-size
     * members where present; for example, side-menu sign-out pairs an "#EB774B" background with
     * "#FFFFFF" text at size "18".
     */
    public static String sideMenuBackground ="#F5F5F5";
    public static String sideMenuDottedLine ="#DCDCDC";
    public static String sideMenuHeaderTitleBackground ="#F5F5F5";
    public static String sideMenuHeaderTitleColor ="#000000";
    public static String sideMenuHeaderTitleFontSize ="25";
    public static String sideMenuCategoryItemBackground ="#F5F5F5";
    public static String sideMenuCategoryItemSelectedBackground ="#EBEBEB";
    public static String sideMenuCategoryItemIconColor ="#4aaf7c";
    public static String sideMenuCategoryItemColor ="#6f6f6f";
    public static String sideMenuCategoryItemFontSize ="18";
    public static String sideMenuProfileSettingBackground ="#F5F5F5";
    public static String sideMenuProfileSettingIconColor ="#4aaf7c";
    public static String sideMenuProfileSettingColor ="#4aaf7c";
    public static String sideMenuProfileSettingFontSize ="18";
    public static String sideMenuSignOutBackground ="#EB774B";
    public static String sideMenuSignOutIconColor ="#4aaf7c";
    public static String sideMenuSignOutColor ="#FFFFFF";
    public static String sideMenuSignOutFontSize ="18";
    /**
     * The three button groups below (Lmr, AutoPlay, Rtm) share the same six members: background,
     * border, icon, icon border, colour and font size. They differ only in background, which is
     * "#FFFFFF", "#3E9ACC" and "#ECBC3E".
     */
    public static String ramBgBackground ="#FFFFFF";
    public static String ramBgBorderColor ="#4D9CC7";
    public static String ramTitleBackground ="#FFFFFF";
    public static String ramTitleColor ="#000000";
    public static String ramTitleFontSize ="25";
    public static String ramCloseBackground ="#FFFFFF";
    public static String ramCloseColor ="#000000";
    public static String ramCloseFontSize ="25";
    public static String ramOptionTextBackground ="#FFFFFF";
    public static String ramOptionTextColor ="#494949";
    public static String ramOptionTextFontSize ="11";
    public static String ramButtonLmrBackground ="#FFFFFF";
    public static String ramButtonLmrBorderColor ="#4aaf7c";
    public static String ramButtonLmrIconColor ="#797979";
    public static String ramButtonLmrIconBorderColor ="#FFFFFF";
    public static String ramButtonLmrColor ="#000000";
    public static String ramButtonLmrFontSize ="18";
    public static String ramButtonAutoPlayBackground ="#3E9ACC";
    public static String ramButtonAutoPlayBorderColor ="#4aaf7c";
    public static String ramButtonAutoPlayIconColor ="#797979";
    public static String ramButtonAutoPlayIconBorderColor ="#FFFFFF";
    public static String ramButtonAutoPlayColor ="#000000";
    public static String ramButtonAutoPlayFontSize ="18";
    public static String ramButtonRtmBackground ="#ECBC3E";
    public static String ramButtonRtmBorderColor ="#4aaf7c";
    public static String ramButtonRtmIconColor ="#797979";
    public static String ramButtonRtmIconBorderColor ="#FFFFFF";
    public static String ramButtonRtmColor ="#000000";
    public static String ramButtonRtmFontSize ="18";
    /**
     * Three falling sizes, "23", "21" and "16", equal to sizePx23, sizePx21 and sizePx16 but held
     * as separate literals.
     */
    public static String defaultPanelHeaderFontSize ="23";
    public static String defaultPanelChapterFontSize ="21";
    public static String defaultPanelPageFontSize ="16";
    public static String thumbnailPanelFontSize ="18";
    /**
     * Login defaults put "#F5F5F5" behind every part except the button, which uses "#3E9ACC" with
     * "#FFFFFF" text; sizes are "30" for the header and "18" elsewhere.
     */
    public static String loginBackground ="#F5F5F5";
    public static String loginHeaderBackground ="#F5F5F5";
    public static String loginHeaderColor ="#000000";
    public static String loginHeaderFontSize ="30";
    public static String loginInputBorderColor ="#4aaf7c";
    public static String loginInputColor ="#FFFFFF";
    public static String loginInputFontSize ="18";
    public static String loginForgotPasswordBackground ="#F5F5F5";
    public static String loginForgotPasswordColor ="#3E9ACC";
    public static String loginForgotPasswordFontSize ="18";
    public static String loginOtherLinkBackground ="#F5F5F5";
    public static String loginOtherLinkColor ="#000000";
    public static String loginOtherLinkFontSize ="18";
    public static String loginButtonBackground ="#3E9ACC";
    public static String loginButtonColor ="#FFFFFF";
    public static String loginButtonFontSize ="18";
    /**
     * Profile defaults follow the login pattern, except that the header background is "#FFFFFF"
     * while the others stay "#F5F5F5".
     */
    public static String profileBackground ="#F5F5F5";
    public static String profileHeaderBackground ="#FFFFFF";
    public static String profileHeaderColor ="#000000";
    public static String profileHeaderFontSize ="25";
    public static String profileUsernameBackground ="#F5F5F5";
    public static String profileUsernameColor ="#000000";
    public static String profileUsernameFontSize ="25";
    public static String profileEmailLinkBackground ="#F5F5F5";
    public static String profileEmailLinkColor ="#3E9ACC";
    public static String profileEmailLinkFontSize ="20";
    public static String profileButtonBackground ="#3E9ACC";
    public static String profileButtonColor ="#FFFFFF";
    public static String profileButtonFontSize ="18";
    /**
     * The reader values here are lower-case hex, unlike most of the upper-case user-setting
     * defaults above, so case-sensitive comparison between the two spellings returns false.
     */
    public static String readerHeader ="#f2f2f2";
    public static String readerIconBackground ="#000000";
    public static String readerIconColor ="#ffffff";
    public static String readerFooter ="#f2f2f2";
    /**
     * No other table holds these four; they are plain defaults: the main green for selections and
     * icons, white backgrounds, black text.
     */
    public static String readerDefaultPanelHighlightData ="#000000";
    /**
     * The same "#4aaf7c" as the many hex4aaf7c fields, written again as its own literal, so it
     * changes only when this line does.
     */
    public static String readerPentoolSelection ="#4aaf7c";
    public static String readerPentoolBackground ="#ffffff";
    public static String toggleIconColor ="#ffffff";
    public static String brandLogoColor ="#4aaf7c";
    public static String brandTextColor ="#000000";

}
