package com.rentalio.commons.Constants;

/**
 * Icon glyphs of the player's icon font (the ..._TEXT strings are characters of that font), their
 * default colours (..._FC text colour, ..._BGC background colour, as ARGB ints) and the base
 * screen density that icon sizes are given for.
 */
public class PlayerUIConstants {

    /** Density (dpi) that the icon sizes in the layouts were made for. */
    public static final int BASE_DPI = 160;

    // Media
    public static final String VIDEO_PLAY_TEXT = "L";
    public static final String AUDIO_PLAY = "L";
    public static final String SOUND_ON = "S";
    public static final String SOUND_OFF = "T";
    public static final String FULL_SCREEN = "(";

    // Link icons
    public static final String OS_LINK_IC_AUDIO_TEXT = "a";
    public static final String OS_LINK_IC_VIDEO_TEXT = "v";
    public static final String OS_LINK_IC_IMAGE_TEXT = "i";
    public static final String OS_LINK_IC_WEBLINK_TEXT = "w";
    public static final int OS_LINK_IC_GLOSSARY_AUDIO_UNSELECTED_FC = 0xFF4AAF7C;
    public static final int OS_LINK_IC_GLOSSARY_VIDEO_UNSELECTED_FC = 0xFF4AAF7C;
    public static final int OS_LINK_IC_GLOSSARY_IMAGE_UNSELECTED_FC = 0xFF4AAF7C;
    public static final int OS_LINK_IC_GLOSSARY_WEBLINK_UNSELECTED_FC = 0xFF4AAF7C;

    // Fill-in-the-blank feedback
    public static final String IF_FEEBBACK_STATUS_CORRECT_IC_TEXT = "c";
    public static final int IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC = 0xFFFFFFFF;
    public static final int IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC = 0xFF4AAF7C;
    public static final String IF_FEEBBACK_ANSWER_IC_TEXT = "n";
    public static final int IF_FEEBBACK_ANSWER_IC_SELECTED_FC = 0xFFFFFFFF;
    public static final int IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC = 0xFF3E9ACC;
    public static final String EQUATION_IC_TEXT = "e";

    // Highlight / notes / text annotation
    public static final String HC_DELETE_IC_TEXT = "d";
    public static final String TEXT_ANNOTATION_DELETE_TEXT = "d";
    public static final String ANNOTATION_TEXT_COLOR_POPUP_IC_TEXT = "t";

    // Bookmark
    public static final String BM_IC_TEXT = "b";
    // a note's icon on the page
    public static final String NOTE_IC_TEXT = "N";
    public static final String BM_IC_ADDED_TEXT = "B";
    public static final int BM_IC_UNSELECTED_BGC = 0x00000000;
    public static final int BM_IC_FONT_SIZE = 30;

    // Toolbar, TOC and thumbnails
    public static final String TB_BACK_CIRCLE_IC_TEXT = "<";
    public static final String TB_BACK_TO_SHELF_IC_TEXT = "<";
    public static final String DOWN_ARROW_IC_TEXT = "7";
    public static final String UP_ARROW_IC_TEXT = "8";
    public static final String BD_RESOURCES_ARROW_IC_TEXT = ">";
    public static final int BD_RESOURCES_ARROW_IC_FC = 0xFF4AAF7C;
    public static final String TG_HISTORY_PREV_IC_TEXT = "[";
    public static final String TG_HISTORY_NEXT_IC_TEXT = "]";
    public static final String TG_GO_ARROW_IC_TEXT = ">";

    // Teacher assessment and pen tool
    public static final String ASSESSMENTS_PEN_DEFAULT_IC_TEXT = "p";
    public static final String ASSESSMENTS_RED_DEFAULT_IC_TEXT = "x";
    public static final String ASSESSMENTS_GREEN_DEFAULT_IC_TEXT = "y";
    public static final int ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC = 0xFFF55845;
    public static final int ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC = 0xFF4AAF7C;
    public static final String PT_DISCARD_IC_TEXT = "D";
    public static final String PT_ERASER_IC_TEXT = "E";

    // User data sharing settings
    public static final String UD_SETTINGS_ITEM_CHECKBOX_TEXT = "k";
    public static final int UD_SETTINGS_ITEM_CHECKBOX_FC = 0xFF4AAF7C;
    public static final String UD_SHARE_ITEM_CHECKBOX_TEXT = "k";
    public static final int UD_SHARE_ITEM_CHECKBOX_FC = 0xFF4AAF7C;
    public static final String UD_SHARE_SETTINGS_BACK_IC_TEXT = "<";
    public static final int UD_SHARE_SETTINGS_BACK_IC_FC = 0xFF4AAF7C;
}
