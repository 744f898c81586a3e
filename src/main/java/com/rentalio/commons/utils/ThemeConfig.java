/*
 * Keeps one shared object whose private fields hold theme defaults: thirteen boolean flags and
 * many String colours, digit sizes, a font name and font-face values. Nearly every String field is
 * initialised from a StyleKeys constant. The initialisers run in declaration order when
 * getInstance first builds the instance, so each field keeps the StyleKeys value present at that
 * moment. Callers read the values through the getters, which return the stored references
 * unchanged.
 */
package com.rentalio.commons.utils;

// Singleton holding the default theme flags, colours, sizes and font faces.
public class ThemeConfig {

    /**
     * Starts null and is set once, on the first getInstance call; every later call returns this
     * same object.
     */
    private static ThemeConfig instance;

    /**
     * Ten flags start true; hideFooter, allowLogin and allowSignOut start false.
     */
    private boolean showThumbnails = true;
    private boolean hideFooter = false;
    private boolean showHeader = true;
    private boolean showCard = true;
    private boolean showIcons = true;
    private boolean showDividers = true;
    private boolean showTabs = true;
    private boolean showBookmarks = true;
    private boolean showCarousel = true;
    private boolean showStatistics = true;
    private boolean showLaunch = true;
    private boolean allowLogin = false;
    private boolean allowSignOut = false;

    /**
     * Copied at construction. If code sets StyleKeys.hex000000Lower to "#111111" before the first
     * getInstance call, getTextColor returns "#111111". A change made after that call is not seen,
     * because this field already holds the old String.
     */
    private String textColor = StyleKeys.hex000000Lower;
    private String shadowColor = StyleKeys.hex2a2a2aLower;
    /**
     * Colour of checked boxes and their borders in the sharing settings lists; the reader's
     * accent green, as the reader tabs use.
     */
    private String surfaceColor = StyleKeys.hex4aaf7cThree;
    private String radioSelectedBackgroundColor = StyleKeys.hexFfffffLower;
    private String tertiaryColor = StyleKeys.hex2cc477Lower;
    private String hexF5f5f5Two = StyleKeys.hexF5f5f5Two;
    private String radioSelectedColor = StyleKeys.hex7c7c7c;
    private String radioStrokeColor = StyleKeys.hex2a2a2aThree;
    private String radioDotColor = StyleKeys.hexDad9d8;
    private String labelTextColor = StyleKeys.hex333333;
    private String errorTextColor = StyleKeys.hexF55845;
    private String labelTitleColor = StyleKeys.hex2b2b2b;
    private String englishFontFamily = StyleKeys.fontOpensansRegular;
    private String backgroundColor = StyleKeys.hexF5f5f5Lower;
    /**
     * Holds the mixed-case "#FFFFFf" from StyleKeys.hexFfffffUpper, so equals against "#FFFFFF" is
     * false.
     */
    private String primaryColor = StyleKeys.hexFfffffUpper;
    private String success = StyleKeys.hex6fbc78;
    private String inputBackgroundColor = StyleKeys.hexF2f2f2;
    private String radioUnselectedColor = StyleKeys.hex252525;
    /**
     * Fields named after a colour or size hold the value of the StyleKeys field with the same
     * name, such as "#2cc477" here; the name is the only link, so renaming one side does not
     * rename the other.
     */
    private String hex2cc477 = StyleKeys.hex2cc477;
    private String hexFfffff = StyleKeys.hexFfffff;
    private String hex2cc477Alt = StyleKeys.hex2cc477Alt;
    private String mutedTextColor = StyleKeys.hexB0b0b0;
    private String hex2cc477Alt2 = StyleKeys.hex2cc477Alt2;
    private String hexB0b0b0Alt = StyleKeys.hexB0b0b0Alt;
    private String hexF2f2f2Three = StyleKeys.hexF2f2f2Three;
    private String hex000000Eight = StyleKeys.hex000000Eight;
    /**
     * Takes the lower-case "#ffffff" of StyleKeys.hexFfffffSixteen, so getWhiteColor returns that
     * spelling and not "#FFFFFF".
     */
    private String whiteColor = StyleKeys.hexFfffffSixteen;
    private String hexF55845Alt = StyleKeys.hexF55845Alt;
    private String hexFfffffTwo = StyleKeys.hexFfffffTwo;
    private String hexFfffffThree = StyleKeys.hexFfffffThree;
    private String hexB0b0b0Two = StyleKeys.hexB0b0b0Two;
    private String hex676767 = StyleKeys.hex676767;
    private String hex2695b9 = StyleKeys.hex2695b9;
    private String hex909090 = StyleKeys.hex909090;
    private String hexF2f2f2Two = StyleKeys.hexF2f2f2Two;
    private String hex4aaf7cThree = StyleKeys.hex4aaf7cThree;
    private String greyColor = StyleKeys.hexA9a9a9;
    private String hex43dbf2 = StyleKeys.hex43dbf2;
    private String hex3d3d3d = StyleKeys.hex3d3d3d;
    private String hex2cc477Four = StyleKeys.hex2cc477Four;
    private String hex41aa75 = StyleKeys.hex41aa75;
    /**
     * The one String field set from a literal instead of StyleKeys, so it stays "#000000" whatever
     * StyleKeys holds; hex000000Eight and the other black fields get the same value from
     * StyleKeys.
     */
    private String blackColor = "#000000";
    private String hexF2f2f2Four = StyleKeys.hexF2f2f2Four;
    private String obliqueViewColor = StyleKeys.hex171717;
    private String hexD2d2d2 = StyleKeys.hexD2d2d2;
    private String resumeButtonColor = StyleKeys.hexFfffffFour;
    private String hexEbebeb = StyleKeys.hexEbebeb;
    private String hex4aaf7c = StyleKeys.hex4aaf7c;
    private String hex4aaf7cAlt = StyleKeys.hex4aaf7cAlt;
    private String labelColor = StyleKeys.hex2a2a2a;
    private String hexFfffffAlt = StyleKeys.hexFfffffAlt;
    /**
     * Size fields hold digit strings such as "18". Most are followed by a ...FontFace field that
     * starts as StyleKeys.emptyValue; sizePx18b, sizePx20b, sizePx23 and sizePx21 have no such
     * partner.
     */
    private String sizePx18b = StyleKeys.sizePx18b;
    private String sizePx25b = StyleKeys.sizePx25b;
    private String sizePx25bFontFace = StyleKeys.emptyValue;
    private String hex3e9acc = StyleKeys.hex3e9acc;
    private String sizePx20b = StyleKeys.sizePx20b;
    private String hexF5f5f5 = StyleKeys.hexF5f5f5;
    private String hexDcdcdc = StyleKeys.hexDcdcdc;
    private String hexF5f5f5Three = StyleKeys.hexF5f5f5Three;
    private String hex000000 = StyleKeys.hex000000;
    private String sizePx25 = StyleKeys.sizePx25;
    private String sizePx25FontFace = StyleKeys.emptyValue;
    private String hexF5f5f5Four = StyleKeys.hexF5f5f5Four;
    private String hexEbebebAlt = StyleKeys.hexEbebebAlt;
    private String hex4aaf7cFive = StyleKeys.hex4aaf7cFive;
    private String hex6f6f6f = StyleKeys.hex6f6f6f;
    private String sizePx18 = StyleKeys.sizePx18;
    private String sizePx18FontFace = StyleKeys.emptyValue;
    private String hexF5f5f5Five = StyleKeys.hexF5f5f5Five;
    private String hex4aaf7cSix = StyleKeys.hex4aaf7cSix;
    private String hex4aaf7cSeven = StyleKeys.hex4aaf7cSeven;
    private String sizePx18n = StyleKeys.sizePx18n;
    private String sizePx18nFontFace = StyleKeys.emptyValue;
    private String hexEb774b = StyleKeys.hexEb774b;
    private String hex4aaf7cEight = StyleKeys.hex4aaf7cEight;
    private String hexFfffffFive = StyleKeys.hexFfffffFive;
    private String sizePx18j = StyleKeys.sizePx18j;
    private String sizePx18jFontFace = StyleKeys.emptyValue;
    private String hexFfffffSix = StyleKeys.hexFfffffSix;
    private String hex4d9cc7 = StyleKeys.hex4d9cc7;
    private String hexFfffffSeven = StyleKeys.hexFfffffSeven;
    private String hex000000Two = StyleKeys.hex000000Two;
    private String sizePx25e = StyleKeys.sizePx25e;
    private String sizePx25eFontFace = StyleKeys.emptyValue;
    private String hexFfffffEight = StyleKeys.hexFfffffEight;
    private String inputBorderColor = StyleKeys.hex000000Three;
    private String sizePx25f = StyleKeys.sizePx25f;
    private String sizePx25fFontFace = StyleKeys.emptyValue;
    private String hexFfffffNine = StyleKeys.hexFfffffNine;
    private String hex494949 = StyleKeys.hex494949;
    private String sizePx11 = StyleKeys.sizePx11;
    private String sizePx11FontFace = StyleKeys.emptyValue;
    private String onboardingProgressColor = StyleKeys.hexFfffffSeventeen;
    private String hex4aaf7cFour = StyleKeys.hex4aaf7cFour;
    private String navigationButtonColor = StyleKeys.hex797979;
    private String permissionLabelColor = StyleKeys.hexFfffffEighteen;
    private String hex000000Nine = StyleKeys.hex000000Nine;
    private String sizePx18k = StyleKeys.sizePx18k;
    private String sizePx18kFontFace = StyleKeys.emptyValue;
    private String hex3e9acc6 = StyleKeys.hex3e9acc6;
    private String hex4aaf7cTen = StyleKeys.hex4aaf7cTen;
    private String hex797979Alt = StyleKeys.hex797979Alt;
    private String hexFfffffNineteen = StyleKeys.hexFfffffNineteen;
    private String hex000000Ten = StyleKeys.hex000000Ten;
    private String sizePx18l = StyleKeys.sizePx18l;
    private String sizePx18lFontFace = StyleKeys.emptyValue;
    private String coverFlowSeekBarProgressColor = StyleKeys.hexEcbc3e;
    private String hex4aaf7cEleven = StyleKeys.hex4aaf7cEleven;
    private String hex797979Two = StyleKeys.hex797979Two;
    private String hexFfffffTwenty = StyleKeys.hexFfffffTwenty;
    private String hex000000Eleven = StyleKeys.hex000000Eleven;
    private String sizePx18m = StyleKeys.sizePx18m;
    private String sizePx18mFontFace = StyleKeys.emptyValue;
    private String sizePx23 = StyleKeys.sizePx23;
    private String sizePx21 = StyleKeys.sizePx21;
    private String sizePx16 = StyleKeys.sizePx16;
    private String sizePx16FontFace = StyleKeys.emptyValue;
    private String sizePx18d = StyleKeys.sizePx18d;
    private String sizePx18dFontFace = StyleKeys.emptyValue;
    private String hexF5f5f5Six = StyleKeys.hexF5f5f5Six;
    private String hexF5f5f5Seven = StyleKeys.hexF5f5f5Seven;
    private String hex000000Four = StyleKeys.hex000000Four;
    private String sizePx30 = StyleKeys.sizePx30;
    private String sizePx30FontFace = StyleKeys.emptyValue;
    private String hex4aaf7cNine = StyleKeys.hex4aaf7cNine;
    private String hexFfffffTen = StyleKeys.hexFfffffTen;
    private String sizePx18e = StyleKeys.sizePx18e;
    private String sizePx18eFontFace = StyleKeys.emptyValue;
    private String hexF5f5f5Eight = StyleKeys.hexF5f5f5Eight;
    private String hex3e9acc2 = StyleKeys.hex3e9acc2;
    private String sizePx18f = StyleKeys.sizePx18f;
    private String sizePx18fFontFace = StyleKeys.emptyValue;
    private String hexF5f5f5Nine = StyleKeys.hexF5f5f5Nine;
    private String hex000000Five = StyleKeys.hex000000Five;
    private String sizePx18g = StyleKeys.sizePx18g;
    private String sizePx18gFontFace = StyleKeys.emptyValue;
    private String hex3e9acc3 = StyleKeys.hex3e9acc3;
    private String hexFfffffEleven = StyleKeys.hexFfffffEleven;
    private String sizePx18h = StyleKeys.sizePx18h;
    private String sizePx18hFontFace = StyleKeys.emptyValue;
    private String hexF5f5f5Ten = StyleKeys.hexF5f5f5Ten;
    private String hexFfffffTwelve = StyleKeys.hexFfffffTwelve;
    private String hex000000Six = StyleKeys.hex000000Six;
    private String sizePx25c = StyleKeys.sizePx25c;
    private String sizePx25cFontFace = StyleKeys.emptyValue;
    private String hexF5f5f5Eleven = StyleKeys.hexF5f5f5Eleven;
    private String hex000000Seven = StyleKeys.hex000000Seven;
    private String sizePx25d = StyleKeys.sizePx25d;
    private String sizePx25dFontFace = StyleKeys.emptyValue;
    private String hexF5f5f5Twelve = StyleKeys.hexF5f5f5Twelve;
    /**
     * Gets "#3E9ACC" from hex3e9acc4, the same value held by hex3e9acc, hex3e9acc2, hex3e9acc3,
     * hex3e9acc5 and hex3e9acc6 in this class.
     */
    private String secondaryColor = StyleKeys.hex3e9acc4;
    private String sizePx20 = StyleKeys.sizePx20;
    private String sizePx20FontFace = StyleKeys.emptyValue;
    private String hex3e9acc5 = StyleKeys.hex3e9acc5;
    private String hexFfffffThirteen = StyleKeys.hexFfffffThirteen;
    private String sizePx18i = StyleKeys.sizePx18i;
    private String sizePx18iFontFace = StyleKeys.emptyValue;
    private String hexFfffffFifteen = StyleKeys.hexFfffffFifteen;
    private String hexFfffffFourteen = StyleKeys.hexFfffffFourteen;
    private String carouselViewTextColor = StyleKeys.hex000000Twelve;


    // Private constructor — singleton, use getInstance()
    private ThemeConfig() {
    }

    /**
     * Builds the object on the first call only. The constructor is private, so outside this class
     * this is the only way to obtain the object; each later call returns that same instance with
     * the field values it was built with.
     */
    public static ThemeConfig getInstance() {
        if (instance == null)
            instance = new ThemeConfig();
        return instance;
    }

    /**
     * Returns "#000000" unless StyleKeys.hex000000Lower was reassigned before the instance was
     * built.
     */
    public String getTextColor() {
        return textColor;
    }

    /**
     * Returns the literal "#000000" stored in blackColor; no StyleKeys value affects it.
     */
    public String getBlackColor() {
        return blackColor;
    }

    /**
     * Returns lower-case "#ffffff"; equals against an upper-case white such as
     * StyleKeys.hexFfffffAlt is false, while equalsIgnoreCase is true.
     */
    public String getWhiteColor() {
        return whiteColor;
    }

    /**
     * Returns greyColor, copied from StyleKeys.hexA9a9a9, which is "#a9a9a9" unless it was
     * reassigned before construction.
     */
    public String getGreyColor() {
        return greyColor;
    }

    /**
     * Returns "#2a2a2a" by default, copied from StyleKeys.hex2a2a2aLower.
     */
    public String getShadowColor() {
        return shadowColor;
    }

    /**
     * Returns "#4aaf7c", copied from StyleKeys.hex4aaf7cThree; the separate hex4aaf7cThree field
     * of this class holds the same String.
     */
    public String getSurfaceColor() {
        return surfaceColor;
    }
}
