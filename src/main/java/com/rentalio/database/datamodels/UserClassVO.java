/*
 * Holds one class as the IClass view used elsewhere: its identity, the current role in it, its
 * student and instructor rosters, the user ids it shares with and receives from, six flags for
 * note and highlight sharing in three directions, and a set of reading analytics. Every method
 * only reads or writes one field. Several methods are aliases over the same field, so getName and
 * getClassname both read className, and getID and getClassID both read classId. Collection setters
 * store the caller's list or set itself, so later edits by either side are seen by both.
 */
package com.rentalio.database.datamodels;

import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The lists and sets start empty, but userColl stays null until setUserColl is called, so callers
 * of getUserColl must handle null.
 */
public class UserClassVO implements IClass {
	private boolean selected;
	private String roleName;
	private String roleId;
	/**
	 * Students are held through the IUser interface, while instructors use the concrete UserVO
	 * from the customui datamodel package rather than this package's UserVO.
	 */
	private ArrayList<IUser> studentList = new ArrayList<IUser>();
	private ArrayList<com.rentalio.customui.datamodel.UserVO> instructorsList = new ArrayList<com.rentalio.customui.datamodel.UserVO>();
	/**
	 * Holds integer user ids; because it is a HashSet, adding the same id twice keeps one copy,
	 * and iteration order is not fixed.
	 */
	private HashSet<Integer> shareUserList = new HashSet<Integer>();
	private HashSet<Integer> recieveUserList = new HashSet<Integer>();
	private String className;
	private String classId;

	/**
	 * The three note flags and the three highlight flags below all start false, so sharing is off
	 * in every direction until a setter turns it on.
	 */
	private boolean noteStudentTeacherSharing = false;
	private boolean noteStudentStudentSharing = false;
	private boolean noteTeacherStudentSharing = false;

	private boolean highLightStudentTeacherSharing = false;
	private boolean highLightStudentStudentSharing = false;
	private boolean highLightTeacherStudentSharing = false;
	private String bookOpened;
	private String bookAssigned;

	// User Analytics Variables
	private String totalSession;
	/**
	 * Together with avgSessionTime, this is one of only two int analytics values, and both default
	 * to 0; the other analytics fields are strings that stay null until set.
	 */
	private int totalTime;
	private String highLightCreated;
	private String highLightShared;
	private String suspendData;
	/**
	 * Read by getLastPageSync and written by setLastPageSyncID; the getter name drops the ID
	 * suffix.
	 */
	private String lastPageSyncId;
	private String noteCreated;
	private String noteShared;
	private int avgSessionTime;
	private String pagesRead;
	private String avgPageReadPerSession;
	private String resourcesViewed;
	private String resourcesCreated;
	private boolean sync;
	private String totalPages;
	private ArrayList<AnalyticsDataVo> userColl;

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Setter for the flag that isSelected reads, named setIsSelected rather than setSelected.
	 */
	public void setIsSelected(boolean flag) {
		selected = flag;
	}

	@Override
	public String getRoleName() {
		return this.roleName;
	}

	@Override
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	@Override
	public String getRoleID() {
		return roleId;
	}

	@Override
	public void setRoleID(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * getBookAssigned and getbookAssigned, and their two setters, all share the bookAssigned
	 * field, so either spelling gives the same value; the same holds for the bookOpened pair
	 * below.
	 */
	public String getBookAssigned() {
		return bookAssigned;
	}

	public void setBookAssigned(String bookAssigned) {
		this.bookAssigned = bookAssigned;
	}

	public String getBookOpened() {
		return bookOpened;
	}

	public void setBookOpened(String bookOpened) {
		this.bookOpened = bookOpened;
	}

	@Override
	public String getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Returns the live set rather than a copy, so adding ids to the result changes this object.
	 */
	public HashSet<Integer> getRecieveUserList() {
		return recieveUserList;
	}

	public void setRecieveUserList(HashSet<Integer> recieveUserList) {
		this.recieveUserList = recieveUserList;
	}

	public HashSet<Integer> getShareUserList() {
		return shareUserList;
	}

	public void setShareUserList(HashSet<Integer> shareUserList) {
		this.shareUserList = shareUserList;
	}

	public ArrayList<com.rentalio.customui.datamodel.UserVO> getInstructorsList() {
		return instructorsList;
	}

	public void setInstructorsList(ArrayList<com.rentalio.customui.datamodel.UserVO> instructorsList) {
		this.instructorsList = instructorsList;
	}

	@Override
	public ArrayList<IUser> getStudentList() {
		return studentList;
	}

	public void setStudentList(ArrayList<IUser> studentList) {
		this.studentList = studentList;
	}

	public String getClassID() {
		return classId;
	}

	/**
	 * Writes the same classId field as setID, so whichever of the two runs last wins.
	 */
	public void setClassID(String classID) {
		this.classId = classID;
	}

	public String getClassname() {
		return className;
	}

	/**
	 * Writes the same className field as setName, so getName and getClassname always agree.
	 */
	public void setClassname(String classname) {
		this.className = classname;
	}

	/**
	 * Each sharing setter only stores its flag and does not touch shareUserList or
	 * recieveUserList, so the flags and the id sets can disagree unless callers update both.
	 */
	@Override
	public void setNoteStudentTeacherSharing(boolean noteStudentTeacherSharing) {
		this.noteStudentTeacherSharing = noteStudentTeacherSharing;

	}

	@Override
	public void setNoteStudentStudentSharing(boolean noteStudentStudentSharing) {
		this.noteStudentStudentSharing = noteStudentStudentSharing;

	}

	@Override
	public void setNoteTeacherStudentSharing(boolean noteTeacherStudentSharing) {
		this.noteTeacherStudentSharing = noteTeacherStudentSharing;

	}

	@Override
	public boolean isNoteStudentTeacherSharing() {
		return noteStudentTeacherSharing;
	}

	@Override
	public boolean isNoteStudentStudentSharing() {
		return noteStudentStudentSharing;
	}

	@Override
	public boolean isNoteTeacherStudentSharing() {
		return noteTeacherStudentSharing;
	}

	@Override
	public void setHighLightStudentTeacherSharing(
			boolean highLightStudentTeacherSharing) {
		this.highLightStudentTeacherSharing = highLightStudentTeacherSharing;

	}

	@Override
	public void setHighLightStudentStudentSharing(
			boolean highLightStudentStudentSharing) {
		this.highLightStudentStudentSharing = highLightStudentStudentSharing;
	}

	@Override
	public void setHighLightTeacherStudentSharing(
			boolean highLightTeacherStudentSharing) {
		this.highLightTeacherStudentSharing = highLightTeacherStudentSharing;

	}

	@Override
	public boolean isHighLightStudentTeacherSharing() {
		return highLightStudentTeacherSharing;
	}

	@Override
	public boolean isHighLightStudentStudentSharing() {
		return highLightStudentStudentSharing;
	}

	@Override
	public boolean isHighLightTeacherStudentSharing() {
		return highLightTeacherStudentSharing;
	}

	@Override
	public String getLastPageSync() {
		return lastPageSyncId;
	}

	@Override
	public void setLastPageSyncID(String pageSyncId) {
		lastPageSyncId = pageSyncId;
	}

	@Override
	public String getSuspendData() {
		return suspendData;
	}

	@Override
	public void setSuspendData(String suspendData) {
		this.suspendData = suspendData;
	}

	@Override
	public String getbookOpened() {
		return bookOpened;
	}

	public void setbookOpened(String bookOpened) {
		this.bookOpened = bookOpened;

	}

	@Override
	public String getbookAssigned() {
		return bookAssigned;
	}

	public void setbookAssigned(String bookAssigned) {
		this.bookAssigned = bookAssigned;

	}

	@Override
	public String gettotalSession() {
		return totalSession;
	}

	public void settotalSession(String totalSession) {
		this.totalSession = totalSession;

	}

	@Override
	public String getnoteCreated() {
		return noteCreated;
	}

	public void setnoteCreated(String noteCreated) {
		this.noteCreated = noteCreated;

	}

	@Override
	public String getnoteShared() {
		return noteShared;
	}

	/**
	 * Despite the get prefix, this overload takes a value and stores it in noteShared; the
	 * no-argument getnoteShared above reads it back.
	 */
	public void getnoteShared(String noteShared) {
		this.noteShared = noteShared;

	}

	@Override
	public int gettotalTime() {
		return totalTime;
	}

	public void settotalTime(int totalTime) {
		this.totalTime = totalTime;

	}

	@Override
	public int getavgSessionTime() {
		return avgSessionTime;
	}

	public void setavgSessionTime(int avgSessionTime) {
		this.avgSessionTime = avgSessionTime;

	}

	@Override
	public String gethighLightCreated() {
		return highLightCreated;
	}

	public void sethighLightCreated(String highLightCreated) {
		this.highLightCreated = highLightCreated;

	}

	@Override
	public String gethighLightShared() {
		return highLightShared;
	}

	public void sethighLightShared(String highLightShared) {
		this.highLightShared = highLightShared;

	}

	@Override
	public String getpagesRead() {
		return pagesRead;
	}

	public void setpagesRead(String pagesRead) {
		this.pagesRead = pagesRead;

	}

	@Override
	public String getavgPageReadPerSession() {
		return avgPageReadPerSession;
	}

	/**
	 * This overload takes a value and stores it in avgPageReadPerSession, so it acts as the setter
	 * for that field.
	 */
	public void getavgPageReadPerSession(String totalavgPageReadPerSessionTime) {
		this.avgPageReadPerSession = totalavgPageReadPerSessionTime;

	}

	@Override
	public String getresourcesViewed() {
		return resourcesViewed;
	}

	public void setresourcesViewed(String resourcesViewed) {
		this.resourcesViewed = resourcesViewed;

	}

	@Override
	public String getresourcesCreated() {
		return resourcesCreated;
	}

	public void setresourcesCreated(String resourcesCreated) {
		this.resourcesCreated = resourcesCreated;

	}

	@Override
	public String getName() {
		return className;
	}

	@Override
	public void setName(String name) {
		className = name;

	}

	@Override
	public String getID() {
		return classId;
	}

	@Override
	public void setID(String id) {
		this.classId = id;

	}

	/**
	 * A plain flag that is false by default; within this class only setSync changes it.
	 */
	@Override
	public boolean isSync() {
		return sync;
	}

	@Override
	public void setSync(boolean sync) {
		this.sync = sync;
	}

	/**
	 * Stores the given list as is; passing null makes getUserColl return null again.
	 */
	public void setUserColl(ArrayList<AnalyticsDataVo> userColl) {
		this.userColl = userColl;

	}

	@Override
	public ArrayList<AnalyticsDataVo> getUserColl() {
		return userColl;
	}

}
