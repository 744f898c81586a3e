/*
 * Holds the data for one link on a page: its kind, position and size, display and playback
 * options, answer fields, glossary details and the sync bookkeeping exposed through ILink and
 * IUgc. setType turns a type name into a LinkType and derives the external, zoom and secured flags
 * from it and from the current url, so setUrl has to run first. setProperties stores a raw
 * properties string and parses it, as XML for activity-injection links and as semicolon-separated
 * key:value pairs otherwise, so setType has to run before it. setLinkView attaches the first
 * non-null of several view kinds.
 */
package com.rentalio.commons.datamodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.commons.listener.IUgc;
import com.rentalio.commons.utils.Utils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Value Object for Link. Contains link data like link type, link id, link
 * layer, positions, link properties etc.
 * 
 */
public class LinkVO implements ILink, IUgc
{
    /**
     * Plain int with no range check, kept apart from fibmarkupSize, which has its own getter and
     * setter.
     */
    private int         markupSize;
    private String      color;
    private String      imageCaption;
    /**
     * Only the one-argument constructor assigns this, so an object built with the no-argument
     * constructor keeps it null.
     */
    private Context     context;
    /**
     * Changes only through setType, and only when some label matches the given name, so an
     * unmatched name leaves NONE in place.
     */
    private LinkType    type                = LinkType.NONE;
    private String      alpha               = "";
    private String      url                 = "";
    private String      extraProperties     = "";
    private String      properties          = "";
    /**
     * Recomputed by every setType call from the current url and type name; isSecured(boolean) can
     * overwrite it afterwards.
     */
    private boolean     secured             = false;
    private String      mode                = "";
    /**
     * setType only ever sets this to true, for names containing "external_"; setmIsExternal is the
     * only way to clear it.
     */
    private boolean     external            = false;
    /**
     * Set to true only by setType for the name "imagezoom"; there is no public setter.
     */
    private boolean     zoomImage           = false;
    private boolean     openByDefault       = false;
    /**
     * Icon_Type.toString returns the constant name, so the default stored here is "NORMAL", not
     * the lowercase label.
     */
    private String      iconType            = Icon_Type.NORMAL.toString();
    private String      layer               = "";
    private String      box                 = "";
    private String      groupName           = "";
    /**
     * Starts as an empty list, not null; setMultiLink replaces the reference with whatever it is
     * given, null included.
     */
    private ArrayList<LinkVO> multiLinkList = new ArrayList<LinkVO>();
    private float       posX;
    private float       posY;
    private int         width;
    private int         height;
    private int         pageID;
    private String      tooltip             = "";
    private String      iconUrl             = "";
    private long        linkID;
    private boolean     grouped;
    private boolean     flexible;
    private boolean     inline;
    /**
     * Defaults to "online", while resourceViewMode below starts null until setResourceViewMode is
     * called.
     */
    private String      resourceClickMode   = "online";
    private String      resourceViewMode;
    /**
     * Filled either by the activity-injection branch of setProperties from the "metaData" tag or
     * directly by setmMetaData.
     */
    private String      metaData;
    // Activitity Injection
    private String      activityInjectionType = "";
    /**
     * visible and required default to true and readOnly to false; the activity-injection branch of
     * setProperties overwrites all three from its XML.
     */
    private boolean     visible             = true;
    private boolean     readOnly            = false;
    private boolean     required            = true;
    private String      textColor;
    private String      textType;
    private int 		fibmarkupSize;
    private String      correctAnswer;
    private boolean     caseSensitive       = false;
    private boolean     instantFeedbackValidate = false;
    private String      secureUrlType;
    private String      theme;
    private boolean     autoplayEnabled;
    private boolean     controlsEnabled;
    private boolean     playListEnabled;
    private int         fontSize;
    private boolean     fixFontSize;
    private boolean     multiLine;
    private boolean     scrollable;
    private String      lineSpacing;
    /**
     * Both sync flags are only switched on by setProperties segments and are never switched back
     * off by it, so a later properties string without those keys keeps them on.
     */
    private boolean     audioSync           = false;
    private boolean     lineAudioSync       = false;
    private boolean     activated;
    /**
     * userAnswer starts as an empty string rather than null, and submitted starts false until
     * setSubmitted is called.
     */
    private String      userAnswer          = "";
    private boolean     submitted           = false;
    // UGC properties
    private String      folioID;
    /**
     * These identifiers and the sync status back the IUgc accessors near the end and are plain
     * stores with no checks.
     */
    private long        localID;
    private String      dateTime;
    private boolean     syncStatus;
    private boolean     createdByMe         = false;
    private long        ugcID;
    /**
     * Both sequence numbers are plain ints defaulting to 0 until their overriding setters at the
     * end are called.
     */
    private int         localSequenceNumber;
    private int         linkSequence;
    private String      keyword;
    private String      description;
    private String      alphabet;
    /**
     * The glossary fields are written together only through setGlossaryDetails and stay null until
     * then.
     */
    private String      glossaryAudioPath;
    private String      glossaryVideoPath;
    private String      glossaryImagePath;
    private String      glossaryUrlPath;
    private boolean     error               = false;
    private boolean     mathView            = false;
    private String      roleType;
    private Drawable    drawable;
    private String      markupText;
    /**
     * markupColor is written by setMarkupTextColor and read by getMarkupColor, whose names differ.
     */
    private int         markupColor;
    private int         markupBackgroundColor;
    private int         markupVisibility;
    /**
     * Holds at most one of the several view kinds accepted by setLinkView, typed as the common
     * View.
     */
    private View        linkView;
    private String		videoPath;
	private Typeface 	typeface;

    /**
     * Icon types of a link.
     * 
     */
    public enum Icon_Type
    {
        /**
         * Each icon constant stores a lowercase label, but toString below does not return it.
         */
        TEACHER_ICON("teachericon"),
        NORMAL("normal"),
        INVISIBLE("invisible");

        private String label;

        Icon_Type(String label)
        {
            this.label = label;
        }

        /**
         * Returns the constant name, e.g. TEACHER_ICON gives "TEACHER_ICON", which is the form the
         * iconType default takes.
         */
        @Override
        public String toString()
        {
            return super.toString();
        }
    }

    /**
     * All the link types.
     * 
     */
    public enum LinkType
    {
        /**
         * setType matches names against these labels, first exactly and then by substring in
         * declaration order, so the order of constants decides partial matches.
         */
        GLOSSARY("glossary"),
        INTERNAL("internal"),
        WEB_ADDRESSES("web links"),
        RESOURCE("resource"),
        IMAGE("image"),
        VIDEO("video"),
        ACTIVITY("activity"),
        TOC("toc"),
        ANIMATIONS("animations"),
        DOCUMENTS("documents"),
        HTML_WRAP("htmlwrap"),
        KITABOO_WIDGET("kitaboowidget"),
        PDF("pdf"),
        MULTIPLE_LINK("multiplelink"),
        AUDIO("audio"),
        /**
         * With label "audio_icon_sp", AUDIO_SP is reached only by its exact label or by a
         * substring such as "icon_sp" that AUDIO's label lacks, since AUDIO is declared first.
         */
        AUDIO_SP("audio_icon_sp"),
        COMMENTS("comments"),
        INPUT("input"),
        BUTTON("button"),
        RADIOBUTTON("radiobutton"),
        CHECKBOX("checkbox"),
        LINK("link"),
        QAACTIVITY("qaactivity"),
        AUDIO_SYNC("audiosync"),
        // for ActivityInjection Tool
        ACTIVITY_INJECTION("activityInjection"),
        //for interactive Tool
        INTERACTIVE("Interactive"),
        //for Highlight
        HIGHLIGHT("Highligh"),
        /**
         * Substring matching lets a short name reach these, e.g. "youtube" is contained only in
         * "youtube_video" and so resolves to YOUTUBESTREAMING.
         */
        SLIDESHOW("slideshow"),
        YOUTUBESTREAMING("youtube_video"),
        KALTURASTREAMING("kaltura_video"),
        PRINT("print"),
        SURVEY("survey"),
        /**
         * NONE is the type every new object starts with.
         */
        NONE("none"),
        /**
         * For names with the "external_" prefix, setType strips the prefix before matching, so
         * "external_video" resolves to VIDEO with the external flag set, not to EXTERNAL_VIDEO.
         */
        EXTERNAL_IMAGE("external_image"),
        EXTERNAL_AUDIO("external_audio"),
        EXTERNAL_VIDEO("external_video"),
        EXTERNAL_WEB_LINK("external_web_link"),
        /**
         * The name "imagezoom" is rewritten to "image" by setType before matching, so it yields
         * IMAGE with zoomImage set rather than this constant.
         */
        ZOOMIMAGE("imagezoom"),
        JUMP_TO_BOOK("jumptobook"),
        EXTERNAL_DOCUMENTS("external_documents"),
        EXTERNAL_HTML_WRAP("external_htmlwrap"),
        STANDALONE_INSTRUCTION("standalone_instruction"),
		VIMEO_VIDEO("vimeo_video"),
		MPO_PLAYER("mpo");

        private String label;

        LinkType(String label)
        {
            this.label = label;
        }

        @Override
        public String toString()
        {
            return label;
        }
    }
    
    /**
     * Leaves context null; every other field keeps its declared default.
     */
    public LinkVO()
    {
    }
    
    /**
     * Stores the given Context as is; no other shown method reads or replaces it.
     */
    public LinkVO(Context context)
    {
        this.context = context;
    }

    /**
     * Get markup size.
     * 
     * @return markup size.
     */
    public int getMarkupsize()
    {
        // Returns the value from setMarkupsize, 0 for a new object.
        return markupSize;
    }

    /**
     * Set markup size.
     * 
     * @param markupSize markup size.
     */
    public void setMarkupsize(int markupSize)
    {
    	this.markupSize = markupSize;
    }
    /**
     * Get error state.
     * 
     * @return error.
     */
    public boolean isError()
    {
        return error;
    }

    /**
     * Set error state.
     * 
     * @param error error state.
     */
    public void setError(boolean error)
    {
    	this.error = error;
    }
    
    /**
     * Get resource click mode.
     * 
     * @return resource click mode.
     */
    public String getmResourceClickMode()
    {
        // Returns "online" unless setmResourceClickMode has replaced it.
        return resourceClickMode;
    }

    /**
     * Set resource click mode.
     * 
     * @param mResourceClickMode resource click mode.
     */
    public void setmResourceClickMode(String mResourceClickMode)
    {
        this.resourceClickMode = mResourceClickMode;
    }

    /**
     * Get link view.
     * 
     * @return link view.
     */
    public View getLinkView()
    {
        return linkView;
    }

    /**
     * Set link view to the first non-null view given.
     */
    public void setLinkView(LinkView _linkView, YoutubeCustomView _youtubeLinkView, InlineVideoPlayer _inlineVideoPlayer, LinkDropDownViewer _dropdownLinkView, LinkEditFIBView _editFIBLinkView, GlossaryView _glossaryLinkView)
    {
        // The arguments are checked in this fixed priority order and the first non-null one wins,
        // so passing both a LinkView and a GlossaryView stores only the LinkView; if all six are
        // null the previous linkView is kept.
        if (_linkView != null)
        {
            this.linkView = _linkView;
        }
        else if (_youtubeLinkView != null)
        {
            this.linkView = _youtubeLinkView;
        }
        else if (_inlineVideoPlayer != null)
        {
            this.linkView = _inlineVideoPlayer;
        }
        else if (_dropdownLinkView != null)
        {
            this.linkView = _dropdownLinkView;
        }
        else if (_editFIBLinkView != null)
        {
            this.linkView = _editFIBLinkView;
        }
        else if (_glossaryLinkView != null)
        {
            this.linkView = _glossaryLinkView;
        }
    }

    /**
     * Get link FIBmarkup Size.
     * 
     * @return FIB markup size.
     */
    public int getFibmarkupSize()
    {
    	// 0 until setFibmarkupSize is called; independent of getMarkupsize.
    	return  fibmarkupSize;
    }
    
    /**
     * Set link FIBmarkup size.
     * 
     * @param fibmarkupSize FIB markup size.
     */
    public void setFibmarkupSize(int fibmarkupSize)
    {
       this.fibmarkupSize =fibmarkupSize; 
    }
    
    /**
     * Get link typeface.
     * 
     * @return typeface.
     */
	public Typeface getTypeface()
    {
        // Null until setTypeface is called; nothing in this class derives it from textType.
        return typeface;
    }
	/**
     * Set link typeface.
     * 
     * @param typeface typeface.
     */
    public void setTypeface(Typeface typeface)
    {
    	this.typeface =typeface; 
    }
     
    /**
     * Get link MarkupVisibility.
     * 
     * @return markup visibility.
     */
    public int getMarkupVisibility()
    {
        // Plain int with no range check, 0 for a new object.
        return markupVisibility;
    }

    /**
     * Set link MarkupVisibility.
     * 
     * @param markupVisibility markup visibility.
     */
    public void setMarkupVisibility(int markupVisibility)
    {
    	this.markupVisibility = markupVisibility;
    }
     
    /**
     * Get link markup background Color.
     * 
     * @return markup background color.
     */
    public int getMarkupBackgroundColor()
    {
        return markupBackgroundColor;
    }

    /**
     * Set link markup back ground Color.
     * 
     * @param markupBackgroundColor markup background color.
     */
    public void setMarkupBackgroundColor(int markupBackgroundColor)
    {
    	this.markupBackgroundColor = markupBackgroundColor;
    }
     
    /**
     * Get Drawable.
     * 
     * @return drawable.
     */
    public Drawable getDrawable()
    {
        return drawable;
    }

    /**
     * Set Drawable.
     * 
     * @param drawable drawable.
     */
    public void setDrawable(Drawable drawable)
    {
    	this.drawable = drawable;
    }
     
    /**
     * Get markup Text.
     * 
     * @return markup text.
     */
    public String getMarkupText()
    {
        return markupText;
    }

    /**
     * Set markup Text.
     * 
     * @param markupText markup text.
     */
    public void setMarkupText(String markupText)
    {
    	this.markupText = markupText;
    }
     
    /**
     * Get markup Text color.
     * 
     * @return markup text color.
     */
    public int getMarkupColor()
    {
        // Reads markupColor, the field written by setMarkupTextColor.
        return markupColor;
    }

    /**
     * Set markup Text color.
     * 
     * @param mc markup text color.
     */
    public void setMarkupTextColor(int mc)
    {
    	// Writes the field returned by getMarkupColor; there is no setMarkupColor.
    	this.markupColor = mc;
    }
    
    /**
     * Get resource view mode.
     * 
     * @return resource view mode.
     */
    public String getResourceViewMode()
    {
        return resourceViewMode;
    }

    /**
     * Set resource view mode.
     * 
     * @param mResouceViewMode resource view mode.
     */
    public void setResourceViewMode(String mResouceViewMode)
    {
        this.resourceViewMode = mResouceViewMode;
    }

    /**
     * Get if the link is external.
     * 
     * @return isExternal .
     */

    public boolean isExternal() {
        // True once setType has seen an "external_" name, or when setmIsExternal(true) was called.
        return external;
    }

    /**
     * Set if the link is external.
     * 
     * @param isExternal .
     */
    public void setmIsExternal(boolean isExternal) {
        // The only way to clear the external flag, since setType only sets it.
        this.external = isExternal;
    }

    /**
     * @return mIsZoomImage .
     */
    public boolean isZoomImage()
    {
        // True only after setType was given "imagezoom", or "external_imagezoom", which reduces to
        // it.
        return zoomImage;
    }

    /**
     * @param mIsOpenByDefault .
     */
    public void setIsOpenByDefault(boolean mIsOpenByDefault)
    {
        // Also called by setProperties when a segment contains "keepOpenByDefault".
        this.openByDefault = mIsOpenByDefault;
    }

    /**
     * Get link x position.
     * 
     * @return x position.
     */
    @Override
    public float getX()
    {
        // Implements the ILink accessor with the raw posX from setX; no scaling or bounds are
        // applied.
        return posX;
    }

    /**
     * Set link x position.
     * 
     * @param posx x position.
     */
    public void setX(float posx)
    {
        this.posX = posx;
    }

    /**
     * Icon Type
     * 
     * @return iconType .
     */
    public String getIconType()
    {
        // A free string; setIconType does not check it against the Icon_Type constants.
        return iconType;
    }
    
    /**
     * Icon Type
     * 
     * @param iconType .
     */
    public void setIconType(String iconType)
    {
        this.iconType = iconType;
    }

    /**
     * Get link y position.
     * 
     * @return y position.
     */
    @Override
    public float getY()
    {
        return posY;
    }

    /**
     * Set link y position.
     * 
     * @param posy y position.
     */
    public void setY(float posy)
    {
        this.posY = posy;
    }

    /**
     * Get link width.
     * 
     * @return width .
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Set link width.
     * 
     * @param width .
     */
    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * Get link height.
     * 
     * @return height .
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * Set link height.
     * 
     * @param height .
     */
    public void setHeight(int height)
    {
        this.height = height;
    }
    
    /**
     * Set link color.
     * 
     * @param color .
     */
    public void setColor(String color)
    {
        this.color = color;
    }
    
    /**
     * Get link color.
     * 
     * @return color .
     */
    public String getColor()
    {
        return color;
    }

    /**
     * Get link type.
     * 
     * @return type .
     */
    @Override
    public LinkType getType()
    {
        // NONE until a setType call finds a matching label.
        return type;
    }

    /**
     * Get link layer.
     * 
     * @return layer .
     */
    public String getLayer()
    {
        return layer;
    }

    /**
     * Set link layer.
     * 
     * @param _layer layer .
     */
    public void setLayer(String _layer)
    {
        this.layer = _layer;
    }

    /**
     * Get link box id.
     * 
     * @return link box id .
     */
    public String getBox()
    {
        return box;
    }

    /**
     * Set link box id.
     * 
     * @param _box
     *            box id .
     */
    public void setBox(String _box)
    {
        this.box = _box;
    }

    /**
     * Get link group name.
     * 
     * @return groupName .
     */
    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Set link group name.
     * 
     * @param _groupName groupName .
     */
    public void setGroupName(String _groupName)
    {
        this.groupName = _groupName;
    }

    /**
     * Get link id.
     * 
     * @return link id .
     */
    @Override
    public long getLinkID()
    {
        // 0 for a new object until setLinkID is called.
        return linkID;
    }

    /**
     * Set link id.
     * 
     * @param _id
     *            link id .
     */
    public void setLinkID(long _id)
    {
        this.linkID = _id;
    }
    
    /**
     * @return properties .
     */
    public String getProperties()
    {
        // Returns the raw string last passed to setProperties, not the parsed fields; isProperties
        // returns the same field.
        return properties;
    }
    
    /**
     * @return roleType .
     */
    public String getRoleType()
    {
        return roleType;
    }
    
    /**
     * @param _roleType roleType .
     */
    public void setRoleType(String _roleType)
    {
        // Also called by the non-XML branch of setProperties with a lowercased, trimmed value.
        this.roleType = _roleType;
    }

    /**
     * Set link type.
     * 
     * @param _type type.
     */
    public void setType(String _type)
    {
        // Rewritten before anything else, so "external_web_link" is handled as
        // "external_htmlwrap": it can be secured and ends up as HTML_WRAP with the external flag
        // set. A null name throws NullPointerException here.
        if (_type.contains(LinkType.EXTERNAL_WEB_LINK.toString()))
        {
            _type = LinkType.EXTERNAL_HTML_WRAP.toString();
        }
        	// Reads the current url, so setUrl must be called before setType for the secured flag
        	// to reflect it; url is non-null unless setUrl(null) was called.
        	String url = getUrl();
        	if(url != null)
        	{
	            // Secured only when the name contains "external_" and the url contains the fixed
	            // address text; e.g. "external_audio" with such a url gives true, while "audio"
	            // with the same url gives false.
	            if (_type.contains("external_") && getUrl().contains("http://www.secure-content.example"))
	            {
		            if (_type.contains("external_audio"))
		            {
		                isSecured(true);
		            }
		            else if (_type.contains("external_image"))
		            {
		                isSecured(true);
		            }
		            else if (_type.contains("external_video"))
		            {
		                isSecured(true);
		            }
		            else if (_type.contains("external_documents"))
		            {
		                isSecured(true);
		            }
		            else if (_type.contains("external_htmlwrap"))
		            {
		                isSecured(true);
		            }
		            else
		            {
		                // Names with "external_" but none of the five listed kinds land here, e.g.
		                // "external_pdf".
		                isSecured(false);
		            }
	            }
	            else
	            {
	                isSecured(false);
	            }
        	}
        	else
        	{
                isSecured(false);
            }
            
        // replace removes every occurrence, e.g. "external_video" becomes "video" with external
        // set to true.
        if (_type.contains("external_"))
        {
            this.external = true;
            _type = _type.replace("external_", "").trim();
        }
        // Only the exact name "imagezoom" matches here; "external_imagezoom" reaches it after the
        // previous step and so sets both flags before becoming "image".
        if (_type.equals("imagezoom"))
        {
            this.zoomImage = true;
            _type = _type.replace("zoom", "").trim();
        }
        // A label equal to the given name wins, compared case-insensitively, so "link" becomes
        // LINK and not WEB_ADDRESSES ("web links"). Otherwise the first constant in declaration
        // order whose label contains the given name wins, so "audio" becomes AUDIO rather than
        // AUDIO_SP, and "image", left after stripping "external_" or "zoom", becomes IMAGE. If no
        // label matches, the previous type is kept, which is NONE for a new object.
        LinkType[] linkTypes = LinkType.values();
        // Stays null until some label fits, which is what lets a failed lookup keep the old type.
        LinkType matched = null;
        for (LinkType linkType : linkTypes)
        {
            if (linkType.toString().trim().equalsIgnoreCase(_type.trim()))
            {
                matched = linkType;
                break;
            }
        }
        // Runs only when the exact pass found nothing, and its loop condition stops at the first
        // hit, e.g. "youtube" stops at YOUTUBESTREAMING.
        for (int i = 0; matched == null && i < linkTypes.length; i++)
        {

            // the first type whose label contains the given name is taken
            if (linkTypes[i].toString().trim().toLowerCase().contains(_type.trim().toLowerCase()))
            {
                matched = linkTypes[i];
            }
        }
        // With no match the previous type is kept, so a second setType call with an unknown name
        // does not reset an earlier result.
        if (matched != null)
        {
            this.type = matched;
        }

    }

    /**
     * Get link alpha.
     * 
     * @return alpha.
     */
    public String getAlpha()
    {
        return alpha;
    }

    /**
     * set link alpha.
     * 
     * @param _alpha
     *            .
     */
    public void setAlpha(String _alpha)
    {
        this.alpha = _alpha;
    }

    /**
     * Get link url.
     * 
     * @return url.
     */
    public String getUrl()
    {
        // Empty string by default; setType reads it, so its value at setType time decides the
        // secured flag.
        return url;
    }

    /**
     * set link url.
     * 
     * @param _url
     *            .
     */
    public void setUrl(String _url)
    {
        // Should be called before setType, which reads this field to compute the secured flag.
        this.url = _url;
    }
    
    /**
     * get properties.
     * 
     * @return properties
     */

    public String isProperties()
    {
        // Returns the same raw string as getProperties.
        return properties;
    }
    
    /**
     * Set Link properties.
     * 
     * @param _properties link properties
     */

    public void setProperties(String _properties)
    {
        // The raw string is stored before parsing, and the branch depends on the current type, so
        // setType must run first; otherwise an activity-injection XML string is split on ";" like
        // a key:value list.
        this.properties = _properties;
        if (this.type == LinkType.ACTIVITY_INJECTION)
        {
            // When Utils.getDomElement returns null, only the raw string is kept and no parsed
            // fields change.
            Document doc = Utils.getDomElement(this.properties);
            if (doc != null)
            {
                // Only the first "activity" element is read; any later ones are ignored.
                Element e = (Element) doc.getElementsByTagName("activity").item(0);
                this.activityInjectionType = Utils.getTextValue(e, "type");
                // Each flag is true only when the tag text equals "true" in any case; other text
                // such as "yes" or "1" gives false.
                this.visible = Utils.getTextValue(e, "visible").equalsIgnoreCase("true") ? true : false;
                this.readOnly = Utils.getTextValue(e, "readonly").equalsIgnoreCase("true") ? true : false;
                this.required = Utils.getTextValue(e, "required").equalsIgnoreCase("true") ? true : false;
                this.flexible = Utils.getTextValue(e, "isFlexible").equalsIgnoreCase("true") ? true : false;
                this.textColor = Utils.getTextValue(e, "textColor");
                this.textType = Utils.getTextValue(e, "fontType");
                this.correctAnswer = Utils.getTextValue(e, "answer");
                this.caseSensitive = Utils.getTextValue(e, "casesensitive").equalsIgnoreCase("true") ? true : false;
                this.instantFeedbackValidate = Utils.getTextValue(e, "instantfeedback").equalsIgnoreCase("true") ? true : false;
                this.secureUrlType = Utils.getTextValue(e, "secureType");
                // Unlike the other tags, fontSize goes through Utils.Donullcheck to become an int.
                this.fontSize = Utils.Donullcheck(Utils.getTextValue(e, "fontSize"));

                this.multiLine = Utils.getTextValue(e, "multiLine").equalsIgnoreCase("true") ? true : false;
                this.scrollable = Utils.getTextValue(e, "isScrollable").equalsIgnoreCase("true") ? true : false;
                this.fixFontSize = Utils.getTextValue(e, "fixFontSize").equalsIgnoreCase("true") ? true : false;
                this.lineSpacing = Utils.getTextValue(e, "lineSpacing");
                this.roleType = Utils.getTextValue(e, "roleType");
                // A field meant for an equation says so in its metadata (e.g. "type: equation").
                this.metaData = Utils.getTextValue(e, "metaData");
            }
        }
        else
        {
            // The non-XML format is segments joined by ";" each shaped "key:value", e.g.
            // "isFlexible:true;keepOpenByDefault:false;theme:dark" gives flexible true,
            // openByDefault false and theme "dark". A null properties string throws
            // NullPointerException here.
            String splitStr[] = this.properties.split(";");
            if (splitStr != null)
            {
                if (splitStr.length > 0)
                {
                    int i = 0;

                    int length = splitStr.length;
                    while (i < length)
                    {
                        String s = splitStr[i];

                        // Each key is tested in its own try block, so an exception for one key
                        // does not stop the later keys of the same segment or the later segments.
                        try
                        {
                            // Keys are found by substring, so one segment can trigger several
                            // keys, and a value counts as true when it merely contains "true"
                            // after lowercasing, e.g. " TRUE " gives true.
                            if (s.trim().contains("isFlexible"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setIsFlexible(st[1].toLowerCase().trim().contains("true") ? true : false);
                            }

                            // The key's presence alone turns audio sync on; its value is ignored.
                            if (s.trim().contains("wordSyncXMLPath"))
                            {
                                audioSync = true;
                            }
                            // Unlike theme, secureType and captions, the role value is lowercased
                            // and trimmed before being stored.
                            if (s.trim().contains("roleType"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setRoleType(st[1].toLowerCase().trim());
                            }
                            // The exact text "SyncType:L" must appear in the trimmed segment, so
                            // "SyncType: L" with a space does not switch line sync on.
                            if (s.trim().contains("SyncType:L"))
                            {
                                lineAudioSync = true;
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            if (s.trim().contains("keepOpenByDefault"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setIsOpenByDefault(st[1].toLowerCase().trim().contains("true") ? true : false);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            if (s.trim().contains("isInlineVideo"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setIsInline(st[1].toLowerCase().trim().contains("true") ? true : false);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            // Only the text between the first and second colon is kept, untrimmed,
                            // e.g. "secureType: abc" stores " abc".
                            if (s.trim().contains("secureType"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setSecureUrl(st[1]);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            // A value holding more colons is cut at the next one, e.g.
                            // "theme:dark:blue" stores "dark".
                            if (s.trim().contains("theme"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setTheme(st[1]);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            // The boolean keys below set their flag to false as well as true, so a
                            // later segment with the same key overrides an earlier one.
                            if (s.trim().contains("autoplay"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setAutoplayEnabled(st[1].toLowerCase().trim().contains("true") ? true : false);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            if (s.trim().contains("controls"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setControlsEnabled(st[1].toLowerCase().trim().contains("true") ? true : false);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            // contains is case-sensitive, so only the spelling "playList" is
                            // recognised, not "playlist".
                            if (s.trim().contains("playList"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setPlayListEnabled(st[1].toLowerCase().trim().contains("true") ? true : false);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        try
                        {
                            // A caption with a colon in it is cut there, e.g. "captions:Fig 1:
                            // map" stores "Fig 1".
                            if (s.trim().contains("captions"))
                            {
                                String st[] = s.split(":");
                                if (st.length > 1)
                                    setImageCaption(st[1]);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Advances to the next segment whether or not any key matched the current
                        // one.
                        i++;
                    }
                }
            }
        }
    }

    /**
     * @return iconUrl.
     */
    public String getIconUrl()
    {
        // Empty by default; isFlexible also consults this value.
        return iconUrl;
    }

    /**
     * @param _iconUrl
     */
    public void setIconUrl(String _iconUrl)
    {
        this.iconUrl = _iconUrl;
    }

    /**
     * @return tooltip.
     */
    public String getTooltip()
    {
        return tooltip;
    }

    /**
     * @param _tooltip
     */
    public void setTooltip(String _tooltip)
    {
        this.tooltip = _tooltip;
    }

    /**
     * @param _isGrouped
     */
    public void setGrouped(boolean _isGrouped)
    {
        // Plain flag, false for a new object.
        this.grouped = _isGrouped;
    }

    /**
     * @return isGrouped
     */
    public boolean isGrouped()
    {
        return grouped;
    }

    /**
     * @return pageID
     */
    public int getPageID()
    {
        return pageID;
    }

    /**
     * @param _pageID
     */
    public void setPageID(int _pageID)
    {
        // Plain int page number, 0 until set.
        this.pageID = _pageID;
    }

    /**
     * @return whether the flexible field (set by setIsFlexible and setProperties) is on or the
     * icon url points to the flexible icon
     */
    @Override
    public boolean isFlexible()
    {
        // iconUrl starts as an empty string; a null iconUrl throws NullPointerException here.
        return flexible || iconUrl.contains("flexibleicon.png");
    }

    /**
     * @return inline
     */
    @Override
    public boolean isInline()
    {
        // Set only through setIsInline, which setProperties calls for "isInlineVideo" segments.
        return inline;
    }

    /**
     * @param _isFlexible
     */
    public void setIsFlexible(boolean _isFlexible)
    {
        // Also written by both branches of setProperties; isFlexible ORs this with the icon url
        // check.
        this.flexible = _isFlexible;
    }

    /**
     * @param _isInline
     */
    public void setIsInline(boolean _isInline)
    {
        this.inline = _isInline;
    }

    /**
     * Empty string by default rather than null.
     */
    public String getUserAnswer()
    {
        return userAnswer;
    }

    /**
     * @param _userAnswer
     */
    public void setUserAnswer(String _userAnswer)
    {
        // Stored as given, null included; no comparison with the correct answer happens here.
        this.userAnswer = _userAnswer;
    }

    /**
     * @return audioSync .
     */
    public boolean isAudioSync()
    {
        return audioSync;
    }

    /**
     * @return createdbyMe
     */
    public boolean getisCreatedbyME()
    {
        return createdByMe;
    }

    /**
     * @param _createdByMe
     */
    public void setCreatedbyME(boolean _createdByMe)
    {
        // Default false; marks whether the current user created this entry.
        this.createdByMe = _createdByMe;
    }

    /**
     * @return _isSubmitted
     */
    public boolean IsSubmitted()
    {
        return submitted;
    }

    /**
     * @param _isSubmitted
     */
    public void setSubmitted(boolean _isSubmitted)
    {
        // Default false; stored as given.
        this.submitted = _isSubmitted;
    }

    /**
     * @return activated
     */
    public boolean isActivated()
    {
        // Plain flag with no default other than false.
        return activated;
    }

    /**
     * @param _activated
     */
    public void setActivated(boolean _activated)
    {
        this.activated = _activated;
    }

    /**
     * To get the instantFeedbackValidate - for Free Text questions in Activity
     * Injection Tool
     * 
     * @return
     */
    public boolean IsInstantFeedbackValidate()
    {
        return this.instantFeedbackValidate;
    }

    /**
     * To set instantFeedbackValidate - for Free Text questions in Activity
     * Injection Tool
     * 
     * @param instantFeedbackValidate
     */
    public void setInstantFeedbackValidate(boolean instantFeedbackValidate)
    {
        this.instantFeedbackValidate = instantFeedbackValidate;
    }

    /**
     * Filled from the "type" tag of the activity-injection XML, empty string otherwise.
     */
    public String getActivityInjectionType()
    {
        return activityInjectionType;
    }

    public void setActivityInjectionType(String activityInjectionType)
    {
        this.activityInjectionType = activityInjectionType;
    }

    /**
     * True by default; the activity-injection XML can turn it off.
     */
    public boolean IsVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean IsReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public boolean IsRequired()
    {
        // True by default; the activity-injection XML sets it from its "required" tag.
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public String getTextColor()
    {
        return textColor;
    }

    public void setTextColor(String textColor)
    {
        this.textColor = textColor;
    }

    public String getTextType()
    {
        return textType;
    }

    public void setTextType(String textType)
    {
        this.textType = textType;
    }

    /**
     * Returns correctAnswer, filled from the "answer" tag of the activity-injection XML or by
     * setUserCorrectAnswer.
     */
    public String getUserCorrectAnswer()
    {
        return correctAnswer;
    }

    public void setUserCorrectAnswer(String correctAnswer)
    {
        this.correctAnswer = correctAnswer;
    }

    public boolean IsCaseSensitive()
    {
        // False by default; set from the "casesensitive" tag or by setCaseSensitive.
        return caseSensitive;
    }

    public void setCaseSensitive(boolean _caseSensitive)
    {
        this.caseSensitive = _caseSensitive;
    }

    public String getSecureUrlType()
    {
        return secureUrlType;
    }

    /**
     * Stores a secure type name, not a url; setProperties calls it from both its XML and key:value
     * branches.
     */
    public void setSecureUrl(String secureUrlType)
    {
        this.secureUrlType = secureUrlType;
    }

    /**
     * To get the video theme
     * 
     * @return
     */
    public String getTheme()
    {
        // Null until set by a "theme" segment or by setTheme.
        return theme;
    }

    /**
     * To set the video theme
     * 
     * @param _theme
     */
    public void setTheme(String _theme)
    {
        this.theme = _theme;
    }

    /**
     * To get the video autoplay
     * 
     * @return
     */
    public boolean IsAutoplayEnabled()
    {
        // False by default; a later "autoplay" segment can change it.
        return autoplayEnabled;
    }

    /**
     * To set the video autoplay
     * 
     * @param autoplayEnabled
     */
    public void setAutoplayEnabled(boolean autoplayEnabled)
    {
        this.autoplayEnabled = autoplayEnabled;
    }

    /**
     * To get the video controls
     * 
     * @return
     */
    public boolean IsControlsEnabled()
    {
        return controlsEnabled;
    }

    /**
     * To set the video controls
     * 
     * @param controlsEnabled
     */
    public void setControlsEnabled(boolean controlsEnabled)
    {
        this.controlsEnabled = controlsEnabled;
    }

    /**
     * To get the video playlist enabled
     * 
     * @return
     */
    public boolean IsPlayListEnabled()
    {
        return playListEnabled;
    }

    /**
     * To set the video playlist enabled
     * 
     * @param playListEnabled
     */
    public void setPlayListEnabled(boolean playListEnabled)
    {
        this.playListEnabled = playListEnabled;
    }

    public int getFontSize()
    {
        // 0 by default; the activity-injection XML sets it from its "fontSize" tag.
        return fontSize;
    }

    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
    }

    public boolean IsMultiLine()
    {
        return multiLine;
    }

    public void setMultiLine(boolean multiLine)
    {
        this.multiLine = multiLine;
    }

    public boolean IsfixFontSize()
    {
        return fixFontSize;
    }

    public void setfixFontSize(boolean fixFontSize)
    {
        this.fixFontSize = fixFontSize;
    }

    public boolean IsScrollable()
    {
        return scrollable;
    }

    public void setScrollable(boolean scrollable)
    {
        this.scrollable = scrollable;
    }

    public String getLineSpacing()
    {
        // Kept as the raw text from the "lineSpacing" tag; no parsing to a number happens here.
        return lineSpacing;
    }

    public void setLineSpacing(String lineSpacing)
    {
        this.lineSpacing = lineSpacing;
    }
    
    public String getImageCaption()
    {
        // Null until set by a "captions" segment or by setImageCaption.
        return imageCaption;
    }

    public void setImageCaption(String imageCaption)
    {
        this.imageCaption = imageCaption;
    }

    /**
     * Get multi link list.
     * 
     * @return multiLinkList.
     */
    public ArrayList<LinkVO> getMultiLink()
    {
        // Returns the stored list itself, so changes a caller makes to it are seen by this object.
        return multiLinkList;
    }

    /**
     * Set multi link list.
     * 
     * @param _multiLinkList
     */
    public void setMultiLink(ArrayList<LinkVO> _multiLinkList)
    {
        // Stores the given reference, so the caller and this object share the same list.
        this.multiLinkList = _multiLinkList;
    }

    public void setGlossaryDetails(String keyword, String description, String alphabet, String audioPath, String videoPath, String imagePath, String urlPath)
    {
        // All seven glossary values are replaced together, nulls included, so a partial update
        // must pass the old values back in.
        this.keyword = keyword;
        this.description = description;
        this.alphabet = alphabet;
        this.glossaryAudioPath = audioPath;
        this.glossaryVideoPath = videoPath;
        this.glossaryImagePath = imagePath;
        this.glossaryUrlPath = urlPath;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public String getDescription()
    {
        return description;
    }

    public String getAlphabet()
    {
        return alphabet;
    }

    public String getGlossaryAudioPath()
    {
        return glossaryAudioPath;
    }

    public String getGlossaryVideoPath()
    {
        return glossaryVideoPath;
    }

    public String getGlossaryImagePath()
    {
        return glossaryImagePath;
    }

    public String getGlossaryUrlPath()
    {
        return glossaryUrlPath;
    }

    /**
     * @return mIsOpenByDefault
     */
    public boolean isOpenByDefault()
    {
        // Reflects the last setIsOpenByDefault call, either direct or from a "keepOpenByDefault"
        // segment.
        return openByDefault;
    }

    @Override
    public String getFolioID()
    {
        // Null until setFolioID is called.
        return folioID;
    }

    @Override
    public void setFolioID(String folioID)
    {
        this.folioID = folioID;
    }

    @Override
    public long getUGCID()
    {
        // 0 until setUGCID is called.
        return ugcID;
    }

    @Override
    public boolean getSyncStatus()
    {
        // False by default; setSyncStatus writes it.
        return syncStatus;
    }

    @Override
    public void setSyncStatus(boolean syncStatus)
    {
        this.syncStatus = syncStatus;
    }

    @Override
    public long getLocalID()
    {
        // 0 until setLocalID is called.
        return localID;
    }

    @Override
    public void setLocalID(long localID)
    {
        this.localID = localID;
    }

    @Override
    public String getDateTime()
    {
        // Kept as text exactly as given; no date parsing happens here.
        return dateTime;
    }

    @Override
    public void setDateTime(String _dateTime)
    {
        this.dateTime = _dateTime;
    }

    @Override
    public String getMode()
    {
        // Empty string by default until setMode is called.
        return mode;
    }

    public void setMode(String _mode)
    {
        this.mode = _mode;
    }

    public void setUGCID(long UGCID)
    {
        this.ugcID = UGCID;
    }

    /**
     * True only after setProperties has seen a "SyncType:L" segment.
     */
    public boolean isLineAudioSync()
    {
        return lineAudioSync;
    }

    public boolean getIsSecured()
    {
        // Reflects the last setType or isSecured(boolean) call, whichever came later.
        return secured;
    }

    /**
     * @param isSecured .
     */
    public void isSecured(boolean isSecured)
    {
        // Despite its name this is a setter; setType calls it on every run.
        this.secured = isSecured;
    }

    public String getmVideoPath()
    {
        return videoPath;
    }

    /**
     * @param _videoPath
     */
    public void setmVideoPath(String _videoPath)
    {
        this.videoPath = _videoPath;
    }

    /**
     * @return mIsMathView
     */
    public boolean ismIsMathView()
    {
        // False by default; neither setType nor setProperties touches it.
        return mathView;
    }

    /**
     * @param _isMathView
     */
    public void setmIsMathView(boolean _isMathView)
    {
        this.mathView = _isMathView;
    }

    /**
     * @return mMetaData
     */
    public String getmMetaData()
    {
        // Null until filled by the activity-injection XML or setmMetaData.
        return metaData;
    }

    /**
     * @param _metaData
     */
    public void setmMetaData(String _metaData)
    {
    	this.metaData = _metaData;
    }
    
    @Override
    public int getLinkSequence()
    {
        // 0 by default until setLinkSequence is called.
        return linkSequence;
    }

    @Override
    public void setLinkSequence(int linkSequence)
    {
        this.linkSequence = linkSequence;
    }
    
    @Override
    public int getLocalSequenceNumber()
    {
        // 0 by default until setLocalSequenceNumber is called.
        return localSequenceNumber;
    }

    @Override
    public void setLocalSequenceNumber(int localSequenceNumber)
    {
        this.localSequenceNumber = localSequenceNumber;
    }

}
