/*
 * A slide-down overlay in which a teacher picks a class, then a student, loads that student's
 * annotated pages, steps through them and marks them with red or green pen strokes or deletes
 * marks. Data comes in through the AssesmentControlListener. open() asks for the class list,
 * requestCompleted() stores it and calls update() to fill the two lists, and a student tap calls
 * requestUserData(), whose response goes to showReviewData(). Pen mode, pen color, review flag,
 * pen marks and selected paths live in the GlobalDataManager singleton, which the panel both reads
 * and writes. setlistner() must run before open() or any click, because it binds the views and
 * builds the progress dialog that later methods use without null checks.
 */
package com.rentalio.customui.teacherassesment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchStudentDataServiceResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The panel is its own click, item-click, dialog and service-response listener. Every callback
 * below therefore arrives at this one object and is told apart by view id or by response type.
 */
public class TeacherAssessmentFragment extends FrameLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener, IDestroyable, OnDialogOkActionListner, OnDialogYesNoActionListner, IServiceResponseListener {

    /**
     * Host-supplied target that performs the network requests and loads review pages onto the
     * book. Most calls to it are skipped when it is null.
     */
    private AssesmentControlListener controlListener;

    /**
     * List of classes
     */
    private ArrayList<IClass> classes;

    /**
     * List of student in selected classes
     */
    private ArrayList<IUser> users;


    /**
     * Dialog shows loading bar while listens for service response
     */
    private Dialog progressDialog;
    /**
     * List of students user pages pen pathes annotation and link annotations
     */
    private ArrayList<UserPageVO> userPages;
    /**
     * Current targeted student detail - currently in use
     */
    private long studentId;

    /**
     * Current student login id
     */
    private String studentUserName;

    /**
     * Shows the classes. Taps are routed to onItemClick and told apart from the student list by
     * comparing view ids.
     */
    private ListView classListView;

    /**
     * Shows the non-instructor members of the chosen class, sorted by display name, with the
     * chosen row highlighted through userAdapter.setSelected.
     */
    private ListView userListView;
    /**
     * Adapter for class list view
     */
    private ClassAdapater classAdapter;


    /**
     * Adapter for user list view
     */
    private UserAdapater userAdapter;

    /**
     * It shows the no class error message
     */
    private TextView classEmptyText;

    /**
     * It shows the no student error message
     */
    private TextView studentMessageText;

    /**
     * It show the class label
     */
    private TextView classLabelText;

    /**
     * It show the student/teacher label
     */
    private TextView teacherLabelText;

    /**
     * Header bar. It is made visible when the open animation starts and is tinted with the theme
     * footer color.
     */
    private LinearLayout topLayout;

    /**
     * Drop-down panel that holds both lists. It starts invisible and is shown by AnimationClass
     * with mode 0 or slid away with mode 1.
     */
    private LinearLayout studentAndClassHolder;

    /**
     * Container whose height update() sets from measureListHeight, capped at 300.
     */
    RelativeLayout classHolder;

    /**
     * Spinner that is visible from initUI until update() hides it once the class data arrives.
     */
    private ProgressBar loadingProgress;

    /**
     * Toggles the class and student panel. Its text is drawn with the reader icon typeface.
     */
    private Button dropDownButton;

    /**
     * Shows the selected student's first and last name, or the prompt string when no student is
     * selected.
     */
    private Button studentButton;

    /**
     * Row of pen, color, eraser and delete tools. It is hidden until a non-empty set of pages has
     * loaded for a student.
     */
    private LinearLayout penLayout;

    /**
     * Submit annotation to server
     */
    private Button submitButton;

    /**
     * Toggles pen drawing on and off
     */
    private Button penButton;

    /**
     * To enable red annotation
     */
    private Button redButton;

    /**
     * To enable green annotation
     */
    private Button greenButton;

    /**
     * To enter into eraser mode
     */
    private Button eraserButton;

    /**
     * Shift to next student review
     */
    private Button nextButton;

    /**
     * Shift to previous student review
     */
    private Button previousButton;

    /**
     * Delete your selected annotations
     */
    private Button deleteButton;

    /**
     * Font loaded by getReaderTyface and applied to buttons whose text is drawn with this font
     * instead of the default one.
     */
    private Typeface typeface;

    /**
     * Whether pen drawing is enabled
     */
    private boolean penEnabled = true;

    /**
     * Assigned in initUI. The adapters, dialogs and online checks that use it therefore depend on
     * setlistner having run first.
     */
    private Context context;

    /**
     * Divider lines that applyThemeColors tints with the theme icon color.
     */
    private View topLine;
    private View topLineSecond;

    private Boolean dataLoaded = false;
    /**
     * Index into userPages of the page currently loaded. showReviewData resets it to 0, and the
     * next and previous handlers keep it between 0 and size-1.
     */
    private int pageIndex = 0;

    /**
     * Source of every theme color. Each value goes through Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private ThemeUserSettingVo themeSettings;

    /**
     * Inflates the holder layout into this FrameLayout. View lookups wait until setlistner calls
     * initUI.
     */
    public TeacherAssessmentFragment(Context context, AttributeSet attrs, ThemeUserSettingVo settings) {
        super(context, attrs);
        themeSettings = settings;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.teacher_assessment_holder, this);
    }

    /**
     * Inflates the same layout and also checks a boolean resource before calling
     * enableHighlightSearch.
     */
    public TeacherAssessmentFragment(Context context, ThemeUserSettingVo settings) {
        super(context);
        themeSettings = settings;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.teacher_assessment_holder, this);
        if (getResources().getBoolean(R.bool.show_highlight_search)) {
            enableHighlightSearch();
        }

    }

    /**
     * Stores the listener and then builds the UI. initUI must run before setupButtons, because
     * setupButtons styles the buttons that initUI looks up and uses the typeface that initUI
     * loads.
     */
    public void setlistner(AssesmentControlListener listener) {
        this.controlListener = listener;
        initUI();
        setupButtons();
    }

    /**
     * Requests the class list and shows the blocking progress dialog, but only when a listener is
     * set. It then slides the panel from its current Y to translationY 0 over 500 ms with
     * deceleration. When the animation ends, GlobalDataManager is put into pen-enabled review mode
     * with the same color string that selectRedPen sets. Always returns false. The navigation
     * arrows stay hidden until pages load.
     */
    public boolean open() {
        clearAnimation();
        if (controlListener != null) {
            controlListener.sendRequestForStudentList(this);
            progressDialog.show();
        }

        ObjectAnimator setProgressAnimator = ObjectAnimator.ofFloat(this, "translationY", this.getY(), 0);
        setProgressAnimator.setDuration(500);
        setProgressAnimator.setInterpolator(new DecelerateInterpolator());
        setProgressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The header is revealed at the start of the animation, so it is visible while the
                // panel slides in.
                topLayout.setVisibility(View.VISIBLE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Review mode and drawing are switched on only after the slide finishes, not while
                // the panel is still moving.
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
                GlobalDataManager.getInstance().setisReviewMode(true);
                GlobalDataManager.getInstance().setPenColor("ff0000");

            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        setProgressAnimator.start();
        this.hideNavigation();
        return false;

    }


    /**
     * UI control to close the teachers eview including the pen options
     */
    public void close() {
        // The field held in the static LinkEditFIBView.focusedEditText loses focus and has its
        // text emptied before the panel leaves.
        if (LinkEditFIBView.focusedEditText != null) {
            LinkEditFIBView.focusedEditText.clearFocus();
            LinkEditFIBView.focusedEditText.setText("");
        }
        // Syncing runs before the mode switches to NAVIGATION. The pen marks read from
        // GlobalDataManager still belong to the review being closed at that point.
        syncTeacherData();
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        this.clearAnimation();
        // The panel slides up by its full height. For example, a 120 px tall panel ends at
        // translationY -120, entirely above its top edge.
        ObjectAnimator setProgressAnimator = ObjectAnimator.ofFloat(this, "translationY", this.getY(), -1 * this.getHeight());
        setProgressAnimator.setDuration(500);
        setProgressAnimator.setInterpolator(new DecelerateInterpolator());
        setProgressAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationRepeat(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the panel is off screen, the student selection is reset to -1 and the
                // button returns to the prompt text. A reopened panel therefore starts with no
                // student chosen.
                if (userAdapter != null) {
                    userAdapter.setSelected(-1);
                    userAdapter.notifyDataSetInvalidated();
                    studentButton.setText(getResources().getString(R.string.teacher_review_select_student_text));
                    GlobalDataManager.getInstance().setPenColor("010002");

                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        setProgressAnimator.start();

        // The listener is called as soon as the animation starts, not when it ends, and receives
        // the pages that were reviewed.
        if (controlListener != null) {
            controlListener.closeTeacherAssesmentbar(userPages);
        }
    }

    /**
     * Sends data only when there is at least one submitted pen mark or one unsynced activity link,
     * and the listener is set. getPenData and getLinkData are each called twice, so the lists that
     * are sent are rebuilt from GlobalDataManager when they are sent.
     */
    private void syncTeacherData() {
        if (!getPenData().isEmpty() || !getLinkData().isEmpty()) {
            if (controlListener != null) {
                controlListener.sendTeacherDataForSyncing(studentId, getPenData(), getLinkData(), this);
            }
        }

    }

    /**
     * Collects the user pen pathes and returns submitted pen pathes
     */
    public ArrayList<PentoolVO> getPenData() {
        // Scans the pen collection of every page in getAssessmentPenMarks. Pages are visited in
        // order, and strokes keep their order within each page.
        ArrayList<PentoolVO> temp = new ArrayList<>();
        for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            ArrayList<PentoolVO> coll = GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getPenColl();
            for (int j = 0; j < coll.size(); j++) {
                // A path is kept only if it is flagged submitted and its point array is non-empty.
                // A submitted path with zero points is never returned.
                if (coll.get(j).isSubmitted()) {
                    if (coll.get(j).getPointarray().size() > 0) {
                        temp.add(coll.get(j));

                    }
                }
            }
        }
        return temp;
    }

    /**
     * Collects activity-injection links whose sync status is false from every page; other link
     * types are ignored. It changes the links it returns as well as collecting them.
     */
    public ArrayList<LinkVO> getLinkData() {
        ArrayList<LinkVO> temp = new ArrayList<>();
        for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            ArrayList<LinkVO> coll = GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getLinkCollection();
            for (int j = 0; j < coll.size(); j++) {
                if (coll.get(j).getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                    if (coll.get(j).getSyncStatus() == false) {

                        // A dropdown activity whose answer is still "select" (compared ignoring
                        // case, so "DropDown" with "Select" matches) gets mode "D" before it is
                        // added. Calling the method again sets the same mode, so repeated calls
                        // change nothing further.
                        if (coll.get(j).getActivityInjectionType()
                                .equalsIgnoreCase("dropdown")
                                && coll.get(j).getUserAnswer()
                                .equalsIgnoreCase("select")) {
                            coll.get(j).setMode("D");
                        }
                        temp.add(coll.get(j));
                    }
                }
            }
        }
        return temp;
    }


    /**
     * Binds the views and registers the click listeners
     */
    @SuppressLint("NewApi")
    public void initUI() {
        // The context is assigned first, because the adapters and the typeface loader below use
        // it.
        context = getContext();
        classListView = (ListView) findViewById(R.id.lstclasslist);
        userListView = (ListView) findViewById(R.id.lstuserList);
        dropDownButton = (Button) findViewById(R.id.btnDropDown);
        studentButton = (Button) findViewById(R.id.btnstudent);
        penButton = (Button) findViewById(R.id.btnassessmetpen);
        redButton = (Button) findViewById(R.id.btnassessmetRed);
        greenButton = (Button) findViewById(R.id.btnassessmetGreen);
        eraserButton = (Button) findViewById(R.id.btnassessmeteraser);
        deleteButton = (Button) findViewById(R.id.btnassessmetdelete);
        nextButton = (Button) findViewById(R.id.btnnext);
        previousButton = (Button) findViewById(R.id.btnprivious);
        submitButton = (Button) findViewById(R.id.btnassessmetsubmit);
        loadingProgress = (ProgressBar) findViewById(R.id.progressloading);

        studentAndClassHolder = (LinearLayout) findViewById(R.id.studentandclassholder);
        // The lists stay hidden until update() animates them in with the downloaded classes.
        studentAndClassHolder.setVisibility(View.INVISIBLE);

        penLayout = (LinearLayout) findViewById(R.id.assessment_pen_layout);

        classEmptyText = (TextView) findViewById(R.id.txtclassempty);
        studentMessageText = (TextView) findViewById(R.id.txtstudentmsg);
        classLabelText = (TextView) findViewById(R.id.txtclasslabel);
        teacherLabelText = (TextView) findViewById(R.id.teacherlabel);
        classHolder = (RelativeLayout) findViewById(R.id.classholder);
        topLayout = (LinearLayout) findViewById(R.id.toplayout);
        topLine = findViewById(R.id.topline);
        topLineSecond = findViewById(R.id.topline1);

        // The tool row starts invisible, and the spinner shows while the class request is pending.
        penLayout.setVisibility(View.INVISIBLE);

        loadingProgress.setVisibility(View.VISIBLE);

        submitButton.setOnClickListener(this);
        dropDownButton.setOnClickListener(this);
        studentButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        classListView.setOnItemClickListener(this);
        userListView.setOnItemClickListener(this);
        penButton.setOnClickListener(this);
        redButton.setOnClickListener(this);
        greenButton.setOnClickListener(this);

        // The tool buttons stay disabled until a student's pages load and enableToolButtons runs.
        // The call to disableall below repeats the same five calls.
        penButton.setEnabled(false);
        redButton.setEnabled(false);
        greenButton.setEnabled(false);
        eraserButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // The typeface must be loaded here, before it is applied to dropDownButton two lines
        // later.
        getReaderTyface();
        classAdapter = new ClassAdapater(context);
        userAdapter = new UserAdapater(context);
        dropDownButton.setTypeface(typeface);
        dropDownButton.setText("7");
        disableall();
        // On API 21 and later, a Z of 5 draws the panel above sibling views with a lower Z.
        if (Build.VERSION.SDK_INT >= 21)
            this.setZ(5.0f);
    }

    /**
     * Get reader font family
     */
    private void getReaderTyface() {
        // Uses the configured font file path when it is non-null and non-empty. Otherwise it falls
        // back to a bundled font file name.
        String fileName = Utils.getFontFilePath();
        if (fileName != null && !fileName.isEmpty()) {
            typeface = Typefaces.get(context, fileName);
        } else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }
    }

    /**
     * Apply downloaded data to various UI components
     */
    public void update() {
        // With no classes, the message TextViews are attached as empty views. Each list then shows
        // its message instead of rows, and the user list is never filled.
        if (classes == null || classes.isEmpty()) {
            classListView.setEmptyView(findViewById(R.id.txtclassempty));
            userListView.setEmptyView(findViewById(R.id.txtstudentmsg));
        } else {
            classAdapter.setdata(classes);
            classListView.setAdapter(classAdapter);

            if (!classes.isEmpty()) {
                // The measured height is clamped to 300. For example, a default dimension of 40
                // plus two 50 px rows gives 140, which is kept, while five or more classes return
                // 300 directly from measureListHeight.
                int height = measureListHeight(classListView, classAdapter.getCount());
                if (height >= 300)
                    height = 300;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, height);
                classHolder.setLayoutParams(params);

                // The first class is preselected, so its students appear without a tap.
                // Instructors are removed, and both display names are upper-cased before
                // comparison so that letter case does not affect the order.
                users = filterInstructors(classes.get(0).getStudentList());
                Collections.sort(users, new AlphanumComparator() {
                    public int compare(Object o1, Object o2) {
                        return super.compare(((IUser) o1).getDisplayName().toUpperCase(), ((IUser) o2).getDisplayName().toUpperCase());
                    }
                });
                userAdapter.setdata(users);
                userListView.setAdapter(userAdapter);
            }
            classEmptyText.setVisibility(View.GONE);
            studentMessageText.setVisibility(View.GONE);
        }
        // The tools stay GONE here; showReviewData reveals them once a student's pages arrive.
        penLayout.setVisibility(View.GONE);

        loadingProgress.setVisibility(View.GONE);
        // AnimationClass with mode 0 reveals the list panel over 200 ms; onClick uses the same
        // mode with 500 ms.
        AnimationClass ac = new AnimationClass(context, studentAndClassHolder, 200, 0);
        studentAndClassHolder.startAnimation(ac);
        // Applies the same global review state that open's animation end sets, again once the
        // class data has arrived.
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
        GlobalDataManager.getInstance().setisReviewMode(true);
        GlobalDataManager.getInstance().setPenColor("ff0000");

    }

    /**
     * Returns a new list without members whose role name equals "INSTRUCTOR" ignoring case. Input
     * order is kept and the input list is not modified. An empty input gives an empty list, and a
     * null role name throws.
     */
    private ArrayList<IUser> filterInstructors(ArrayList<IUser> usersColl) {
        ArrayList<IUser> users = new ArrayList<>();
        for (int i = 0; i < usersColl.size(); i++) {
            if (!usersColl.get(i).getRoleName().equalsIgnoreCase("INSTRUCTOR"))
                users.add(usersColl.get(i));
        }
        return users;
    }

    /**
     * Apply theme font color to various buttons
     */
    private void setupButtons() {
        penButton.setTypeface(typeface);
        penButton.setAllCaps(false);
        // The pen, red and green buttons take their glyph text from PlayerUIConstants with
        // all-caps off. Otherwise Button's default caps transform would change the characters the
        // icon font draws.
        penButton.setText(PlayerUIConstants.ASSESSMENTS_PEN_DEFAULT_IC_TEXT);

        redButton.setTypeface(typeface);
        redButton.setAllCaps(false);
        redButton.setText(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_TEXT);

        greenButton.setTypeface(typeface);
        greenButton.setAllCaps(false);
        greenButton.setText(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_TEXT);

        nextButton.setTypeface(typeface);
        nextButton.setAllCaps(false);
        nextButton.setText("H");
        nextButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        // Next and previous get a transparent circle with a stroke of 4 in the icon color,
        // matching their text color.
        nextButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getCircleDrawableWithStroke(Color.TRANSPARENT, Color.parseColor(themeSettings.get_reader_icon_color()), 4));

        previousButton.setTypeface(typeface);
        previousButton.setAllCaps(false);
        previousButton.setText("G");
        previousButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        previousButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getCircleDrawableWithStroke(Color.TRANSPARENT, Color.parseColor(themeSettings.get_reader_icon_color()), 4));

        deleteButton.setTypeface(typeface);
        deleteButton.setAllCaps(false);
        deleteButton.setText(PlayerUIConstants.PT_DISCARD_IC_TEXT);
        deleteButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        // Delete starts disabled; enableToolButtons or entering eraser mode in toggleEraser turns
        // it on.
        deleteButton.setEnabled(false);

        eraserButton.setTypeface(typeface);
        eraserButton.setAllCaps(false);
        eraserButton.setText(PlayerUIConstants.PT_ERASER_IC_TEXT);
        eraserButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        eraserButton.setBackgroundColor(Color.TRANSPARENT);

        // The progress dialog is created here, so open() and requestUserData() can show it later
        // without building it.
        this.hideNavigation();
        createProgressDialog();
        applyThemeColors();
    }

    /**
     * Applied theme color to header and class layouts
     */
    private void applyThemeColors() {
        // The header uses the footer color. The list panel gets a white fill with a border of 2 in
        // the icon color, with eight zero values passed as its radii.
        topLayout.setBackgroundColor(Color.parseColor(themeSettings.getReaderFooter()));
        float[] f = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        int fillColor = Color.WHITE;
        int borderColor = Color.parseColor(themeSettings.get_reader_icon_color());
        studentAndClassHolder.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(fillColor, f, 2, borderColor));
        topLine.setBackgroundColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        topLineSecond.setBackgroundColor(Color.parseColor(themeSettings.get_reader_icon_color()));

        submitButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        dropDownButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        studentButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        submitButton.setBackgroundColor(Color.parseColor(themeSettings.getReaderFooter()));
        classEmptyText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
        studentMessageText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
        classLabelText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
        teacherLabelText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
    }

    /**
     * Disables all five tool buttons. initUI calls it so that nothing can be drawn or erased
     * before a student's pages are loaded.
     */
    public void disableall() {
        penButton.setEnabled(false);
        redButton.setEnabled(false);
        greenButton.setEnabled(false);
        eraserButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * It shows loading status while fetching response from server
     */
    private void createProgressDialog() {
        // Translucent full-screen dialog that can be closed neither by back nor by an outside
        // touch. It stays until a response or error handler dismisses it.
        progressDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Android requires requestWindowFeature to be called before content is set, so it comes
        // before setContentView.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        TextView progressMessageTextView = (TextView) progressDialog.findViewById(R.id.txtprogressmsg);
        progressMessageTextView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        progressMessageTextView.setText(context.getResources().getString(R.string.please_wait));
    }


    /**
     * Get student user pages list
     */
    private void requestUserData(long userID) {
        // The matching response arrives in requestCompleted as FETCHSTUDENTANNOTATIONS, and
        // showReviewData dismisses the dialog shown below.
        if (controlListener != null) {
            controlListener.sendRequestForUserData(userID, this);
        }
        progressDialog.show();
    }

    /**
     * Load user pages info to page
     */
    private void showReviewData(ArrayList<UserPageVO> userpageList) {
        if (controlListener != null) {
            this.userPages = userpageList;
        }
        // Each newly loaded student starts at the first page.
        pageIndex = 0;
        // With no pages, the empty list is still pushed to GlobalDataManager and a refresh is
        // broadcast, so the previous student's review data is replaced on screen. A toast explains
        // the empty result, and the tools stay hidden.
        if (this.userPages.isEmpty()) {
            hideNavigation();
            GlobalDataManager.getInstance().setAssessmentData(userPages);
            GlobalDataManager.getInstance().broadcastRefresh();
            DialogUtils.displayToastAtCustomizePosition(getContext(),
                    getResources().getString(R.string.validation_empty_data), Toast.LENGTH_SHORT, Gravity.CENTER, 0, 200);
            penLayout.setVisibility(INVISIBLE);
        } else {
            showNavigation();
            // With one page, pageIndex 0 equals size-1, so both arrows end up disabled. With three
            // pages, only previous is disabled.
            updatePreviousButton();
            updateNextButton();
            GlobalDataManager.getInstance().setAssessmentData(userPages);
            // The selection panel is closed so the first page of the review is visible behind the
            // panel.
            if (studentAndClassHolder.isShown()) {
                studentAndClassHolder.setVisibility(View.INVISIBLE);
            }
            if (controlListener != null) {
                controlListener.loadReviewdataToPage(userPages.get(pageIndex));
            }

            penLayout.setVisibility(VISIBLE);
            // Loading a student always resets the tools to draw mode with red selected.
            enableToolButtons();
        }
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while the class list cached in GlobalDataManager is null or
        // empty. That cache is filled in requestCompleted.
        if (GlobalDataManager.getInstance().getLocalBookData().getClassList() != null && GlobalDataManager.getInstance().getLocalBookData().getClassList().size() != 0) {

            if (v.getId() == R.id.btnDropDown) {
                // The drop-down button hides a shown panel at once. The student button below
                // slides it away with AnimationClass mode 1 instead. The arrows reappear only when
                // pages are loaded.
                if (studentAndClassHolder.isShown()) {
                    studentAndClassHolder.setVisibility(View.INVISIBLE);
                    if (userPages != null && !userPages.isEmpty()) {
                        showNavigation();
                    }

                } else {
                    AnimationClass ac = new AnimationClass(context, studentAndClassHolder, 500, 0);
                    studentAndClassHolder.startAnimation(ac);
                    this.hideNavigation();
                }
                updatePreviousButton();
                updateNextButton();
            } else if (v.getId() == R.id.btnstudent) {
                if (studentAndClassHolder.isShown()) {
                    AnimationClass ac = new AnimationClass(context, studentAndClassHolder, 500, 1);
                    studentAndClassHolder.startAnimation(ac);
                    if (userPages != null && !userPages.isEmpty()) {
                        showNavigation();
                    }
                } else {
                    AnimationClass ac = new AnimationClass(context, studentAndClassHolder, 500, 0);
                    studentAndClassHolder.startAnimation(ac);
                    this.hideNavigation();
                }
                updatePreviousButton();
                updateNextButton();
            } else if (v.getId() == R.id.btnassessmetsubmit) {
                // Submit needs connectivity because close() syncs the marks. Offline, an OK alert
                // is shown and the panel stays open.
                if (Utility.isOnline(context)) {
                    Utils.hideKeyboard(context, v);
                    close();
                } else {
                    DialogUtils.showOKAlert(new View(context), 0, context, getResources().getString(R.string.sync_title), getResources().getString(R.string.UGC_ACCESS_INTERNET_NEEDED_TITLE), this);
                }
            } else if (v.getId() == penButton.getId()) {
                togglePen();
            } else if (v.getId() == redButton.getId()) {
                selectRedPen();
            } else if (v.getId() == greenButton.getId()) {
                selectGreenPen();
            } else if (v.getId() == nextButton.getId()) {
                // Next stops at the last index. With 3 pages and pageIndex 2, the index stays 2,
                // page 2 is reloaded and a refresh is broadcast.
                if (userPages != null && !userPages.isEmpty()) {

                    if (pageIndex < userPages.size() - 1) {
                        pageIndex++;
                    }
                    if (controlListener != null) {
                        controlListener.loadReviewdataToPage(userPages.get(pageIndex));
                    }
                    updateNextButton();
                    updatePreviousButton();
                    GlobalDataManager.getInstance().broadcastRefresh();
                } else {
                    this.hideNavigation();
                }
            } else if (v.getId() == previousButton.getId()) {
                if (userPages != null && !userPages.isEmpty()) {
                    if (userPages != null && userPages.size() != 0) {
                        // Previous stops at index 0 and reloads that page in the same way.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        if (controlListener != null) {
                            controlListener.loadReviewdataToPage(userPages.get(pageIndex));
                        }
                        updateNextButton();
                        updatePreviousButton();

                        GlobalDataManager.getInstance().broadcastRefresh();
                    }
                } else {
                    this.hideNavigation();
                }
            } else if (v.getId() == eraserButton.getId()) {
                // The current delete-mode flag is passed in, so toggleEraser flips it. The
                // selected paths are cleared on every toggle.
                toggleEraser(GlobalDataManager.getInstance().isInPenDeleteMode());
                GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
            } else if (v.getId() == deleteButton.getId()) {
                // Confirmation is asked only when at least one path is selected. The answer comes
                // back to onPostiveClick or onNegativeClick on this panel.
                if (GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {
                    DialogUtils.showYesNoAlert(v, context,
                            getResources().getString(R.string.pentool_delete_alert_title),
                            getResources().getString(R.string.pentool_delete_alert_msg),
                            this);
                }
            }
        }
    }

    /**
     * At index 0, previous is dimmed to half alpha and disabled; at any higher index it is fully
     * opaque and enabled.
     */
    private void updatePreviousButton() {
        if (pageIndex <= 0) {
            previousButton.setAlpha(0.5f);
            previousButton.setEnabled(false);
        } else {
            previousButton.setAlpha(1f);
            previousButton.setEnabled(true);
        }

    }

    /**
     * Does nothing while userPages is null. For an empty list, size-1 is -1, so index 0 leaves
     * next enabled; showReviewData hides the arrows in that case.
     */
    private void updateNextButton() {
        if (userPages != null) {
            if (pageIndex == userPages.size() - 1) {
                nextButton.setAlpha(0.5f);
                nextButton.setEnabled(false);
            } else {
                nextButton.setAlpha(1f);
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Acts only while the global mode is PEN_ENABLE. When delete mode is on, it returns to
     * drawing: the pen is highlighted, the eraser is plain, delete is disabled and the colors are
     * enabled. When delete mode is off, it enters eraser mode with the opposite styling and
     * enables delete.
     */
    public void toggleEraser(boolean penDeleteEnabled) {
        if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
            if (penDeleteEnabled) {
                GlobalDataManager.getInstance().setPenDeleteMode(false);
                penButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.get_reader_icon_color()), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
                penButton.setTextColor(Color.WHITE);
                eraserButton.setBackgroundColor(Color.TRANSPARENT);
                eraserButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
                deleteButton.setEnabled(false);

                greenButton.setEnabled(true);
                redButton.setEnabled(true);
            } else {
                GlobalDataManager.getInstance().setPenDeleteMode(true);
                eraserButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.get_reader_icon_color()), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
                eraserButton.setTextColor(Color.WHITE);
                penButton.setBackgroundColor(Color.TRANSPARENT);
                penButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
                deleteButton.setEnabled(true);
                greenButton.setEnabled(false);
                redButton.setEnabled(false);
            }
        }

    }

    /**
     * Turning the pen off also leaves delete mode, resets the eraser styling and re-enables the
     * colors. Turning it on only restyles the pen button. Either way, applyPenMode pushes the new
     * state.
     */
    private void togglePen() {
        if (penEnabled) {
            penEnabled = false;
            GlobalDataManager.getInstance().setPenDeleteMode(false);
            penButton.setBackgroundColor(Color.TRANSPARENT);
            penButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
            deleteButton.setEnabled(false);
            eraserButton.setBackgroundColor(Color.TRANSPARENT);
            eraserButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));

            greenButton.setEnabled(true);
            redButton.setEnabled(true);
        } else {
            penEnabled = true;
            penButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.get_reader_icon_color()), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
            penButton.setTextColor(Color.WHITE);
        }
        applyPenMode();
    }

    private void applyPenMode() {
        if (penEnabled) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
        } else {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_DISABLE);
        }
        // Redraws the assessment marks so the page reflects the new pen mode at once.
        GlobalDataManager.getInstance().refreshAssestOnPage();
    }

    /**
     * Red gets a transparent fill with an outline in the icon color and green loses its
     * background. The color string matches the one set by open and enableToolButtons.
     */
    private void selectRedPen() {
        greenButton.setBackgroundColor(Color.TRANSPARENT);
        greenButton.setTextColor(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC);
        redButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
        redButton.setTextColor(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC);
        GlobalDataManager.getInstance().setPenColor("ff0000");
    }

    /**
     * Unlike selectRedPen, this also resets the eraser styling.
     */
    private void selectGreenPen() {
        redButton.setBackgroundColor(Color.TRANSPARENT);
        redButton.setTextColor(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC);
        greenButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
        greenButton.setTextColor(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC);

        eraserButton.setBackgroundColor(Color.TRANSPARENT);
        eraserButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        GlobalDataManager.getInstance().setPenColor("93c50c");
    }

    /**
     * Returns to draw mode with red selected and enables all five tools. showReviewData calls it
     * whenever a non-empty page list loads.
     */
    private void enableToolButtons() {
        penEnabled = true;
        GlobalDataManager.getInstance().setPenDeleteMode(false);
        eraserButton.setBackgroundColor(Color.TRANSPARENT);
        eraserButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        penButton.setEnabled(true);
        redButton.setEnabled(true);
        greenButton.setEnabled(true);
        eraserButton.setEnabled(true);
        deleteButton.setEnabled(true);

        penButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.get_reader_icon_color()), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
        penButton.setTextColor(Color.WHITE);
        redButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
        redButton.setTextColor(PlayerUIConstants.ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC);
        greenButton.setBackgroundColor(Color.TRANSPARENT);
        greenButton.setTextColor(PlayerUIConstants.ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC);
        GlobalDataManager.getInstance().setPenColor("ff0000");
    }

    /**
     * Only visibility changes here. Whether each arrow is enabled is handled by
     * updatePreviousButton and updateNextButton.
     */
    private void showNavigation() {
        previousButton.setVisibility(VISIBLE);
        nextButton.setVisibility(VISIBLE);
    }

    private void hideNavigation() {
        previousButton.setVisibility(INVISIBLE);
        nextButton.setVisibility(INVISIBLE);
    }

    /**
     * Drops both adapter fields and clears and nulls userPages. Afterwards, the next and previous
     * handlers see null pages and only hide navigation.
     */
    @Override
    public void destroy() {
        if (userAdapter != null) {
            userAdapter = null;
        }
        if (classAdapter != null) {
            classAdapter = null;
        }
        if (userPages != null) {
            userPages.clear();
            userPages = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Offline, the tap is ignored apart from an alert, because both branches lead to network
        // calls or depend on fresh data.
        if (Utility.isOnline(context)) {
            if (parent.getId() == classListView.getId()) {
                // A class tap rebuilds the student list for that class. It resets the selection to
                // -1, hides the tools and restores the prompt text, but does not sync or clear the
                // current marks.
                users = filterInstructors(classes.get(position).getStudentList());
                Collections.sort(users, new AlphanumComparator() {
                    public int compare(Object o1, Object o2) {
                        return super.compare(((IUser) o1).getDisplayName().toUpperCase(), ((IUser) o2).getDisplayName().toUpperCase());
                    }
                });
                classAdapter.notifyDataSetInvalidated();
                userAdapter.setdata(users);
                userAdapter.setSelected(-1);
                userAdapter.notifyDataSetChanged();
                classAdapter.notifyDataSetInvalidated();
                penLayout.setVisibility(INVISIBLE);
                studentButton.setText(getResources().getString(R.string.teacher_review_select_student_text));

            } else if (parent.getId() == userListView.getId()) {
                //if previous student has any annotations then before fetching teacher sync will hit.
                syncTeacherData();
                // The order matters here: syncTeacherData above sends the marks under the old
                // studentId before this line replaces it.
                studentId = users.get(position).getUserID();
                studentUserName = users.get(position).getUserName();
                String name = users.get(position).getFirstName() + " " + users.get(position).getLastName();
                studentButton.setText(name);
                userAdapter.setSelected(position);
                userAdapter.notifyDataSetInvalidated();
                // Clearing the global pen marks after the sync stops the previous student's marks
                // from being sent again under the new id. It also empties the page before the new
                // data arrives.
                GlobalDataManager.getInstance().getAssessmentPenMarks().clear();
                GlobalDataManager.getInstance().refreshAssestOnPage();
                requestUserData(studentId);
            }
        } else {
            DialogUtils.showOKAlert(new View(context), 0, context, getResources().getString(R.string.sync_title), getResources().getString(R.string.UGC_ACCESS_INTERNET_NEEDED_TITLE), this);
        }

    }

    @Override
    public void onPostiveClick(Object object) {
        // Confirming a delete returns to draw mode with the pen highlighted and the colors
        // enabled.
        GlobalDataManager.getInstance().setPenDeleteMode(false);
        penEnabled = true;
        eraserButton.setBackgroundColor(Color.TRANSPARENT);
        penButton.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.get_reader_icon_color()), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
        penButton.setTextColor(Color.WHITE);
        eraserButton.setTextColor(Color.parseColor(themeSettings.get_reader_icon_color()));
        greenButton.setEnabled(true);
        redButton.setEnabled(true);
        deleteButton.setEnabled(false);
        // Deleted paths are recorded rather than removed: they become submitted with mode "D", so
        // getPenData includes them in the next sync.
        markSelectedSubmitted();
        GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
    }

    /**
     * Cancelling calls toggleEraser(true), which leaves delete mode, but only while the global
     * mode is PEN_ENABLE.
     */
    @Override
    public void onNegativeClick(Object object) {
        toggleEraser(true);
    }

    /**
     * For each page, every selected path found in that page's pen collection is flagged. The page
     * highlight refresh runs once for each match.
     */
    private void markSelectedSubmitted() {
        for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            ArrayList<PentoolVO> coll = GlobalDataManager.getInstance().getAssessmentPenMarks().get(i).getPenColl();
            for (PentoolVO pentoolVO : GlobalDataManager.getInstance().getSelectedPenPathVos()) {
                if (coll.contains(pentoolVO)) {
                    pentoolVO.setIsSubmitted(true);
                    pentoolVO.setMode("D");
                    GlobalDataManager.getInstance().refreshHighLightOnPage();
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // While the panel is shown in review mode, the arrows end up hidden, because
        // hideNavigation runs after any showNavigation call.
        if (GlobalDataManager.getInstance().isReviewMode() && studentAndClassHolder.isShown()) {
            if (userPages != null && !userPages.isEmpty()) {
                showNavigation();
            }
            this.hideNavigation();

            String selectedUserName = studentUserName;
        } else if (GlobalDataManager.getInstance().isReviewMode()) {
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Starts from the default item-height dimension and adds each row's unconstrained measured
     * height, for at most four rows. For example, 40 plus two 50 px rows returns 140. With more
     * than four rows, it returns 300 without measuring.
     */
    private int measureListHeight(ListView mListView, int childCount) {
        int height = (int) context.getResources().getDimension(R.dimen.teacherassesment_list_item_default_height);
        try {
            ListAdapter mAdapter = mListView.getAdapter();
            if (childCount <= 4) {
                for (int i = 0; i < childCount; i++) {
                    View mView = mAdapter.getView(i, null, mListView);
                    mView.measure(
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height += mView.getMeasuredHeight();

                }
                return height;
            } else
                return 300;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {
        // The class list is stored both locally and in GlobalDataManager. onClick's gate reads the
        // GlobalDataManager copy, so clicks start working only after this runs.
        if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {
            classes = ((FetchbookClassesServieResponse) serviceResponse).getClassesList();
            GlobalDataManager.getInstance().getLocalBookData().setClassList(classes);
            update();
            progressDialog.dismiss();
        } else if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.FETCHSTUDENTANNOTATIONS)) {
            // Annotation data goes to showReviewData, and the global review state is then
            // reapplied, the same as at the end of open.
            ArrayList<UserPageVO> userpageList = ((FetchStudentDataServiceResponse) serviceResponse).getUserpageList();
            showReviewData(userpageList);
            progressDialog.dismiss();
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
            GlobalDataManager.getInstance().setisReviewMode(true);
            GlobalDataManager.getInstance().setPenColor("ff0000");
        } else if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {
        }
    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        // Dismisses the dialog and shows the exception message in an OK alert, with this panel as
        // the listener.
        progressDialog.dismiss();
        DialogUtils.showOKAlert(new View(context), 0, context, "Error", serviceException.getMessage().toString(), this);
    }

    private void enableHighlightSearch() {
    }

    @Override
    public void onOKClick(View view) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
