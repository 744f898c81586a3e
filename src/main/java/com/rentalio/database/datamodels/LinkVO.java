/*
 * Describes one link or interactive item placed on a page, such as a media, glossary or activity
 * link, with its position, size, sync state and many display flags. setType turns a raw type
 * string into a LinkType and sets the external and zoomImage flags along the way. setProperties
 * then fills most flags from a property string whose format depends on that type: XML for activity
 * injection, and ';'-separated "key:value" entries otherwise. Because setProperties reads
 * linkType, setType must run first or activity XML will be treated as key-value text. Nested links
 * are kept in the multiLink list, and the Context passed to the constructor is used only by
 * setType.
 */
package com.rentalio.database.datamodels;

import android.content.Context;

import com.rentalio.commons.logger.Logger;
import com.rentalio.commons.listener.IUgc;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.UgcItem.LinkType;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LinkVO implements IUgc {
    private String keyword, description, alphabet;
    private String glossaryAudioPath, glossaryVideoPath, glossaryImagePath,
    glossaryUrlPath;
    /**
     * Stays NONE until setType finds a matching LinkType, and keeps its last value when a later
     * setType finds none.
     */
    private LinkType linkType = LinkType.NONE;
    /**
     * Both getProperties and isProperties return this raw string; the parsed results live in the
     * separate fields below.
     */
    private String properties = "";
    private boolean inline;
    /**
     * external is set only by setType, and openByDefault by setIsOpenByDefault or a
     * keepOpenByDefault property entry.
     */
    private boolean grouped, external, openByDefault, createdByMe;
    /**
     * audioSync has no setter; only setProperties sets it, and never back to false.
     */
    private boolean submitted, audioSync;
    private float xPosition;
    private float yPosition;
    private String box = "";
    private String groupName = "";
    private String roleType;
    private long linkId;
    private long localId;
    
    private int pageId, linkSequence, localSequenceNumber;
    /**
     * These strings start empty, while dateTime and userAnswer start null until set.
     */
    private String alpha = "", url = "", layer = "", iconUrl = "",
    tooltip = "", mode = "", dateTime, userAnswer;
    
    private int width, height;
    private boolean syncStatus;
    private long ugcId;
    private String color;
    
    private boolean autoplayEnabled = false;
    /**
     * Icon_Type.toString returns the constant name, so the default stored here is "NORMAL", not
     * the lower-case label.
     */
    private String iconType = Icon_Type.NORMAL.toString();
    private boolean controlsEnabled = false;
    private boolean playListEnabled = false;
    private boolean activated;
    private String theme;
    private String secureType;
    private boolean multiLine;
    private boolean fixFontSize = false;
    private boolean scrollable;
    private String lineSpacing;
    /**
     * zoomImage is set only when setType receives exactly "imagezoom".
     */
    private boolean zoomImage = false;
    
    private boolean instantFeedbackValidate;
    /**
     * visible and required start true; parsing activity XML overwrites both with the text of their
     * tags.
     */
    private boolean visible = true;
    private boolean readOnly;
    private boolean required = true;
    private boolean flexible;
    private boolean caseSensitive;
    private int fontSize;
    private String imageCaption;
    
    /**
     * Filled from the activity XML "type" tag, or through its setter.
     */
    private String activityInjectionType = "";
    private String textColor;
    private String textType;
    private String userCorrectAnswer, resourceViewMode;
    
    private String folioId;
    
    public String getResourceViewMode() {
        return resourceViewMode;
    }
    
    public void setResourceViewMode(String resourceViewMode) {
        this.resourceViewMode = resourceViewMode;
    }
    
    public boolean isExternal() {
        return external;
    }
    
    public boolean isZoomImage() {
        return zoomImage;
    }
    
    /**
     * Denotes the mode of image icon
     */
    public enum Icon_Type {
        /**
         * Each constant stores a lower-case label, but the label is not returned by toString.
         */
        TEACHER_ICON("teachericon"), NORMAL("normal"), INVISIBLE("invisible");
        
        private String label;
        
        Icon_Type(final String Label) {
            this.label = Label;
        }
        
        /**
         * Returns the constant name, for example "TEACHER_ICON".
         */
        public String toString() {
            return super.toString();
        }
    }
    
    /**
     * Starts as an empty list; getMultiLink hands out this same list, and setMultiLink replaces
     * the reference.
     */
    private ArrayList<LinkVO> multiLinkVO = new ArrayList<LinkVO>();
    
    /**
     * Needed by setType for the client id check, so a LinkVO should get a usable context before
     * setType runs.
     */
    private Context context;
    
    public LinkVO(Context context) {
        this.context = context;
    }
    
    /**
     * Set directly or by a keepOpenByDefault entry in setProperties.
     */
    public void setIsOpenByDefault(boolean openByDefault) {
        this.openByDefault = openByDefault;
    }
    
    public float getX() {
        return xPosition;
    }
    
    public void setX(float xPosition) {
        this.xPosition = xPosition;
    }
    
    public String getIconType() {
        return iconType;
    }
    
    public void setIconType(String iconType) {
        this.iconType = iconType;
    }
    
    public float getY() {
        return yPosition;
    }
    
    public void setY(float yPosition) {
        this.yPosition = yPosition;
    }
    
    public int getWidth() {
        return width;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    public void setColor(String color) {
        this.color = color;
    }
    
    public String getColor() {
        return color;
    }
    
    /**
     * Returns NONE until setType has matched a type.
     */
    public LinkType getType() {
        return linkType;
    }
    
    public String getLayer() {
        return layer;
    }
    
    public void setLayer(String layer) {
        this.layer = layer;
    }
    
    public String getBox() {
        return box;
    }
    
    public void setBox(String box) {
        this.box = box;
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    public void setGroupName(String value) {
        groupName = value;
    }
    
    public long getLinkID() {
        return linkId;
    }
    
    public void setLinkID(long linkID) {
        linkId = linkID;
    }
    
    public String getProperties() {
        return properties;
    }
    
    public String getRoleType() {
        return roleType;
    }
    
    public void setRoleType(String value) {
        roleType = value;
    }
    
    /**
     * Normalises the raw string in three steps, then picks a LinkType by substring match. For
     * example, "external_video" sets external to true, drops the prefix to leave "video", then
     * takes the first LinkType whose lower-cased toString contains "video". The argument must not
     * be null.
     */
    public void setType(String linkTypeString) {
        // For one specific client id, any string containing the EXTERNAL_WEB_LINK text is swapped
        // for the EXTERNAL_HTML_WRAP text before the later steps run.
        if (Utils.clientIDCheck(context).equals("porto")) {
            if (linkTypeString.contains(LinkType.EXTERNAL_WEB_LINK.toString()))
                linkTypeString = LinkType.EXTERNAL_HTML_WRAP.toString();
        }
        // The check finds "external_" anywhere in the string, and replace removes every
        // occurrence, not only a leading one.
        if (linkTypeString.contains("external_")) {
            external = true;
            linkTypeString = linkTypeString.replace("external_",
                                                    "").trim();
        }
        
        // Only the exact string "imagezoom" is matched here; it sets zoomImage and becomes "image"
        // for the lookup below.
        if (linkTypeString.equals("imagezoom")) {
            zoomImage = true;
            linkTypeString = linkTypeString.replace("zoom",
                                                    "").trim();
        }
        
        // LinkType values are tried in declaration order, and the first whose text contains the
        // input wins. An input that is part of several type names therefore resolves to the
        // earliest one.
        for (LinkType l : LinkType.values()) {
            if (l.toString().trim().toLowerCase()
                .contains(linkTypeString.trim().toLowerCase())) {
                linkType = l;
                break;
            }
        }
    }
    
    public String getAlpha() {
        return alpha;
    }
    
    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    /**
     * Returns the same raw string as getProperties.
     */
    public String isProperties() {
        return properties;
    }
    
    /**
     * Stores the raw string first, then parses it by type. Fields missing from the input keep
     * their earlier values, so calling this twice merges rather than resets, except in the
     * activity branch, where every listed field is overwritten.
     */
    public void setProperties(String properties) {
        this.properties = properties;
        
        // Only this exact type is parsed as XML, so linkType must already have been set by
        // setType.
        if (linkType == LinkType.ACTIVITY_INJECTION) {
            // Activity properties are XML; others are "key:value" pairs separated by ';'
            Document document = Utils.getDomElement(this.properties);
            // When getDomElement yields no document, no activity field changes.
            if (document != null) {
                // Only the first "activity" element is read; any further ones are ignored.
                Element myDey = (Element) document.getElementsByTagName(
                                                                       "activity").item(0);
                this.activityInjectionType = Utils.getTextValue(myDey,
                                                                "type");
                // Each flag becomes true only when its tag text equals "true" ignoring case; any
                // other text, including "yes", gives false.
                this.visible = Utils.getTextValue(myDey, "visible")
                .equalsIgnoreCase("true");
                this.readOnly = Utils.getTextValue(myDey, "readonly")
                .equalsIgnoreCase("true");
                this.required = Utils.getTextValue(myDey, "required")
                .equalsIgnoreCase("true");
                this.flexible = Utils
                    .getTextValue(myDey, "isFlexible")
                    .equalsIgnoreCase("true");
                this.textColor = Utils.getTextValue(myDey, "textColor");
                this.textType = Utils.getTextValue(myDey, "fontType");
                this.userCorrectAnswer = Utils.getTextValue(myDey,
                                                            "answer");
                this.caseSensitive = Utils
                    .getTextValue(myDey, "casesensitive")
                    .equalsIgnoreCase("true");
                this.instantFeedbackValidate = Utils
                    .getTextValue(myDey, "instantfeedback")
                    .equalsIgnoreCase("true");
                this.secureType = Utils.getTextValue(myDey,
                                                     "secureType");
                // The fontSize tag text is turned into an int by Utils.Donullcheck.
                this.fontSize = Utils.Donullcheck(Utils.getTextValue(myDey,
                                                                     "fontSize"));
                this.multiLine = Utils.getTextValue(myDey, "multiLine")
                .equalsIgnoreCase("true");
                this.scrollable = Utils
                    .getTextValue(myDey, "isScrollable").equalsIgnoreCase(
                                                                          "true");
                this.fixFontSize = Utils
                    .getTextValue(myDey, "fixFontSize").equalsIgnoreCase(
                                                                         "true");
                this.lineSpacing = Utils.getTextValue(myDey, "lineSpacing");
                this.roleType = Utils.getTextValue(myDey, "roleType");
            }
        } else {
            // properties must not be null here; an empty string splits into one empty entry that
            // matches no key.
            String[] prop = properties.split(";");
            if (prop != null && prop.length > 0) {
                // Each entry is tested against every key with contains on the whole entry, so one
                // entry can set several fields if its text holds more than one key name.
                for (String p : prop) {
                    try {
                        // The keys isFlexible, wordSyncXMLPath and roleType share this try block.
                        // An exception while handling one of them skips the rest of the block for
                        // that entry only.
                        if (p.trim().contains("isFlexible")) {
                            // Only the text between the first and second ':' is used as the value,
                            // so "k:a:b" yields "a". An entry with no ':' is skipped.
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                // contains("true") means a value such as "untrue" also counts as
                                // true.
                                this.setIsFlexible(act[1].toLowerCase().trim()
                                                   .contains("true"));
                            }
                        }
                        // The value is not read; the key appearing anywhere in an entry turns
                        // audioSync on.
                        if (p.trim().contains("wordSyncXMLPath")) {
                            this.audioSync = true;
                        }
                        if (p.trim().contains("roleType")) {
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                // roleType is stored trimmed and lower-cased, unlike theme,
                                // secureType and captions, which are stored exactly as split.
                                this.setRoleType(act[1].toLowerCase().trim());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each of the remaining keys has its own try block, so a failure on one key
                    // still lets the next keys be checked for the same entry.
                    try {
                        if (p.trim().contains("keepOpenByDefault")) {
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                this.setIsOpenByDefault(act[1].toLowerCase().trim()
                                                        .contains("true"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (p.trim().contains("isInlineVideo")) {
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                this.setIsInline(act[1].toLowerCase().trim()
                                                 .contains("true"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (p.trim().contains("secureType")) {
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                // Stored through setSecureUrl, which writes secureType, read back
                                // by getSecureUrlType.
                                this.setSecureUrl(act[1]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (p.trim().contains("theme")) {
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                this.setTheme(act[1]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The autoplay, controls and playList flags all use the same
                        // contains("true") test on the trimmed, lower-cased value.
                        if (p.trim().contains("autoplay")) {
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                this.setAutoplayEnabled(act[1].toLowerCase().trim()
                                                        .contains("true"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (p.trim().contains("controls")) {
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                this.setControlsEnabled(act[1].toLowerCase().trim()
                                                        .contains("true"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (p.trim().contains("playList")) {
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                this.setPlayListEnabled(act[1].toLowerCase().trim()
                                                        .contains("true"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A caption containing ':' is cut at that colon, since only act[1] is
                        // kept.
                        if (p.trim().contains("captions")) {
                            String[] act = p.split(":");
                            if (act.length > 1) {
                                this.setImageCaption(act[1]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    public String getIconUrl() {
        return iconUrl;
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public String getTooltip() {
        return tooltip;
    }
    
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
    
    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }
    
    public boolean isGrouped() {
        return grouped;
    }
    
    public int getPageID() {
        return pageId;
    }
    
    public void setPageID(int pageId) {
        this.pageId = pageId;
    }
    
    /**
     * True when the flexible field, set by setIsFlexible or by the properties, is true, or when
     * the icon URL contains "flexibleicon.png". iconUrl must not be null.
     */
    public boolean isFlexible() {
        if (flexible || iconUrl.contains("flexibleicon.png"))
            return true;
        else
            return false;
    }
    
    public boolean isInline() {
        return inline;
    }
    
    /**
     * Sets the stored flag only; isFlexible can still return true from the icon URL when this is
     * false.
     */
    public void setIsFlexible(boolean param) {
        this.flexible = param;
    }
    
    public void setIsInline(boolean param) {
        this.inline = param;
    }
    
    public long getUGCID() {
        return ugcId;
    }
    
    public void setUGCID(long ugcId) {
        this.ugcId = ugcId;
    }
    
    public String getMode() {
        return mode;
    }
    
    public void setMode(String mode) {
        this.mode = mode;
    }
    
    public boolean getSyncStatus() {
        return syncStatus;
    }
    
    public void setSyncStatus(boolean syncStatus) {
        this.syncStatus = syncStatus;
    }
    
    public long getLocalID() {
        return localId;
    }
    
    public void setLocalID(long localID) {
        localId = localID;
    }
    
    public String getDateTime() {
        return dateTime;
    }
    
    public void setDateTime(String value) {
        this.dateTime = value;
    }
    
    @Override
    public String getFolioID() {
        return folioId;
    }
    
    @Override
    public void setFolioID(String folioID) {
        this.folioId = folioID;
    }
    
    public String getUserAnswer() {
        return userAnswer;
    }
    
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
    
    public boolean isAudioSync() {
        return audioSync;
    }
    
    /**
     * Returns the flag set by setCreatedbyME; nothing in this class derives it.
     */
    public boolean getisCreatedbyME() {
        return createdByMe;
    }
    
    public void setCreatedbyME(boolean createdByMe) {
        this.createdByMe = createdByMe;
    }
    
    public boolean IsSubmitted() {
        return submitted;
    }
    
    public void setSubmitted(boolean value) {
        this.submitted = value;
    }
    
    public boolean isActivated() {
        return activated;
    }
    
    public void setActivated(boolean value) {
        this.activated = value;
    }
    
    public boolean IsInstantFeedbackValidate() {
        return instantFeedbackValidate;
    }
    
    public void setInstantFeedbackValidate(boolean value) {
        this.instantFeedbackValidate = value;
    }
    
    public String getActivityInjectionType() {
        return activityInjectionType;
    }
    
    public void setActivityInjectionType(String value) {
        this.activityInjectionType = value;
    }
    
    public boolean IsVisible() {
        return visible;
    }
    
    public void setVisible(boolean value) {
        this.visible = value;
    }
    
    public boolean IsReadOnly() {
        return readOnly;
    }
    
    public void setReadOnly(boolean value) {
        this.readOnly = value;
    }
    
    public boolean IsRequired() {
        return required;
    }
    
    public void setRequired(boolean value) {
        this.required = value;
    }
    
    public String getTextColor() {
        return textColor;
    }
    
    public void setTextColor(String value) {
        this.textColor = value;
    }
    
    public String getTextType() {
        return textType;
    }
    
    public void setTextType(String value) {
        this.textType = value;
    }
    
    public String getUserCorrectAnswer() {
        return userCorrectAnswer;
    }
    
    public void setUserCorrectAnswer(String value) {
        this.userCorrectAnswer = value;
    }
    
    public boolean IsCaseSensitive() {
        return caseSensitive;
    }
    
    public void setCaseSensitive(boolean value) {
        this.caseSensitive = value;
    }
    
    /**
     * Holds the value stored by setSecureUrl, or by the activity XML "secureType" tag.
     */
    public String getSecureUrlType() {
        return secureType;
    }
    
    public void setSecureUrl(String value) {
        this.secureType = value;
    }
    
    public String getTheme() {
        return theme;
    }
    
    public void setTheme(String value) {
        this.theme = value;
    }
    
    public boolean IsAutoplayEnabled() {
        return autoplayEnabled;
    }
    
    public void setAutoplayEnabled(boolean value) {
        this.autoplayEnabled = value;
    }
    
    public boolean IsControlsEnabled() {
        return controlsEnabled;
    }
    
    public void setControlsEnabled(boolean value) {
        this.controlsEnabled = value;
    }
    
    public boolean IsPlayListEnabled() {
        return playListEnabled;
    }
    
    public void setPlayListEnabled(boolean value) {
        this.playListEnabled = value;
    }
    
    public int getFontSize() {
        return fontSize;
    }
    
    public void setFontSize(int value) {
        this.fontSize = value;
    }
    
    public boolean IsMultiLine() {
        return multiLine;
    }
    
    public void setMultiLine(boolean value) {
        this.multiLine = value;
    }
    
    public boolean IsfixFontSize() {
        return fixFontSize;
    }
    
    public void setfixFontSize(boolean value) {
        this.fixFontSize = value;
    }
    
    public boolean IsScrollable() {
        return scrollable;
    }
    
    public void setScrollable(boolean value) {
        this.scrollable = value;
    }
    
    public String getLineSpacing() {
        return lineSpacing;
    }
    
    public void setLineSpacing(String value) {
        this.lineSpacing = value;
    }
    
    public String getImageCaption() {
        return imageCaption;
    }
    
    public void setImageCaption(String value) {
        this.imageCaption = value;
    }
    
    /**
     * Returns the live list, so changes made by a caller show up in this object.
     */
    public ArrayList<LinkVO> getMultiLink() {
        return multiLinkVO;
    }
    
    public void setMultiLink(ArrayList<LinkVO> multiLink) {
        this.multiLinkVO = multiLink;
    }
    
    /**
     * Stores all seven glossary values as given, with no null checks, and logs the keyword,
     * description and alphabet at info level through the shared Logger.
     */
    public void setGlossaryDetails(String keyword, String description,
                                   String alphabet, String audioPath,
                                   String videoPath, String imagePath,
                                   String urlPath) {
        this.keyword = keyword;
        this.description = description;
        this.alphabet = alphabet;
        this.glossaryAudioPath = audioPath;
        this.glossaryVideoPath = videoPath;
        this.glossaryImagePath = imagePath;
        this.glossaryUrlPath = urlPath;
        // Only three of the seven values go to the log; the media and URL paths are not logged.
        Logger.getInstance()
        .info("GlossaryDetail",
              " Keyword: " + keyword + " des: " + description + " alpha: "
              + alphabet);
    }
    
    public String getKeyword() {
        return keyword;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getAlphabet() {
        return alphabet;
    }
    
    public String getGlossaryAudioPath() {
        return glossaryAudioPath;
    }
    
    public String getGlossaryVideoPath() {
        return glossaryVideoPath;
    }
    
    public String getGlossaryImagePath() {
        return glossaryImagePath;
    }
    
    public String getGlossaryUrlPath() {
        return glossaryUrlPath;
    }
    
    public boolean isOpenByDefault() {
        return openByDefault;
    }
    
    @Override
    public int getLinkSequence() {
   	 return linkSequence;
    }
    
    @Override
    public void setLinkSequence(int linkSequence) {
   	 this.linkSequence = linkSequence;
    }
    
    @Override
    public int getLocalSequenceNumber() {
   	 
   	 return localSequenceNumber;
    }
    
    @Override
    public void setLocalSequenceNumber(int localSequenceNumber) {
   	 this.localSequenceNumber = localSequenceNumber;
    }
}
