package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * Host of the teacher review bar: fetches classes and student data, sends the review back and
 * shows the student's pages.
 */
public interface AssesmentControlListener {
	public void sendRequestForStudentList(IServiceResponseListener listener);
	public void sendRequestForUserData(long userId, IServiceResponseListener listener);
	public void sendTeacherDataForSyncing(long studentId, ArrayList<PentoolVO> penData, ArrayList<LinkVO> linkData, IServiceResponseListener listener);
	public void loadReviewdataToPage(UserPageVO userPage);
	public void closeTeacherAssesmentbar(ArrayList<UserPageVO> userPages);
}
