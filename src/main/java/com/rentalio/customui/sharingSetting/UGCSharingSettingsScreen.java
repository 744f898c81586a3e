/*
 * A custom Android view where the current user picks, one class at a time, which class members
 * their highlights are shared with and received from. setData loads the classes into a spinner and
 * builds rows from the first class. It leaves out the current user, fixes instructor rows on and
 * disabled, and gives each learner row the state found in the class's share and receive id sets.
 * Sections appear only where the class's sharing flags allow. The two header boxes toggle every
 * row and show whether all, none or some rows are on. Switching class writes the rows back into
 * the class being left; Done writes them back, then asks the listener to sync every class, and the
 * service callbacks either close the screen or re-enable the buttons. setData must run before any
 * click, because userAdapter, userRole and classes are first set there.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.iconify.Utils;
import com.rentalio.customui.interfaces.HighlightSettingSelectionListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.database.datamodels.ListItemUserDAO;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class UGCSharingSettingsScreen extends LinearLayout
        implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        HighlightSettingSelectionListener, IServiceResponseListener {

    private View rootView;

    private LayoutInflater inflater;

    ListView membersList;

    /**
     * Rows whose isActionTaken was set when saveSelectedUsers last ran; updateClassShareLists
     * builds the class's new id sets only from these.
     */
    ArrayList<ListItemUserDAO> changedUsers;

    private TextView noUserText;

    private Context context;

    private TextView backButtonText;

    private LinearLayout backButtonHolder;

    private ISharingSettingListner listener;

    private TextView title;

    private Button cancelButton;

    private Button doneButton;

    private TextView shareCheckBox;

    private TextView receiveCheckBox;

    private View horizontalDivider;

    private View buttonDivider;

    private View settingDivider;

    private TextView shareTab;

    private TextView receiveTab;

    private TextView shareNoteLabel;

    private LinearLayout shareReceiveButtons;

    private RelativeLayout classesDropDown;

    private Spinner classesSpinner;

    private ClassesSpinnerAdapter classesAdapter;

    private ProgressBar progressBar;

    private TextView messageText;

    private LinearLayout bottomButtons;

    private View divider;

    /**
     * Role names compared against IUser role names; buildUserList and the row checks ignore case,
     * but the header toggles compare userRole with equals.
     */
    public static final String STUDENT = "LEARNER";

    public static final String TEACHER = "INSTRUCTOR";

    private Typeface typeface;

    private ThemeUserSettingVo themeSettings;

    /**
     * Rows in display order, section rows included; rows with a null user name are left out of
     * every count and toggle, and the section rows built here set no user name.
     */
    private ArrayList<ListItemUserDAO> userItems;

    UGCSharingSettingAdapter userAdapter;

    /**
     * Class whose rows are shown; updateClassShareLists writes into the entry of classes with the
     * same ID, so it must be set before any save.
     */
    UserClassVO selectedClass;

    /**
     * Stays null until setData; onItemSelected and updateClassShareLists index and iterate it
     * directly.
     */
    private ArrayList<IClass> classes = null;

    private MyDataFragment dataFragment;

    /**
     * Id of the signed-in user, whose own row buildUserList skips.
     */
    private long userId;

    /**
     * Null until setData, yet both toggles and buildUserList call methods on it.
     */
    private String userRole;

    public UGCSharingSettingsScreen(Context context,
                                    MyDataFragment dataFragment,
                                    ThemeUserSettingVo themeUserSettingVo) {
        super(context);

        this.context = context;
        // The hosting context must implement ISharingSettingListner or this cast throws
        // ClassCastException; the same listener is handed to both adapters and receives the sync
        // request.
        this.listener = (ISharingSettingListner) context;
        this.dataFragment = dataFragment;
        this.themeSettings = themeUserSettingVo;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout.
        rootView = inflater.inflate(
                R.layout.ugc_enterprise_share_settings_screen, this);

        membersList = (ListView) rootView
                .findViewById(R.id.membersListHolder);
        membersList.setOnItemClickListener(this);

        noUserText = (TextView) rootView.findViewById(R.id.noUserInGroup);
        title = (TextView) rootView.findViewById(R.id.title);
        backButtonHolder = (LinearLayout) rootView
                .findViewById(R.id.backBtnHolder);
        backButtonHolder.setOnClickListener(this);
        backButtonText = (TextView) rootView.findViewById(R.id.backBtnTV);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        doneButton = (Button) rootView.findViewById(R.id.btnDone);
        shareCheckBox = (TextView) rootView.findViewById(R.id.sharecheckBox);
        receiveCheckBox = (TextView) rootView.findViewById(R.id.receivecheckBox);
        horizontalDivider = rootView
                .findViewById(R.id.btnHorizontalDividerView);
        buttonDivider = rootView.findViewById(R.id.btnDividerView);
        settingDivider = rootView.findViewById(R.id.settingdividerID);
        shareTab = (TextView) rootView.findViewById(R.id.shareTabTV);
        receiveTab = (TextView) rootView.findViewById(R.id.receiveTabTV);
        shareNoteLabel = (TextView) rootView
                .findViewById(R.id.shareThisNoteWithLableTV);
        shareReceiveButtons = (LinearLayout) rootView
                .findViewById(R.id.shareReceiveBtnsHolder);

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        shareCheckBox.setOnClickListener(this);
        receiveCheckBox.setOnClickListener(this);

        classesDropDown = (RelativeLayout) rootView
                .findViewById(R.id.classesDropDownContainer);
        classesSpinner = (Spinner) rootView.findViewById(R.id.classesSpinner);
        classesSpinner.setOnItemSelectedListener(this);
        classesAdapter = new ClassesSpinnerAdapter(this.context, listener);

        progressBar = (ProgressBar) rootView
                .findViewById(R.id.settingProgressbarID);

        messageText = (TextView) rootView.findViewById(R.id.messagetvID);
        // Starts as the network error text; setData and onItemSelected swap in the no-data text
        // but keep it hidden.
        messageText.setText(this.getResources().getString(
                R.string.network_error));

        bottomButtons = (LinearLayout) rootView.findViewById(R.id.bottomBtnsHolder);

        divider = findViewById(R.id.divider4);
        // Theme colors arrive as strings and go through Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse.
        bottomButtons.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 2, Color.parseColor(themeSettings.getmKitabooMainColor())));

        shareCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.getmKitabooMainColor())));
        receiveCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(themeSettings.getmKitabooMainColor())));


        receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
        shareCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));


        // An empty list, not null, so the counting methods see no rows before setData runs.
        userItems = new ArrayList<ListItemUserDAO>();

        // setupLabels gives the receive box the main color; refreshHighlightStates later corrects
        // both boxes once rows exist.
        setupLabels();
        applyThemeColors();

    }

    /**
     * Done, back, title, tab and note label take the main theme color, while Cancel takes the
     * reader font color.
     */
    private void applyThemeColors() {

        cancelButton.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
        doneButton.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        backButtonText.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        title.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        shareTab.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        receiveTab.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        settingDivider.setBackgroundColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        shareNoteLabel.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));

        shareTab.setTextSize(15);
        receiveTab.setTextSize(15);

    }

    @Override
    public void onClick(View v) {
        // Back and Cancel both leave through openMainScreen without writing any row state back;
        // the header boxes are matched by reference rather than by id.
        if (v.getId() == backButtonHolder.getId())
            dataFragment.openMainScreen();
        else if (v.getId() == cancelButton.getId())
            dataFragment.openMainScreen();
        else if (v.getId() == doneButton.getId()) {

            // true runs the full save: check that rows changed, check the network, write back,
            // then sync.
            saveSelectedUsers(true);

        }
        else if (v == shareCheckBox)
            toggleShareHighlight();
        else if (v == receiveCheckBox)
            toggleReceiveHighlight();

    }

    /**
     * When any named row is off, every named row, instructors included, is turned on; otherwise
     * only learner rows are cleared. For example, a learner user seeing one instructor and two
     * learners, all on, clears both learners, and the box falls to the partial look because the
     * instructor stays on.
     */
    private void toggleShareHighlight() {
        // Needs userAdapter, which setData creates.
        boolean highlight = !allSharedHighlighted();
        if (highlight) {
            if (userItems != null)
                for (int i = 0; i < userItems.size(); i++) {
                    if (userItems.get(i).getUserName() != null)
                        userItems.get(i).sethighlightSharedWithUser(true);
                }
            shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
            shareCheckBox.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
            userAdapter.notifyDataSetChanged();
        } else {

            if (userItems != null)
                for (int i = 0; i < userItems.size(); i++) {
                    if (userItems.get(i).getUserName() != null) {
                        // Instructor rows stay on when clearing. Like buildUserList, this compares
                        // roles ignoring case.
                        if (userItems.get(i).getRoleName().equalsIgnoreCase(STUDENT))
                            userItems.get(i).sethighlightSharedWithUser(false);
                    }
                }

            // A learner user still sees instructor rows that stay on, so the box keeps the check
            // mark in the reader color; an instructor user has no instructor rows listed, so
            // nothing is left on and the box is blanked.
            if (userRole.equals(STUDENT)) {
                shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
                shareCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
            } else {
                shareCheckBox.setText("");
            }

            userAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same rule as toggleShareHighlight, applied to the receive state and the receive header box.
     */
    private void toggleReceiveHighlight() {
        boolean highlight = !allReceiveHighlighted();
        if (highlight) {
            if (userItems != null)
                for (int i = 0; i < userItems.size(); i++) {
                    if (userItems.get(i).getUserName() != null)
                        userItems.get(i).sethighlightRecieveWithUser(true);
                }
            receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
            receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
            userAdapter.notifyDataSetChanged();
        } else {

            if (userItems != null)
                for (int i = 0; i < userItems.size(); i++) {
                    if (userItems.get(i).getUserName() != null) {
                        if (userItems.get(i).getRoleName().equalsIgnoreCase(STUDENT))
                            userItems.get(i).sethighlightRecieveWithUser(false);
                    }
                }
            if (userRole.equals(STUDENT)) {
                receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
                receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
            } else {
                receiveCheckBox.setText("");
            }

            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when every named row shares; with no named rows the loop never returns false, so an
     * empty list counts as all on and the toggle takes the clearing branch.
     */
    private boolean allSharedHighlighted() {
        for (ListItemUserDAO u : userItems) {
            if (u.getUserName() != null) {
                if (!u.ishighlightSharedWithUser())
                    return false;
            }
        }
        return true;
    }

    private boolean allReceiveHighlighted() {
        for (ListItemUserDAO u : userItems) {
            if (u.getUserName() != null) {
                if (!u.ishighlightRecieveWithUser())
                    return false;
            }
        }
        return true;
    }

    /**
     * showAlert false only writes the rows back into selectedClass; true also checks for changes
     * and the network, then starts the sync. Any exception thrown along the way is caught and
     * dropped.
     */
    private void saveSelectedUsers(boolean showAlert) {
        ArrayList<ListItemUserDAO> users = new ArrayList<ListItemUserDAO>();
        try {
            ListItemUserDAO userDetail = null;
            boolean actionTaken = false;
            // With a null or empty row list nothing happens at all, not even the no-selection
            // toast, and changedUsers keeps its old value.
            if (userItems != null && userItems.size() > 0) {
                Iterator<ListItemUserDAO> iterator = userItems.iterator();
                while (iterator.hasNext()) {
                    userDetail = iterator.next();
                    // toListItem marks every member row as action taken, so each member row built
                    // for the class is collected here.
                    if (userDetail.isActionTaken()) {
                        users.add(userDetail);
                        actionTaken = true;
                    }
                }

                // Set on both paths, since updateClassShareLists reads this field rather than a
                // parameter.
                changedUsers = users;

                if (!showAlert) {
                    // Used by onItemSelected, which calls this before selectedClass changes, so
                    // the rows go into the class being left.
                    updateClassShareLists();
                    return;
                }

                if (actionTaken) {
                    // Offline, nothing is written back and the buttons stay enabled; only a toast
                    // appears.
                    if (Utils.isOnline(context)) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Buttons stay disabled until requestCompleted or requestErrorOccured
                        // re-enables them or closes the screen.
                        disableButtons();
                        // The write-back must come before the sync, so the classes list handed to
                        // the listener already holds this class's new sets.
                        updateClassShareLists();
                        if (listener != null)
                            listener.syncUserForHighlightSettingService(classes,
                                    this);
                    } else {
                        DialogUtils.displayToast(context, getResources()
                                .getString(R.string.network_error),
                                Toast.LENGTH_SHORT, Gravity.CENTER);

                    }

                } else {
                    DialogUtils.displayToast(context, getResources().getString(
                            R.string.ugc_setting_select_message),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Picks the typeface from the configured font path and falls back to a fixed font file name
     * when the path is null or empty. Both boxes start showing the check text until rows are
     * counted.
     */
    private void setupLabels() {
        String fontFilePath = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (!(fontFilePath == null || fontFilePath.isEmpty())) {
            typeface = Typefaces.get(context, fontFilePath);
        } else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }

        backButtonText.setAllCaps(false);
        backButtonText.setText(PlayerUIConstants.UD_SHARE_SETTINGS_BACK_IC_TEXT);
        backButtonText.setTextColor(PlayerUIConstants.UD_SHARE_SETTINGS_BACK_IC_FC);

        shareCheckBox.setTypeface(typeface);
        shareCheckBox.setAllCaps(false);
        shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);

        shareCheckBox.setAlpha(1);

        receiveCheckBox.setTypeface(typeface);
        receiveCheckBox.setAllCaps(false);
        receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
        receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        receiveCheckBox.setAlpha(1);

    }

    /**
     * Called after rows are rebuilt, so both header boxes match the new rows.
     */
    private void refreshHighlightStates() {
        highlightReceiveSelected();
        highlightSharedSelected();
    }

    /**
     * len counts every row and actual counts rows with no user name, so len minus actual is the
     * number of member rows. With 5 rows, 2 of them sections, 3 members: 3 on shows the check in
     * the main color, 0 on shows nothing, and 1 on shows the check in the reader color. An empty
     * list gives 0 equal to 0, so the first branch wins and shows the full check.
     */
    @Override
    public void highlightReceiveSelected() {
        int len = userItems.size();
        int count = 0;
        int actual = 0;
        for (ListItemUserDAO u : userItems) {
            if (u.getUserName() != null) {
                if (u.ishighlightRecieveWithUser())
                    count++;
            } else {
                actual++;
            }

        }
        if (count == (len - actual)) {
            receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
            receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        } else if (count == 0) {
            receiveCheckBox.setText("");
        } else {
            receiveCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
            receiveCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
        }
    }

    /**
     * Same all, none or some test as highlightReceiveSelected, applied to the share state.
     */
    @Override
    public void highlightSharedSelected() {
        int len = userItems.size();
        int count = 0;
        int actual = 0;
        for (ListItemUserDAO u : userItems) {
            if (u.getUserName() != null) {
                if (u.ishighlightSharedWithUser())
                    count++;
            } else {
                actual++;
            }
        }
        if (count == (len - actual)) {
            shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);
            shareCheckBox.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        } else if (count == 0) {
            shareCheckBox.setText("");
        } else {
            shareCheckBox.setText(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_TEXT);

            shareCheckBox.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
        }
    }

    /**
     * Sets the list View data.
     *
     * @param classes The list of classes.
     */
    public void setData(ArrayList<IClass> classes, Long userId, String userRole) {

        // userId is an unboxed Long here, so a null value throws NullPointerException.
        this.classes = classes;
        this.userId = userId;
        this.userRole = userRole;

        // With null classes only the three fields are stored: no adapter is made and the list
        // stays unset.
        if (this.classes != null) {
            classesAdapter.setData(this.classes);
            classesSpinner.setAdapter(classesAdapter);
            classesAdapter.notifyDataSetChanged();
            classesSpinner.setSelection(0);

            int listSize = this.classes.size();

            // The first class is selected and its rows built; Done gets its click listener only
            // when at least one class exists.
            if (listSize > 0) {
                classesSpinner.setSelection(0);
                selectedClass = (UserClassVO) this.classes.get(0);
                userItems = buildUserList((UserClassVO) this.classes.get(0));
                setDoneButtonClickListner(true);
                // The class picker and its label are active only when there is more than one class
                // to choose from.
                if (listSize > 1) {
                    classesSpinner.setEnabled(true);
                    classesSpinner.setOnItemSelectedListener(this);
                    findViewById(R.id.shareThisNoteWithLableTV).setVisibility(VISIBLE);
                } else {
                    classesSpinner.setEnabled(false);
                    findViewById(R.id.shareThisNoteWithLableTV).setVisibility(INVISIBLE);
                }
            } else {
                setDoneButtonClickListner(false);
            }

            // Created even with zero classes; userItems is then the empty list from the
            // constructor or from an earlier call.
            userAdapter = new UGCSharingSettingAdapter(this.context, listener);
            userAdapter.setData(userItems, themeSettings);
            membersList.setAdapter(userAdapter);
            membersList.setDivider(null);
            membersList.setDividerHeight(-1);
            // An empty list shows the no-user text, detaches the header box clicks, hides the
            // header row and its divider, and dims and disables Done, matching the empty branch of
            // onItemSelected.
            if (userItems == null || userItems.size() <= 0) {
                membersList.setEmptyView(noUserText);
                membersList.getEmptyView().setVisibility(View.VISIBLE);
                shareCheckBox.setOnClickListener(null);
                receiveCheckBox.setOnClickListener(null);
                shareReceiveButtons.setVisibility(View.GONE);
                settingDivider.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                messageText.setText(context.getResources().getString(
                        R.string.alert_no_data));
                messageText.setVisibility(View.GONE);
                doneButton.setEnabled(false);
                doneButton.setAlpha(0.5f);

            } else {
                refreshHighlightStates();
            }
        }

    }

    /**
     * Turns a class's member list into rows with optional section headers. Learner rows take their
     * state from the class's id sets; any other role is fixed on and disabled, and is listed only
     * for a non-instructor user. The result can be empty even when the class has members; for
     * example, a learner user in a class with both learner flags false gets an empty list, and so
     * does a user whose role is neither name.
     */
    private ArrayList<ListItemUserDAO> buildUserList(UserClassVO classVO) {

        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        ArrayList<ListItemUserDAO> studentsList = new ArrayList<ListItemUserDAO>();
        ArrayList<ListItemUserDAO> teacherList = new ArrayList<ListItemUserDAO>();
        ArrayList<ListItemUserDAO> itemsList = new ArrayList<ListItemUserDAO>();

        for (int i = 0; i < classVO.getStudentList().size(); i++) {

            // Skips the signed-in user, so nobody appears as sharing with themselves.
            if (userId != classVO.getStudentList().get(i).getUserID()) {
                IUser user = classVO.getStudentList().get(i);
                ListItemUserDAO item = toListItem(user);
                if (item.getRoleName().equalsIgnoreCase(STUDENT)) {

                    item.sethighlightSharedWithUser(isUserInShareList(item.getUserID(), classVO.getShareUserList()));
                    item.sethighlightRecieveWithUser(isUserInReceiveList(item.getUserID(), classVO.getRecieveUserList()));

                    studentsList.add(item);
                } else {
                    item.sethighlightSharedWithUser(true);
                    item.sethighlightRecieveWithUser(true);
                    item.setEnabled(false);
                    if (!userRole.equalsIgnoreCase(TEACHER)) {
                        teacherList.add(item);
                    }

                }
            }
        }

        // The instructor section exists only for a learner user when the class allows
        // learner-to-instructor sharing.
        if (teacherList.size() > 0) {
            if (userRole.equalsIgnoreCase(STUDENT)) {
                if (classVO.isHighLightStudentTeacherSharing()) {
                    ListItemUserDAO groupItem = new ListItemUserDAO();
                    groupItem
                            .setDisplayName(getResources().getString(R.string.teacher));
                    groupItem.setSection(true);

                    itemsList.add(groupItem);
                    groupItem.setRoleName(TEACHER);

                    // The header takes its states from the first member whose role is INSTRUCTOR;
                    // if none matches, id stays 0 and is looked up as is.
                    long id = 0;
                    for (IUser user : classVO.getStudentList()) {
                        if (user.getRoleName().equalsIgnoreCase(TEACHER)) {
                            id = user.getUserID();
                            break;
                        }
                    }

                    groupItem.sethighlightSharedWithUser(isUserInShareList(id, classVO.getShareUserList()));
                    groupItem.sethighlightRecieveWithUser(isUserInReceiveList(id, classVO.getRecieveUserList()));

                    for (ListItemUserDAO user : teacherList) {
                        itemsList.add(user);
                    }
                }
            }
        }
        if (studentsList.size() > 0) {


            // The learner section shows for an instructor user when instructor-to-learner sharing
            // is on, or for a learner user when learner-to-learner sharing is on; otherwise the
            // learner rows are not returned.
            if ((userRole.equalsIgnoreCase(TEACHER) && classVO
                    .isHighLightTeacherStudentSharing())
                    || (userRole.equalsIgnoreCase(STUDENT) && classVO
                    .isHighLightStudentStudentSharing())) {
                ListItemUserDAO groupItem = new ListItemUserDAO();
                groupItem
                        .setDisplayName(getResources().getString(R.string.student));
                groupItem.setSection(true);

                itemsList.add(groupItem);

                for (ListItemUserDAO user : studentsList) {
                    itemsList.add(user);
                }
            }

        }

        return itemsList;
    }

    /**
     * A long id cannot be found with contains on a set of Integer, because a boxed Long never
     * equals an Integer, so each entry is unboxed and compared numerically. The set must not be
     * null.
     */
    private boolean isUserInShareList(long userID, HashSet<Integer> shareUserList) {
        for (Integer s : shareUserList) {
            if (s == userID)
                return true;
        }
        return false;
    }

    /**
     * Same numeric scan as isUserInShareList, over the receive set.
     */
    private boolean isUserInReceiveList(long userID, HashSet<Integer> recieveUserList) {
        for (Integer s : recieveUserList) {
            if (s == userID)
                return true;
        }
        return false;
    }

    /**
     * Copies the member's identity, credentials and role into a row and marks it as action taken,
     * which is what makes saveSelectedUsers collect it.
     */
    private ListItemUserDAO toListItem(IUser user) {
        ListItemUserDAO item = new ListItemUserDAO();

        item.setUserID(user.getUserID());
        item.setFirstName(user.getFirstName());
        item.setLastName(user.getLastName());
        item.setEmail(user.getEMail());
        item.setDisplayName(user.getDisplayName());
        item.setUserName(user.getUserName());
        item.setPassword(user.getPassword());
        item.setUserToken(user.getToken());
        item.setClientID(user.getClientID());
        item.setRoleName(user.getRoleName());
        item.setActionTaken(true);

        return item;
    }


    /**
     * Turns back Back, Cancel and Done together, including a Done that setData or onItemSelected
     * dimmed for an empty list.
     */
    public void enableButtons() {

        backButtonHolder.setEnabled(true);
        cancelButton.setEnabled(true);
        doneButton.setEnabled(true);
    }

    /**
     * Blocks leaving or saving again while a sync is running.
     */
    public void disableButtons() {

        backButtonHolder.setEnabled(false);
        cancelButton.setEnabled(false);
        doneButton.setEnabled(false);
    }

    /**
     * Writes the current row states into selectedClass, then shows the rows of the class picked.
     * If there are no rows, it applies the same disabled state that setData uses.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        // Must run before selectedClass is replaced, or the rows would be written into the new
        // class.
        saveSelectedUsers(false);
        selectedClass = (UserClassVO) classes.get(position);
        userItems = buildUserList(selectedClass);
        if (!userItems.isEmpty()) {
            userAdapter.setData(userItems, themeSettings);
            userAdapter.notifyDataSetChanged();
            shareCheckBox.setOnClickListener(this);
            receiveCheckBox.setOnClickListener(this);
            shareReceiveButtons.setVisibility(View.VISIBLE);
            settingDivider.setVisibility(View.VISIBLE);
            // The non-empty branch restores everything the empty branch hides or dims, since
            // either state may be left over from the previous class.
            doneButton.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
            doneButton.setEnabled(true);
            doneButton.setAlpha(1f);
            refreshHighlightStates();
        } else {
            userAdapter.setData(userItems, themeSettings);
            userAdapter.notifyDataSetChanged();
            membersList.setEmptyView(noUserText);
            membersList.getEmptyView().setVisibility(View.VISIBLE);
            shareCheckBox.setOnClickListener(null);
            receiveCheckBox.setOnClickListener(null);
            shareReceiveButtons.setVisibility(View.GONE);
            settingDivider.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            messageText.setText(context.getResources().getString(
                    R.string.alert_no_data));
            messageText.setVisibility(View.GONE);
            doneButton.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
            doneButton.setEnabled(false);
            doneButton.setAlpha(0.5f);
        }
    }

    /**
     * A tap on a learner's row shares with that learner, or no longer; the header box follows.
     * Section rows and the instructors (always on) stay as they are.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as an index into userItems, so the list must show userItems in the same
        // order.
        ListItemUserDAO item = userItems.get(position);
        if (item.isSection() || !item.isEnabled()) {
            return;
        }
        // Only the share state follows a tap; receive changes only through its header box.
        item.sethighlightSharedWithUser(!item.ishighlightSharedWithUser());
        userAdapter.notifyDataSetChanged();
        highlightSharedSelected();
    }

    /**
     * Leaves the current class and its rows as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Replaces both id sets of the class matching selectedClass with the ids of changedUsers that
     * are on. For example, rows A with share on and receive off, and B with both on, give a share
     * set of A and B and a receive set of B. Members not listed, such as other instructors when
     * the user is an instructor, drop out of both sets.
     */
    private void updateClassShareLists() {
        HashSet<Integer> shareSet = new HashSet<Integer>();
        HashSet<Integer> receiveSet = new HashSet<Integer>();

        for (ListItemUserDAO u : changedUsers) {
            if (u.ishighlightSharedWithUser())
                shareSet.add((int) u.getUserID());
            if (u.ishighlightRecieveWithUser())
                receiveSet.add((int) u.getUserID());
        }
        for (IClass c : classes) {
            UserClassVO cls = (UserClassVO) c;
            // Matching by ID means selectedClass and the list entry need not be the same object;
            // getID must not be null.
            if (cls.getID().equals(selectedClass.getID())) {
                cls.setShareUserList(shareSet);
                cls.setRecieveUserList(receiveSet);
            }
        }
    }

    /**
     * Attaches or detaches the Done click handler without changing its enabled state or look.
     */
    private void setDoneButtonClickListner(boolean enable) {
        if (enable)
            doneButton.setOnClickListener(this);
        else
            doneButton.setOnClickListener(null);
    }

    @Override
    public void requestCompleted(IServiceResponse pResponse) {

        // Only the highlight setting response is handled; other request types are ignored.
        if (pResponse.getResponseRequestType().equals(SERVICETYPES.HIGHLIGHTSETTING)) {
            try {
                progressBar.setVisibility(View.GONE);
                // On success the buttons stay disabled and the screen closes; on failure they come
                // back and a long toast shows.
                if (pResponse.isSuccess())    //true if result is Success
                {
                    disableButtons();
                    dataFragment.openMainScreen();
                } else {
                    enableButtons();
                    DialogUtils.displayToast(context, getResources().getString(R.string.alert_error_save_settings), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Any service error ends the busy state first, then shows the generic toast unless
     * sessionexpire has already shown its own alert.
     */
    @Override
    public void requestErrorOccured(ServiceException pServiceException) {

        progressBar.setVisibility(View.GONE);
        enableButtons();
        if (!sessionexpire(pServiceException))
            DialogUtils.displayToast(
                    context,
                    getResources().getString(
                            R.string.alert_error_save_settings),
                    Toast.LENGTH_LONG, Gravity.CENTER);

    }

    /**
     * Reads only the first entry of the invalid-field map; a value of 103 shows the session alert
     * and returns true, and any other value, or a null or empty map, returns false.
     */
    public boolean sessionexpire(ServiceException pServiceException) {
        if (pServiceException != null && pServiceException.getInvalidFields() != null
                && !pServiceException.getInvalidFields().isEmpty()) {
            Map.Entry<?, Integer> myEntry = pServiceException.getInvalidFields()
                    .entrySet().iterator().next();
            int errorCode = myEntry.getValue();
            // isShelf is fixed to false here, so the second branch of showSessionExpiredAlert is
            // the one shown.
            if (errorCode == 103) {
                boolean isShelf = false;
                showSessionExpiredAlert(isShelf);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows an alert that the session has expired.
     */
    private void showSessionExpiredAlert(boolean isShelf) {
        // Both branches show the same title and message with an OK handler that does nothing, so
        // the screen stays open behind the alert.
        if(isShelf){
            DialogUtils.showOKAlert(
                    new View(context), 1,context,
                    context.getResources()
                            .getString(R.string.alert_title),
                    context.getResources().getString(
                            R.string.alert_session_expired),
                    new OnDialogOkActionListner() {

                        @Override
                        public void onOKClick(View okBtn) {


                        }
                    });
        }else{
            DialogUtils.showOKAlert(
                    new View(context), 1,context,
                    context.getResources()
                            .getString(R.string.alert_title),
                    context.getResources().getString(
                            R.string.alert_session_expired),
                    new OnDialogOkActionListner() {

                        @Override
                        public void onOKClick(View okBtn) {
                        }
                    });

        }

    }
}
