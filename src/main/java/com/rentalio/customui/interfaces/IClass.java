/*
 * Groups one class's data into role and roster, six sharing flags, page sync state, analytics
 * totals and identity. The note flags and the highlight flags each cover three directions: student
 * to teacher, student to student and teacher to student. Most analytics totals come back as
 * strings.
 */
package com.rentalio.customui.interfaces;

import com.rentalio.customui.sharingSetting.AnalyticsDataVo;

import java.util.ArrayList;

/**
 * A class (group of users) of a book: roster, note and highlight sharing flags, page sync state
 * and analytics totals.
 */
public interface IClass {
	public boolean isSelected();
	public String getRoleName();
	public void setRoleName(String roleName);
	public String getRoleID();
	public void setRoleID(String roleId);
	public String getTotalPages();
	/**
	 * The roster is typed as IUser, so any IUser implementation can be a member.
	 */
	public ArrayList<IUser> getStudentList();

	public void setNoteStudentTeacherSharing(boolean noteStudentTeacherSharing);
	public void setNoteStudentStudentSharing(boolean noteStudentStudentSharing);
	public void setNoteTeacherStudentSharing(boolean noteTeacherStudentSharing);
	public boolean isNoteStudentTeacherSharing();
	public boolean isNoteStudentStudentSharing();
	public boolean isNoteTeacherStudentSharing();
	public void setHighLightStudentTeacherSharing(boolean highLightStudentTeacherSharing);
	public void setHighLightStudentStudentSharing(boolean highLightStudentStudentSharing);
	public void setHighLightTeacherStudentSharing(boolean highLightTeacherStudentSharing);
	public boolean isHighLightStudentTeacherSharing();
	public boolean isHighLightStudentStudentSharing();
	public boolean isHighLightTeacherStudentSharing();

	/**
	 * The sync value is read with getLastPageSync and written with setLastPageSyncID.
	 */
	public String getLastPageSync();
	public void setLastPageSyncID(String pageSyncId);
	public String getSuspendData();
	public void setSuspendData(String suspendData);

	public String getbookOpened();
	public String getbookAssigned();
	public String gettotalSession();
	public String getnoteCreated();
	public String getnoteShared();
	/**
	 * Unlike the other analytics totals, total time and average session time are ints.
	 */
	public int gettotalTime();
	public int getavgSessionTime();
	public String gethighLightCreated();
	public String gethighLightShared();
	public String getpagesRead();
	public String getavgPageReadPerSession();
	public String getresourcesViewed();
	public String getresourcesCreated();

	/**
	 * Name and ID are kept apart from the role name and role ID above.
	 */
	public String getName();
	public void setName(String name);
	public String getID();
	public void setID(String id);
	public boolean isSync();
	public void setSync(boolean sync);
	/**
	 * Per-user analytics rows of the class, as AnalyticsDataVo.
	 */
	public ArrayList<AnalyticsDataVo> getUserColl();
}
