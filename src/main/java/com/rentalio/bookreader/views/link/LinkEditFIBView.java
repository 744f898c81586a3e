/*
 * Shows one fill-in-the-blank answer box on a book page, either as a plain EditText or, when the
 * link is flagged as math, as a rendered LaTeX view whose taps open a full-screen equation editor
 * page in a dialog. setData must run before any touch, focus or click handler, because they all
 * read linkVO; setData picks math or text display, font size, single- or multi-line layout and the
 * enabled or focusable state from the link and from GlobalDataManager's current mode and review
 * flag. Answers leave the view through FIBCallbackListener.onSavingTheUserAnswer: typed text is
 * saved when the field loses focus in navigation mode or changes focus in review mode, and LaTeX
 * is saved when the editor reports back through equationEditorPoints. GlobalDataManager's current
 * mode is shared with the rest of the player: the editor dialogs switch it to MATHVIEW or back to
 * NAVIGATION. A configuration-change broadcast dismisses both the feedback popup and the editor
 * dialog.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.bookreader.EquationEditor.MathView;
import com.rentalio.bookreader.EquationEditor.EquationZoomListener;
import com.rentalio.bookreader.EquationEditor.EquationEditorListener;
import com.rentalio.bookreader.EquationEditor.NoteTapListener;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.bookreader.protractor.ProtractorBridge;
import com.rentalio.bookreader.protractor.ProtractorCallback;
import com.rentalio.bookreader.protractor.ProtractorView;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.thumbnails.QuickAction;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is handed to NoteTapListener and to each new ProtractorBridge as their equation
 * listener, and to GlobalDataManager as the equation-button listener, so editor results and
 * keyboard-height changes come back into this view.
 */
public class LinkEditFIBView extends FrameLayout implements View.OnClickListener, EquationZoomListener, EquationEditorListener, AssetView, ProtractorCallback, IDestroyable {
   /**
    * Set only by setData and cleared by destroy; nearly every handler below dereferences it
    * without a check, so none of them may run before setData or after destroy.
    */
   private LinkVO linkVO;
   private Context context;
   /**
    * Holds the latest feedback popup so configReceiver can dismiss it; showAnswerFeedback builds a
    * new one on each call.
    */
   QuickAction quickAction;

   /**
    * Global page scale read once in the constructor; setZoomScale divides the zoom by it, and
    * encodeLatexPayload multiplies the link's y position by it.
    */
   private float screenScale;
   TextView statusButton;
   TextView answerButton;
   private FIBCallbackListener callbackListener;
   /**
    * Non-null only after a non-review feedback popup has been built; onConfigurationChanged treats
    * a non-empty value as the sign to hide answerPopup.
    */
   private String feedbackMessage;
   private ScrollView answerPopup, editTextScroll;
   private Typeface kitaboTypeface;
   private LinkManager linkManager;
   /**
    * Registered with the editor page under the JavaScript name "android"; a new bridge is created
    * each time showMathView or showPopUp opens a dialog.
    */
   public ProtractorBridge js;
   private EditText inputField;
   private MathView mathView;
   public ProtractorView webView;
   private TextView mathIcon, mathHintView;
   private RelativeLayout editTextContainer;
   /**
    * Answer wrapped in $$ delimiters for MathView; rebuilt in the layout pass of setData and again
    * when the editor returns an equation.
    */
   private String latexText;
   /**
    * Null until showMathView or showPopUp runs; restoreTextInput, restoreKeyboardInput and
    * equationEditorPoints dismiss it without a null check, so they require one of those to have
    * opened a dialog first.
    */
   public Dialog protractor_dialog;
   private View rootView;
   /**
    * Top margin stored for this link id in GlobalDataManager, copied when the field gains focus in
    * navigation mode and published with setFibTopHeight for onKeyboardHeightChanged to compare
    * against the parent height.
    */
   private int fibTopHeight;
   private NoteTapListener mathEditorHelper;
   private boolean pendingFocus = false;
   /**
    * Static, so shared by every instance: the field that last gained focus in the branch of the
    * focus listener that shows the keyboard.
    */
   public static EditText focusedEditText;
   /**
    * Keeps a second switch-keyboard confirmation from opening while one is on screen: cleared when
    * equationEditorPoints opens the dialog, set again by either button.
    */
   private boolean allowKeyboardSwitch = true;

   private boolean zoomable;
   /**
    * Last zoom passed to setZoomScale; the posted runnable reads the field when it runs, so a
    * later call made before it runs changes the value used.
    */
   private float zoomScale;

   /**
    * The context must be an Activity that also implements FIBCallbackListener, because the
    * constructor casts it to both and a ClassCastException is thrown otherwise.
    */
   public LinkEditFIBView(Context context) {
      super(context);
      this.context = context;
      this.linkManager = new LinkManager(this.context);
      // Inflated without a parent; it becomes this frame's child only through addView at the end
      // of the constructor.
      this.rootView = View.inflate(this.getContext(), R.layout.link_edit_fib_view, null);
      this.inputField = (EditText) this.rootView.findViewById(R.id.fibInput);
      // Only the multi-line flag is given as raw input type; setData later calls setSingleLine on
      // links that are not multi-line.
      this.inputField.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      this.editTextContainer = (RelativeLayout) this.rootView.findViewById(R.id.edit_text_relativeLayout);
      this.mathIcon = (TextView) this.rootView.findViewById(R.id.mathViewIcon);
      this.mathView = (MathView) this.rootView.findViewById(R.id.mathView);
      this.mathHintView = (TextView) this.rootView.findViewById(R.id.text_math_view);
      // The helper is refreshed from the focus listener after every focus change of inputField.
      this.mathEditorHelper = new NoteTapListener((Activity) this.context);
      this.mathEditorHelper.setEquationListener(this);
      this.answerButton = (TextView) this.rootView.findViewById(R.id.btnanswer);
      this.answerButton.setOnClickListener(this);
      this.answerPopup = (ScrollView) this.rootView.findViewById(R.id.answerPopup);
      this.editTextScroll = (ScrollView) this.rootView.findViewById(R.id.edit_text_scroll);
      this.statusButton = (TextView) this.rootView.findViewById(R.id.btnstatus);
      this.screenScale = GlobalDataManager.getInstance().getScale();
      this.kitaboTypeface = Typefaces.get(this.context, this.context.getResources().getString(R.string.kitaboo_font_file_name));
      this.setListener(context);
      this.applyTextStyles();
      final IntentFilter configFilter = new IntentFilter();
      configFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
      configFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
      // The receiver is unregistered before it is registered here, and destroy unregisters it
      // again; of the two actions in the filter, configReceiver acts only on configuration
      // changes.
      ReceiverManager.getInstance(this.context).unregisterReceiver(this.configReceiver);
      ReceiverManager.getInstance(this.context).registerReceiver(this.configReceiver, configFilter);
      // Same context as NoteTapListener above; this cast throws unless the Activity implements
      // FIBCallbackListener.
      this.callbackListener = (FIBCallbackListener) this.context;
      this.addView(this.rootView);


      // Registers this instance with GlobalDataManager as the equation-button listener;
      // onClickEqButton here is empty, and the shared button's click is rebound in
      // setupEqEditorButton instead.
      GlobalDataManager.getInstance().setEqButtonClickListener(this);

   }

   /**
    * Each touch reaching this frame installs fresh touch listeners on inputField and
    * editTextScroll, replacing earlier ones, and is consumed by returning true; the listeners act
    * on later touches that reach those children.
    */
   @SuppressLint("ClickableViewAccessibility")
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      this.inputField.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent motionEvent) {
            // Sticky-note mode blocks typing: a toast is shown, the keyboard hidden and the touch
            // consumed so the EditText never receives it. Modes are compared by their text,
            // ignoring case.
            if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(PlayerState.STICKYNOTE.toString())) {
               DialogUtils.displayToast(LinkEditFIBView.this.context, LinkEditFIBView.this.context.getResources().getString(R.string.msg_sticky_note_cannot_placed), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
               Utils.hideKeyboard(LinkEditFIBView.this.context, LinkEditFIBView.this.inputField);
               return true;
            } else if (!GlobalDataManager.getInstance().getLocalBookData().getPentoolBarOpen()) {
               LinkEditFIBView.this.inputField.setEnabled(true);
               LinkEditFIBView.this.inputField.setFocusable(true);
               LinkEditFIBView.this.inputField.setSelection(LinkEditFIBView.this.inputField.getText().length());
               LinkEditFIBView.this.inputField.requestFocus();
               Utils.showKeyboard(LinkEditFIBView.this.context, LinkEditFIBView.this.inputField);
               // A submitted answer that checkAnswer rejects also gets the correct-answer popup on
               // the same tap.
               if (LinkEditFIBView.this.linkVO.IsSubmitted() && !LinkEditFIBView.this.linkManager.checkAnswer(LinkEditFIBView.this.linkVO, LinkEditFIBView.this.linkVO.getUserAnswer())) {
                  LinkEditFIBView.this.showAnswerFeedback();
               }
               return true;
            }
            // With the pen toolbar open the touch is still consumed, so the EditText ignores it.
            return true;

         }
      });
      this.editTextScroll.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // Forwards touches on the scroll area to its first child, which the cast requires to
            // be an EditText. Submitted links get focus with the keyboard hidden, others with it
            // shown; once the child has focus, returning false lets the scroll view handle the
            // touch itself.
            if (!LinkEditFIBView.this.editTextScroll.getChildAt(0).hasFocus()) {
               EditText edittext = (EditText) LinkEditFIBView.this.editTextScroll.getChildAt(0);
               edittext.requestFocus();
               if (LinkEditFIBView.this.linkVO.IsSubmitted()) {
                  Utils.hideKeyboard(LinkEditFIBView.this.context, edittext);
               } else {
                  Utils.showKeyboard(LinkEditFIBView.this.context, edittext);
               }
               return true;
            } else {
               return false;
            }
         }
      });
      return true;
   }

   /**
    * Wires the click, editor-action and focus listeners once from the constructor; most mode
    * handling sits in the focus listener, which runs both when the field gains and when it loses
    * focus.
    */
   private void setListener(final Context context) {
      this.mathIcon.setOnClickListener(this);
      this.mathHintView.setOnClickListener(this);
      this.editTextScroll.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            LinkEditFIBView.this.editTextScroll.getChildAt(0).requestFocus();
         }
      });
      this.inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Any editor action hides the cursor; Enter hides the keyboard, while Done clears
            // focus, which sends the field through the losing-focus path of the focus listener.
            // Returning false leaves the EditText's own handling of the action in place.
            LinkEditFIBView.this.inputField.setCursorVisible(false);
            if (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
               InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(LinkEditFIBView.this.inputField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
               textView.clearFocus();
            }
            return false;
         }
      });
      this.inputField.setOnFocusChangeListener(new OnFocusChangeListener() {

         @Override
         public void onFocusChange(View view, boolean isKeyboardVisible) {

            // Posted so the helper refresh runs after the focus change has been processed by the
            // view tree.
            LinkEditFIBView.this.rootView.post(new Runnable() {
               @Override
               public void run() {
                  LinkEditFIBView.this.mathEditorHelper.refresh();
               }
            });

            // Rebinds the shared equation button on every focus change, so the button acts on
            // whichever field changed focus last.
            setupEqEditorButton();
            // Any inline video that is playing is stopped before editing starts.
            if (InlineVideoHelper.getVideoInstance(LinkEditFIBView.this.context).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(LinkEditFIBView.this.context).getPlayerRef().getPlayerHelper() != null) {
               InlineVideoHelper.getVideoInstance(LinkEditFIBView.this.context).getPlayerRef().getPlayerHelper().stop();
            }
            // An open pen toolbar disables the field and hides the keyboard; the touch listener
            // re-enables the field once the toolbar is closed.
            if (GlobalDataManager.getInstance().getLocalBookData().getPentoolBarOpen()) {
               LinkEditFIBView.this.inputField.setEnabled(false);
               LinkEditFIBView.this.inputField.setFocusable(false);
               Utils.hideKeyboard(context, LinkEditFIBView.this.inputField);
            }
            GlobalDataManager.getInstance().getLocalBookData().closePopUp();
            // Losing focus hides the cursor; gaining focus in pen-enabled mode keeps the keyboard
            // hidden and moves the cursor to the end; otherwise the keyboard and cursor are shown,
            // this field becomes focusedEditText, and the floating HTML view is minimized by the
            // approximate keyboard height.
            if (!isKeyboardVisible) {
               LinkEditFIBView.this.inputField.setCursorVisible(false);
            } else if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(PlayerState.PEN_ENABLE.toString())) {
               Utils.hideKeyboard(LinkEditFIBView.this.context, view);
               LinkEditFIBView.this.inputField.setSelection(LinkEditFIBView.this.inputField.getText().length());
            } else {
               Utils.showKeyboard(context, LinkEditFIBView.this.inputField);
               LinkEditFIBView.this.inputField.setCursorVisible(true);
               LinkEditFIBView.this.inputField.setSelection(LinkEditFIBView.this.inputField.getText().length());

               focusedEditText = (EditText) view;

               FloatingHTMLViewService.forceMinimize((int) LinkEditFIBView.this.getResources().getDimension(R.dimen.keyboard_approx_height));
            }
            // Review mode reapplies its edit state and hides the keyboard after whichever branch
            // ran above.
            if (GlobalDataManager.getInstance().isReviewMode()) {
               LinkEditFIBView.this.applyEditModeState();
               Utils.hideKeyboard(LinkEditFIBView.this.context, LinkEditFIBView.this.rootView);
            }
            // In navigation mode the keyboard is hidden first; the branches below then show it
            // again when the field gains focus or save the answer when it loses focus.
            if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.NAVIGATION) {
               Utils.hideKeyboard(LinkEditFIBView.this.context, LinkEditFIBView.this.rootView);
               if (!GlobalDataManager.getInstance().getLocalBookData().getPentoolBarOpen()) {
                  LinkEditFIBView.this.inputField.setEnabled(true);
               }

               if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_DISABLE) {
                  boolean isTextOverflowing = LinkEditFIBView.this.isTextOverflowing(LinkEditFIBView.this.inputField, LinkEditFIBView.this.inputField.getText().toString().trim());
                  if (!LinkEditFIBView.this.linkVO.IsMultiLine() && isTextOverflowing) {
                     LinkEditFIBView.this.showAnswerFeedback();
                  }
               } else if (isKeyboardVisible) {
                  // GlobalDataManager's link-margin map must hold an entry for this link id,
                  // because the value is unboxed to an int here.
                  LinkEditFIBView.this.fibTopHeight = GlobalDataManager.getInstance().getLinkMargin().get(LinkEditFIBView.this.linkVO.getLinkID());
                  GlobalDataManager.getInstance().setFibTopHeight(fibTopHeight);
                  Utils.showKeyboard(context, LinkEditFIBView.this.inputField);
                  LinkEditFIBView.this.inputField.setSelection(LinkEditFIBView.this.inputField.getText().length());
                  LinkEditFIBView.this.inputField.setCursorVisible(true);
               } else if (LinkEditFIBView.this.linkVO.getUserAnswer() == null || !LinkEditFIBView.this.linkVO.getUserAnswer().equals(LinkEditFIBView.this.inputField.getText().toString().trim())) {

                  // Math links are skipped because their answers are saved by
                  // equationEditorPoints, not from the text field.
                  if (LinkEditFIBView.this.callbackListener != null && !LinkEditFIBView.this.linkVO.ismIsMathView()) {
                     LinkEditFIBView.this.callbackListener.onSavingTheUserAnswer(LinkEditFIBView.this.linkVO, LinkEditFIBView.this.inputField.getText().toString().trim(), true);
                  }

                  LinkEditFIBView.this.inputField.setCursorVisible(false);
               }
            } else if (GlobalDataManager.getInstance().isReviewMode()) {
               LinkEditFIBView.this.inputField.setFocusable(true);
               if (LinkEditFIBView.this.callbackListener != null) {
                  LinkEditFIBView.this.callbackListener.onSavingTheUserAnswer(LinkEditFIBView.this.linkVO, LinkEditFIBView.this.inputField.getText().toString().trim(), true);
               }
            } else {
               // Every other mode makes the field non-focusable.
               LinkEditFIBView.this.inputField.setFocusable(false);
            }
         }
      });

   }

   /**
    * The shared equation button opens an empty editor straight away when the trimmed field text is
    * empty; with text present it first asks to switch keyboards, because the switch in
    * showKeyboardSwitchDialog clears the typed answer.
    */
   private void setupEqEditorButton() {

      GlobalDataManager.getInstance().getEqEditorButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (LinkEditFIBView.this.inputField.getText().toString().trim() == null || LinkEditFIBView.this.inputField.getText().toString().trim().isEmpty()) {


               LinkEditFIBView.this.inputField.setCursorVisible(false);
               LinkEditFIBView.this.showPopUp();
            } else {
               showKeyboardSwitchDialog();
            }


         }
      });
   }

   /**
    * The status button, the answer button and the math icon all use the typeface loaded in the
    * constructor, with their text and colours taken from PlayerUIConstants; setAllCaps(false)
    * keeps that text exactly as given.
    */
   private void applyTextStyles() {
      this.statusButton.setTypeface(this.kitaboTypeface);
      this.statusButton.setAllCaps(false);
      this.statusButton.setText(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_TEXT);
      this.statusButton.setTextColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC);
      this.statusButton.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC);
      this.answerButton.setTypeface(this.kitaboTypeface);
      this.answerButton.setAllCaps(false);
      this.answerButton.setText(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_TEXT);
      this.answerButton.setTextColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_SELECTED_FC);
      this.answerButton.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC);
      this.mathIcon.setTypeface(this.kitaboTypeface);
      this.mathIcon.setAllCaps(false);
      this.mathIcon.setText(PlayerUIConstants.EQUATION_IC_TEXT);
      this.mathIcon.setTextColor(this.getResources().getColor(R.color.white));
   }

   @Override
   public void setVisibility(int visibility) {
      super.setVisibility(visibility);
   }

   @Override
   public ILink getData() {
      return this.linkVO;
   }

   @Override
   public void setData(ILink dataItem, final boolean isPagerCurrent) {
      this.linkVO = (LinkVO) dataItem;
      if (this.linkVO.getmMetaData() != null && !this.linkVO.getmMetaData().isEmpty()) {
         // Metadata is searched only as text: any occurrence of "type" or "Type" anywhere in it
         // marks the link as math, and the flag is set on the LinkVO passed in.
         if (this.linkVO.getmMetaData().contains("type") || this.linkVO.getmMetaData().contains("Type")) {
            this.linkVO.setmIsMathView(true);
         }
      }

      if (this.linkVO.ismIsMathView()) {
         this.mathIcon.setVisibility(VISIBLE);
      } else {
         this.mathIcon.setVisibility(GONE);
      }

      ((View) this.inputField.getParent()).setBackgroundResource(R.drawable.link_trans_fib_bg);
      this.inputField.setBackgroundColor(Color.TRANSPARENT);
      // Reflection on the private TextView field sets the cursor drawable; any exception, such as
      // the field being absent, is ignored and the default cursor stays.
      try {
         Field mCursorDrawableRes = TextView.class
                 .getDeclaredField("mCursorDrawableRes");
         mCursorDrawableRes.setAccessible(true);
         mCursorDrawableRes.set(inputField,
                 R.drawable.cursor);
      } catch (final Exception ignored) {
      }
      // Fixed-size links and links whose font size is 0 get the dimension resource in pixels; any
      // other link uses its own font size in scaled pixels. Example: a font size of 14 gives 14
      // sp.
      if (this.linkVO.IsfixFontSize()) {
         this.inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.link_fib_font_size));
      } else if (this.linkVO.getFontSize() != 0) {
         this.inputField.setTextSize((float) this.linkVO.getFontSize());
      } else {
         this.inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.link_fib_font_size));
      }

      // Plain links show the stored answer at once; math links do their layout work in a
      // global-layout listener, started through runOnUiThread.
      if (!this.linkVO.ismIsMathView()) {
         this.inputField.setText(this.linkVO.getUserAnswer());
      } else {
         ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
               ViewTreeObserver readAloudAudioProgressviewTreeObserver = LinkEditFIBView.this.inputField.getViewTreeObserver();
               if (readAloudAudioProgressviewTreeObserver.isAlive()) {
                  LinkEditFIBView.this.mathIcon.setVisibility(VISIBLE);

                  // The listener removes itself on its first call with inputField laid out, so the
                  // sizing below runs once, after inputField has real width and height.
                  readAloudAudioProgressviewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                     @Override
                     public void onGlobalLayout() {

                        // A height of zero means inputField has not been laid out yet; the
                        // listener stays attached and tries again on a later layout pass.
                        if (inputField.getHeight() == 0) {
                           return;
                        }
                        LinkEditFIBView.this.inputField.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The LayoutParams object is inputField's own, so the size and margins set
                        // below also change inputField's params before the same object is given to
                        // mathView; the cast requires inputField to sit in a FrameLayout.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputField.getLayoutParams();
                        params.width = inputField.getWidth();
                        params.height = inputField.getHeight();


                        if (mathView.getParent() != null) {
                           ((ViewGroup) mathView.getParent()).removeView(mathView);
                        }

                        // getUserAnswer must be non-null here. Answers without $$ are wrapped for
                        // display: x^2 becomes $$x^2$$, while a stored $$x^2$$ is used unchanged.
                        if (!linkVO.getUserAnswer().contains("$$")) {
                           latexText = "$$" + linkVO.getUserAnswer() + "$$";
                        } else {
                           latexText = linkVO.getUserAnswer();
                        }

                        // The icon is capped at the height the math view is given and made square.
                        if (mathIcon.getHeight() > params.height) {
                           mathIcon.setHeight(params.height);
                           mathIcon.setWidth(mathIcon.getHeight());
                        }
                        // When the icon is at least as wide as the box there is no room for the
                        // formula, so the math view is placed at the icon's top with blank text
                        // and no hint; otherwise it starts 5 px right of the icon and shows the
                        // formula, and the hint replaces inputField.
                        if (mathIcon.getWidth() >= params.width) {
                           params.setMargins(0, mathIcon.getTop(), 0, 0);
                           mathView.setDisplayText("");
                           mathHintView.setVisibility(View.GONE);
                        } else {
                           params.setMargins(mathIcon.getWidth() + 5, mathIcon.getTop(), 0, 0);
                           mathView.setDisplayText(latexText);

                           // Hint size follows the icon height: 60 px or less gives 10, 61 to 99
                           // gives 13, 100 or more gives 15. Example: a 75 px icon gives 13.
                           if (mathIcon.getHeight() <= 60) {
                              mathHintView.setTextSize(10);
                           } else if (100 > mathIcon.getHeight() && mathIcon.getHeight() > 60) {
                              mathHintView.setTextSize(13);
                           } else {
                              mathHintView.setTextSize(15);
                           }
                           mathHintView.setText(getResources().getString(R.string.math_view_hint_text));

                           mathHintView.setVisibility(View.VISIBLE);
                           inputField.setVisibility(View.GONE);
                           mathHintView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                        }
                        // Added only after its margins are final; review mode and unsubmitted
                        // links colour the formula and icon background with the main colour,
                        // submitted links use grey.
                        editTextContainer.addView(mathView, params);
                        if (GlobalDataManager.getInstance().isReviewMode()) {
                           mathView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                           mathIcon.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
                        } else if (linkVO.IsSubmitted()) {
                           mathView.setTextColor(Color.GRAY);
                           mathIcon.setBackgroundColor(Color.GRAY);
                        } else {
                           mathView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                           mathIcon.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
                        }

                        mathIcon.setTextColor(getResources().getColor(R.color.white));

                     }
                  });
               }
               // Runs as soon as the layout listener is registered, before that listener has
               // placed the math view.
               mathView.setVisibility(VISIBLE);
               mathView.setVerticalScrollBarEnabled(false);
               mathView.setHorizontalScrollBarEnabled(false);
               mathView.setEnabled(true);
               mathView.setFocusable(true);
               mathView.setFocusableInTouchMode(true);
               // On finger up the editor opens in review mode only when the pen is disabled or the
               // mode is navigation, and outside review only for unsubmitted links, the same rule
               // as the math icon click in onClick. Returning false passes the touch on to
               // MathView.
               mathView.setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View view, MotionEvent motionEvent) {
                     if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {

                           if (GlobalDataManager.getInstance().isReviewMode()) {
                              if ((GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_DISABLE)
                                      || (GlobalDataManager.getInstance().getCurrMode() == PlayerState.NAVIGATION)) {
                                 showMathView();
                              }
                           } else {
                              if (!linkVO.IsSubmitted()) {
                                 showMathView();
                              }
                           }

                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                     return false;
                  }
               });
            }
         });
      }

      // The cursor goes after the last character and the text is drawn in black before line layout
      // and state are set.
      this.inputField.setSelection(this.inputField.getText().length());
      this.inputField.setTextColor(Color.BLACK);
      // Single-line links get one line, vertically centred, with the parent's vertical scrollbar
      // off; multi-line links align top-left with 10 px left padding, the same left padding
      // setZoomScale uses.
      if (!this.linkVO.IsMultiLine()) {
         this.inputField.setSingleLine();
         this.inputField.setPadding(0, 0, 0, 2);
         this.inputField.setGravity(Gravity.CENTER_VERTICAL);
         ((View) this.inputField.getParent()).setVerticalScrollBarEnabled(false);
      } else {
         this.inputField.setPadding(10, 2, 2, 2);
         this.inputField.setGravity(Gravity.LEFT | Gravity.TOP);
      }

      this.inputField.setSelected(true);
      this.statusButton.setGravity(Gravity.CENTER);
      this.statusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.instant_feedback_textsize));
      this.answerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.instant_feedback_textsize));
      this.answerButton.setGravity(Gravity.CENTER);
      // Links without instant feedback hide both feedback buttons; setUserAnswer also hides them
      // when the answer is empty.
      if (!this.linkVO.IsInstantFeedbackValidate()) {
         this.statusButton.setVisibility(GONE);
         this.answerButton.setVisibility(GONE);
      }

      // Review mode takes its own state path; submitted links otherwise get the click-only state
      // described below.
      if (GlobalDataManager.getInstance().isReviewMode()) {
         this.applyEditModeState();
      } else if (this.linkVO.IsSubmitted()) {
         if (!GlobalDataManager.getInstance().isReviewMode()) {
            this.inputField.setEnabled(true);
            // A submitted answer stays clickable but not focusable, so a tap shows its feedback
            // first (onClick: a wrong one then takes focus to be changed).
            this.inputField.setFocusable(false);
            this.inputField.setFocusableInTouchMode(false);
            this.inputField.setClickable(true);
         } else {
            this.setEnabled(true);
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.inputField.setEnabled(true);
            this.inputField.setFocusable(true);
            this.inputField.setFocusableInTouchMode(true);
         }
         // With instant feedback a submitted answer is coloured by correctness through
         // setUserAnswer, which needs a non-null stored answer; without it the text just turns
         // grey.
         if (this.linkVO.IsInstantFeedbackValidate()) {
            this.inputField.setOnClickListener(this);
            this.setUserAnswer(this.linkVO.getUserAnswer());
         } else {
            this.inputField.setTextColor(Color.GRAY);
         }
      } else {
         // An unsubmitted link outside review makes this frame focusable; inputField keeps the
         // state it already has.
         this.setEnabled(true);
         this.setFocusable(true);
         this.setFocusableInTouchMode(true);
      }


   }

   /**
    * Opens the editor for an existing answer: a full-screen dialog whose WebView loads the bundled
    * editor page and, once loaded, receives the stored LaTeX. Unlike showPopUp it leaves the
    * player mode alone, and back in the dialog only dismisses it.
    */
   public void showMathView() {
      js = new ProtractorBridge();
      js.setEquationListener(this);
      protractor_dialog = new Dialog(context, R.style.Theme_Dialog);
      // No-title is requested on both the dialog and its window before setContentView, since
      // window features must be requested before content is set.
      protractor_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      protractor_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

      protractor_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      protractor_dialog.setContentView(R.layout.protator_view);
      protractor_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


      webView = (ProtractorView) protractor_dialog.findViewById(R.id.webview);
      // Clearing the cache makes the asset page load fresh each time the dialog opens.
      webView.clearCache(true);
      webView.loadUrl("file:///android_asset/equation-editor/index.html");

      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setLoadWithOverviewMode(true);
      webView.getSettings().setUseWideViewPort(true);


      webView.setBackgroundColor(Color.TRANSPARENT);
      webView.addJavascriptInterface(js, "android");
      webView.setFocusable(false);
      webView.setFocusableInTouchMode(false);
      webView.getSettings().setAllowFileAccessFromFileURLs(true);
      webView.getSettings().setAllowUniversalAccessFromFileURLs(true);


      protractor_dialog.setTitle(null);
      protractor_dialog.setCancelable(true);
      protractor_dialog.setCanceledOnTouchOutside(true);
      protractor_dialog.show();
      // Attached after show(); every key reaching the dialog is consumed, and back dismisses it.
      protractor_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
         @Override
         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
               if (protractor_dialog != null) {
                  protractor_dialog.dismiss();
               }
            }
            return true;
         }
      });
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(webView, url);
            try {
               if (linkVO.getUserAnswer() != null) {
                  webView.evaluateJavascript("javascript:dataCallback('" + encodeLatexPayload(linkVO) + "')", new ValueCallback<String>() {
                     @Override
                     public void onReceiveValue(String s) {
                        handleResult(s);
                     }

                     public void handleResult(String result) {
                        //don't do anything here.
                     }
                  });
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      });

      // Every key event reaching the WebView is consumed; back on key-down sets NAVIGATION mode
      // but leaves the dialog open.
      webView.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
               WebView webView = (WebView) v;

               switch (keyCode) {
                  case KeyEvent.KEYCODE_BACK:
                     if (webView.canGoBack()) {
                        return true;
                     } else {
                        GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
                        return true;
                     }
               }
            }

            return true;
         }
      });
   }

   /**
    * Builds a JSON object with the answer under "latex" and the scaled y position under "posY "
    * (the key keeps its trailing space, so the page must read that exact key), then Base64-encodes
    * it. Example: y of 100 and screenScale of 1.5 give "150.0px".
    */
   private String encodeLatexPayload(LinkVO linkVO) throws JSONException, UnsupportedEncodingException {
      String base64_data;
      JSONObject jsonData = new JSONObject();

      jsonData.put("latex", linkVO.getUserAnswer());

      jsonData.put("posY ", (linkVO.getY() * this.screenScale) + "px");
      // Newlines are stripped because Base64.DEFAULT breaks its output into lines.
      base64_data = base64Encode(jsonData.toString()).replace("\n", "");
      return base64_data;
   }

   /**
    * Encodes the UTF-8 bytes; with Base64.DEFAULT the result contains line breaks, which
    * encodeLatexPayload removes.
    */
   public static String base64Encode(String s) throws UnsupportedEncodingException {
      return Base64.encodeToString(s.getBytes("UTF-8"), Base64.DEFAULT);
   }

   @Override
   public boolean isZoomable() {
      return true;
   }

   @Override
   public void setZoomable(boolean isZoomable) {
      this.zoomable = isZoomable;
   }

   /**
    * Review-mode state: with the pen disabled or in navigation mode this frame takes focus; in
    * every other mode inputField stays enabled but cannot take focus, so taps reach onClick, where
    * overflow or role decides whether the popup opens.
    */
   private void applyEditModeState() {

      if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(PlayerState.PEN_DISABLE.toString()) || GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(PlayerState.NAVIGATION.toString())) {
         this.setEnabled(true);
         this.setFocusable(true);
         this.setFocusableInTouchMode(true);
      } else {
         this.inputField.setEnabled(true);
         this.inputField.setFocusable(false);
         this.inputField.setFocusableInTouchMode(false);


         this.inputField.setOnClickListener(this);
      }
   }

   @Override
   public void setBookInfo(KitabooFixedBook bookInfo) {
   }

   /**
    * The rescale is posted so it runs after the current layout pass. Only multi-line links with a
    * line spacing that is neither empty nor "0" are rescaled, and that value must parse as a
    * float; every link then requests a relayout.
    */
   @Override
   public void setZoomScale(float zoomScale) {
      this.zoomScale = zoomScale;
      this.post(new Runnable() {
         @Override
         public void run() {
            if (LinkEditFIBView.this.linkVO.IsMultiLine()) {
               if (!LinkEditFIBView.this.linkVO.getLineSpacing().isEmpty() && !LinkEditFIBView.this.linkVO.getLineSpacing().equalsIgnoreCase("0")) {
                  float lineSpacing = Float.parseFloat(LinkEditFIBView.this.linkVO.getLineSpacing());
                  // The ratio zoomScale / screenScale scales padding, size and spacing. Example:
                  // line spacing 5, zoom 3 and screen scale 1.5 give a ratio of 2 and a top
                  // padding of 5 × 2 × 2 = 20 px.
                  int topPadding = (int) (lineSpacing * 2 * (LinkEditFIBView.this.zoomScale / LinkEditFIBView.this.screenScale));
                  LinkEditFIBView.this.inputField.setPadding(10, topPadding, 2, 2);
                  if (GlobalDataManager.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                     // Landscape shrinks both values by 0.7. Example: font size 20, ratio 2 and
                     // line spacing 5 give text size (int)(20 × 2 × 0.7) = 28 and extra spacing
                     // 7.0, with multiplier 1 + 5 / 25 = 1.2.
                     LinkEditFIBView.this.inputField.setTextSize((int) ((float) LinkEditFIBView.this.linkVO.getFontSize() * (LinkEditFIBView.this.zoomScale / LinkEditFIBView.this.screenScale) * 0.7));
                     LinkEditFIBView.this.inputField.setLineSpacing((float) (lineSpacing * (LinkEditFIBView.this.zoomScale / LinkEditFIBView.this.screenScale) * 0.7), 1 + (lineSpacing) / (LinkEditFIBView.this.linkVO.getFontSize() + lineSpacing));
                  } else {
                     // Portrait uses the full ratio. Example: font size 20, ratio 2 and line
                     // spacing 5 give text size 40, extra spacing 10 and multiplier 1.2.
                     LinkEditFIBView.this.inputField.setTextSize((int) ((float) LinkEditFIBView.this.linkVO.getFontSize() * (LinkEditFIBView.this.zoomScale / LinkEditFIBView.this.screenScale)));
                     LinkEditFIBView.this.inputField.setLineSpacing(lineSpacing * (LinkEditFIBView.this.zoomScale / LinkEditFIBView.this.screenScale), 1 + (lineSpacing) / (LinkEditFIBView.this.linkVO.getFontSize() + lineSpacing));
                  }
               }
            }
            LinkEditFIBView.this.rootView.requestLayout();

         }
      });

   }

   /**
    * Closes any open popup first; while read-aloud audio is playing a click does nothing more.
    * Otherwise the click is handled by which view was clicked: the answer button, the input field,
    * or the math icon and hint.
    */
   @Override
   public void onClick(View v) {

      GlobalDataManager.getInstance().getLocalBookData().closePopUp();
      if (!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) {
         if (v == this.answerButton) {
            // The answer button always shows feedback in navigation mode; in review with the pen
            // disabled only when a single-line answer is wider than the field.
            if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(PlayerState.NAVIGATION.toString())) {
               this.showAnswerFeedback();
            } else if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(PlayerState.PEN_DISABLE.toString()) && GlobalDataManager.getInstance().isReviewMode()) {
               boolean isTextOverflowing = this.isTextOverflowing(this.inputField, this.inputField.getText().toString().trim());
               if (!this.linkVO.IsMultiLine() && isTextOverflowing) {
                  this.showAnswerFeedback();
               }
            }
         } else if (v == this.inputField) {


            // Review mode with the pen enabled: an overflowing single-line answer shows the popup
            // with the cursor at the end, and an answer that fits shows it only when SDKManager
            // reports the role "LEARNER", so the role name must be non-null. A multi-line answer
            // that overflows shows nothing.
            if (GlobalDataManager.getInstance().isReviewMode() && GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {
               boolean isTextOverflowing = this.isTextOverflowing(this.inputField, this.inputField.getText().toString().trim());
               if (!this.linkVO.IsMultiLine() && isTextOverflowing) {
                  this.showAnswerFeedback();
                  inputField.setCursorVisible(true);
                  inputField.setSelection(this.inputField.getText().length());
               } else {
                  if (!isTextOverflowing) {
                     SDKManager sdkManager = SDKManager.getInstance();
                     String role = sdkManager.getRoleName();
                     if (role.equals("LEARNER")) {
                        this.showAnswerFeedback();
                     }
                  }
               }
            } else if (!GlobalDataManager.getInstance().isReviewMode() && !this.linkManager.checkAnswer(this.linkVO, this.linkVO.getUserAnswer())) {
               // a wrong answer is open to a change: the field takes focus, and leaving it saves
               this.inputField.setFocusableInTouchMode(true);
               this.inputField.requestFocus();
               this.showAnswerFeedback();

            }
         } else if (v == this.mathIcon || v == mathHintView) {
            try {


               if (GlobalDataManager.getInstance().isReviewMode()) {
                  if ((GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_DISABLE)
                          || (GlobalDataManager.getInstance().getCurrMode() == PlayerState.NAVIGATION)) {
                     showMathView();
                  }
               } else {
                  if (!this.linkVO.IsSubmitted()) {
                     showMathView();
                  }

               }


            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      }

   }

   /**
    * Compares the painted width of the text with the field's measured width, counting equal widths
    * as overflow. Before the field is measured its width is 0, so any text, even an empty string,
    * counts as overflowing.
    */
   private boolean isTextOverflowing(final TextView textView, final String newText) {
      float textWidth = textView.getPaint().measureText(newText);
      if (textWidth >= textView.getMeasuredWidth()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Drops the link and unregisters the receiver; any handler that reads linkVO must not run
    * afterwards.
    */
   @Override
   public void destroy() {
      if (this.linkVO != null) {
         this.linkVO = null;
      }
      ReceiverManager.getInstance(this.context).unregisterReceiver(this.configReceiver);
   }

   /**
    * Colours a submitted answer: blue when checkAnswer accepts the stored answer, red otherwise;
    * an empty answer hides both feedback buttons instead. The parameter is only tested for
    * emptiness and must be non-null, while checkAnswer reads the answer from linkVO.
    */
   private void setUserAnswer(final String userAnwser) {
      if (!userAnwser.equals("")) {
         boolean isCorrectAnwser = this.linkManager.checkAnswer(this.linkVO, this.linkVO.getUserAnswer());

         if (isCorrectAnwser) {
            this.inputField.setTextColor(this.context.getResources().getColor(R.color.holo_blue));
         } else {
            this.inputField.setTextColor(Color.RED);
         }

      } else {
         this.statusButton.setVisibility(View.GONE);
         this.answerButton.setVisibility(View.GONE);
      }
   }

   /**
    * Builds a new QuickAction anchored on inputField each call. In review mode it shows the user's
    * own answer, and only when that answer is non-empty; otherwise it shows the incorrect-answer
    * message and stores that text in feedbackMessage. Any exception is printed and dropped.
    */
   private void showAnswerFeedback() {
      try {
         this.quickAction = new QuickAction(this.context);

         this.quickAction.setAlertLayout(R.layout.feedback_answer);
         this.quickAction.getArrowUp().setImageResource(R.drawable.highlight_arrow_up);
         this.quickAction.getArrowDown().setImageResource(R.drawable.highlight_arrow_down);
         this.quickAction.getDialog().setCanceledOnTouchOutside(true);
         if (GlobalDataManager.getInstance().isReviewMode()) {
            if (!this.linkVO.getUserAnswer().equals("")) {
               this.quickAction.findViewById(R.id.txtalerttitle).setVisibility(View.GONE);
               TextView alertTextview = (TextView) this.quickAction.findViewById(R.id.txtAnswer);
               alertTextview.setText(this.linkVO.getUserAnswer());
               this.quickAction.show(this.inputField);
            }
         } else {
            this.quickAction.findViewById(R.id.txtalerttitle).setVisibility(View.GONE);
            // The correct answer sits after the title string and before a closing quote and full
            // stop, on a new line after the incorrect-answer text.
            this.feedbackMessage = this.context.getResources().getString(R.string.incorrect_answer_message) + "\n" + this.context.getResources().getString(R.string.alert_instant_feedback_title) + this.linkVO.getUserCorrectAnswer() + "\".";
            ((TextView) this.quickAction.findViewById(R.id.txtAnswer)).setTypeface(null, Typeface.ITALIC);
            ((TextView) this.quickAction.findViewById(R.id.txtAnswer)).setText(this.feedbackMessage);
            this.quickAction.show(this.inputField);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Hides answerPopup once a feedback message has been built; the QuickAction popup itself is
    * dismissed by configReceiver.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      if (this.feedbackMessage != null && !this.feedbackMessage.isEmpty()) {
         this.answerPopup.setVisibility(View.GONE);
      }
   }

   /**
    * On a configuration-change broadcast both the feedback popup and the editor dialog are
    * dismissed if they exist; the other registered action reaches onReceive but matches no branch.
    */
   BroadcastReceiver configReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {

         if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            if (LinkEditFIBView.this.quickAction != null) {
               LinkEditFIBView.this.quickAction.dismiss();
            }
            if (LinkEditFIBView.this.protractor_dialog != null) {
               LinkEditFIBView.this.protractor_dialog.dismiss();
            }

         }
      }
   };

   /**
    * Acts only when the equation feature flag resource is true: a keyboard height of zero hides
    * the shared equation button, and any other height shows it and lifts it by that height.
    */
   @Override
   public void onKeyboardHeightChanged(int height, int topMostPixel, int parentheight, int parentWidth) {

      if (context.getResources().getBoolean(R.bool.is_mathEquatoin_Required)) {
         if (height == 0) {
            GlobalDataManager.getInstance().getEqEditorButton().setVisibility(View.INVISIBLE);
         } else {
            GlobalDataManager.getInstance().getEqEditorButton().setVisibility(View.VISIBLE);

            boolean isTab = com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context);
            if (isTab) {

               if ((GlobalDataManager.getInstance().getFibTopHeight() + SDKManager.getInstance().getHeightToBeReduced()) >= parentheight) {
                  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                     int newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                     int heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                  } else {
                     int newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                     int heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                  }
               }

            } else {

               if ((GlobalDataManager.getInstance().getFibTopHeight() + SDKManager.getInstance().getHeightToBeReduced() + 10) >= parentheight) {
                  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                     int newLinkY;
                     int heightToBeReduced;

                     if (parentWidth == 1205) {
                        newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                        heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                     } else if (parentWidth == 1952) {
                        newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                        heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                     } else if (parentWidth > 1800) {
                        newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                        heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                     } else if (parentWidth > 1200) {
                        newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                        heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                     } else {
                        newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                        heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                     }

                  } else {

                     int newLinkY;
                     int heightToBeReduced;

                     if (parentWidth == 800) {
                        newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                        heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                     } else if (parentWidth > 700) {
                        newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                        heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                     } else {
                        newLinkY = GlobalDataManager.getInstance().getFibTopHeight();
                        heightToBeReduced = SDKManager.getInstance().getHeightToBeReduced();
                     }

                  }
               }

            }
            // bottomMargin equals the keyboard height so the button sits just above the keyboard;
            // example: height 800 gives bottomMargin 800. RelativeLayout params are tried first,
            // and the ClassCastException from any other kind falls back to FrameLayout params.
            try {
               RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) GlobalDataManager.getInstance().getEqEditorButton().getLayoutParams();
               layoutParams.bottomMargin = height;
               GlobalDataManager.getInstance().getEqEditorButton().setLayoutParams(layoutParams);
            } catch (Exception e) {
               e.printStackTrace();
               FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) GlobalDataManager.getInstance().getEqEditorButton().getLayoutParams();
               layoutParams.bottomMargin = height;
               GlobalDataManager.getInstance().getEqEditorButton().setLayoutParams(layoutParams);
            }
         }
      }
   }

   /**
    * Yes clears the answer and saves it as empty, marks the link non-math, stamps the time, marks
    * it unsynced with mode "D", clears the field and opens an empty editor. No leaves the typed
    * text as it is.
    */
   private void showKeyboardSwitchDialog() {

      DialogUtils.showYesNoAlert(new View(context), context, context.getResources().getString(R.string.keyboard_switichng_title), context.getResources().getString(R.string.keyboard_switichng_message), new OnDialogYesNoActionListner() {
         @Override
         public void onPostiveClick(Object object) {

            linkVO.setUserAnswer("");
            linkVO.setmIsMathView(false);
            linkVO.setDateTime(Utils.getDateTime());
            linkVO.setSyncStatus(false);
            linkVO.setMode("D");
            callbackListener.onSavingTheUserAnswer(linkVO, "", true);

            inputField.setText("");
            inputField.setCursorVisible(false);
            LinkEditFIBView.this.showPopUp();
         }

         @Override
         public void onNegativeClick(Object object) {
         }
      });
   }


   /**
    * Opens the editor empty for a new equation: the mode is set to MATHVIEW first and, unlike
    * showMathView, no stored answer is sent to the page. Back in the dialog both dismisses it and
    * sets the mode back to NAVIGATION.
    */
   public void showPopUp() {
      GlobalDataManager.getInstance().setCurrMode(PlayerState.MATHVIEW);

      js = new ProtractorBridge();
      js.setEquationListener(this);

      protractor_dialog = new Dialog(context, R.style.Theme_Dialog);

      protractor_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      protractor_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

      protractor_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      protractor_dialog.setContentView(R.layout.protator_view);
      protractor_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

      webView = (ProtractorView) protractor_dialog.findViewById(R.id.webview);
      webView.clearCache(true);
      webView.loadUrl("file:///android_asset/equation-editor/index.html");
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setLoadWithOverviewMode(true);
      webView.getSettings().setUseWideViewPort(true);

      webView.setBackgroundColor(Color.TRANSPARENT);
      webView.addJavascriptInterface(js, "android");
      webView.setFocusable(false);
      webView.setFocusableInTouchMode(false);
      webView.getSettings().setAllowFileAccessFromFileURLs(true);
      webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
      protractor_dialog.setTitle(null);
      protractor_dialog.setCancelable(true);
      protractor_dialog.setCanceledOnTouchOutside(true);
      protractor_dialog.show();
      protractor_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
         @Override
         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
               if (protractor_dialog != null) {
                  protractor_dialog.dismiss();
               }
               GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
            }
            return true;
         }
      });
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(webView, url);
         }

      });

      webView.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
               WebView webView = (WebView) v;

               switch (keyCode) {
                  case KeyEvent.KEYCODE_BACK:
                     if (webView.canGoBack()) {
                        return true;
                     } else {
                        GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
                        return true;
                     }
               }
            }

            return true;
         }
      });
   }

   @Override
   public void onClickEqButton() {

   }

   @Override
   public void equationEditorPoints(final String outputData) {
      ((Activity) context).runOnUiThread(new Runnable() {
         @Override
         public void run() {
            String Base64Decoded = DeviceIdentity.decode(outputData);
            Log.e("equationEditorPoints", "equationEditorPoints called");
            GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
            try {

               // Four cases by the "latex" and "changeKeyboard" keys: non-empty latex without
               // changeKeyboard saves the equation; changeKeyboard with empty latex restores the
               // text field and keyboard; changeKeyboard with latex asks first; empty latex alone
               // restores the text field. A missing "latex" key throws JSONException, which
               // restores the keyboard.
               if (new JSONObject(Base64Decoded).getString("latex") != null && !new JSONObject(Base64Decoded).getString("latex").isEmpty() && !new JSONObject(Base64Decoded).has("changeKeyboard")) {
                  linkVO.setmIsMathView(true);
                  String latexEditorText = new JSONObject(Base64Decoded).getString("latex");
                  protractor_dialog.dismiss();
                  latexText = "$$" + latexEditorText + "$$";
                  mathView.setVisibility(View.VISIBLE);
                  mathView.setClickable(true);

                  mathView.setDisplayText(latexText);
                  // editTextScroll's own params object is resized to its current size and then
                  // passed to addView for the math view; the cast requires editTextScroll to sit
                  // in a RelativeLayout.
                  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editTextScroll.getLayoutParams();
                  params.height = editTextScroll.getHeight();
                  params.width = editTextScroll.getWidth();
                  if (mathView.getParent() != null) {
                     ((ViewGroup) mathView.getParent()).removeView(mathView);
                  }
                  editTextContainer.addView(mathView, params);
                  // The answer is stored and saved without $$; only the display text carries them.
                  linkVO.setUserAnswer(latexEditorText);
                  callbackListener.onSavingTheUserAnswer(linkVO, latexEditorText, true);
                  // The text field stops taking focus, so the math view now stands for the answer.
                  inputField.setFocusable(false);
                  inputField.setFocusableInTouchMode(false);
                  // The page is refreshed through the review path in review mode and through the
                  // highlight path otherwise.
                  if (GlobalDataManager.getInstance().isReviewMode()) {
                     SDKManager.getInstance().refreshReviewPage();
                  } else {
                     SDKManager.getInstance().refreshHighLightOnPage();
                  }
               } else if (new JSONObject(Base64Decoded).has("changeKeyboard") && new JSONObject(Base64Decoded).getString("latex").isEmpty()) {
                  restoreTextInput();
                  restoreKeyboardInput();
               } else if (new JSONObject(Base64Decoded).has("changeKeyboard") && (new JSONObject(Base64Decoded).getString("latex") != null) && !new JSONObject(Base64Decoded).getString("latex").isEmpty()) {
                  // The confirmation shows at most once at a time; yes restores the text field,
                  // and either button sets the flag back so a later result can ask again.
                  if (allowKeyboardSwitch) {

                     allowKeyboardSwitch = false;
                     DialogUtils.showYesNoAlert(new View(context), context, context.getResources().getString(R.string.keyboard_switichng_title), context.getResources().getString(R.string.keyboard_switichng_message), new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object object) {
                           restoreTextInput();
                           allowKeyboardSwitch = true;
                        }

                        @Override
                        public void onNegativeClick(Object object) {
                           allowKeyboardSwitch = true;
                        }
                     });

                  }
               } else if (new JSONObject(Base64Decoded).getString("latex").isEmpty()) {
                  restoreTextInput();
               }
            } catch (JSONException e) {
               e.printStackTrace();
               restoreKeyboardInput();
            }
         }
      });


   }

   /**
    * This method will revert the changes and allow user to type back own text.
    * All the UI changes will be been reverted back to include the edit text view
    */
   private void restoreTextInput() {
      // Only a math link is rebuilt: its answer, flag and metadata are cleared and saved, then
      // inputField, mathView and mathIcon are removed from their parents, which must all exist,
      // and inputField alone is re-added to fill the container. mathIcon is not re-added.
      if (linkVO != null) {
         if (linkVO.ismIsMathView()) {
            mathHintView.setVisibility(View.GONE);
            inputField.setVisibility(View.VISIBLE);
            linkVO.setUserAnswer("");
            linkVO.setmIsMathView(false);
            linkVO.setmMetaData("");
            linkVO.setDateTime(Utils.getDateTime());
            linkVO.setSyncStatus(false);
            linkVO.setMode("D");
            callbackListener.onSavingTheUserAnswer(linkVO, inputField.getText().toString().trim(), true);
            ((ViewGroup) inputField.getParent()).removeView(inputField);
            ((ViewGroup) mathView.getParent()).removeView(mathView);
            ((ViewGroup) mathIcon.getParent()).removeView(mathIcon);

            // inputField's own params survive removeView, so they are cast to FrameLayout params
            // and reset to fill the container with no margins and centred gravity.
            FrameLayout.LayoutParams frmLayout = (FrameLayout.LayoutParams) inputField.getLayoutParams();

            frmLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
            frmLayout.height = FrameLayout.LayoutParams.MATCH_PARENT;
            frmLayout.setMargins(0, 0, 0, 0);
            frmLayout.gravity = Gravity.CENTER;
            editTextContainer.addView(inputField, frmLayout);
         }

      }
      // The dialog is dismissed for both math and plain links; focus, cursor and soft keyboard are
      // set in a posted runnable so they come after the view changes above.
      protractor_dialog.dismiss();
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.requestFocus();
            inputField.setSelection(inputField.getText().length());
            inputField.setCursorVisible(true);
            InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imgr != null) {
               if (inputField != null) {
                  imgr.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
               }
            }
         }
      });
   }

   /**
    * Closes the editor and returns to typing without touching the answer. runOnUiThread runs the
    * focus code at once when already on the UI thread, and the keyboard request is posted so it
    * comes after focus is set.
    */
   private void restoreKeyboardInput() {
      protractor_dialog.dismiss();
      ((Activity) context).runOnUiThread(new Runnable() {
         @Override
         public void run() {
            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.requestFocus();
            inputField.setSelection(inputField.getText().length());
            inputField.setCursorVisible(true);
         }
      });
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imgr != null) {
               if (inputField != null) {
                  imgr.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
               }
            }
         }
      });
   }

}
