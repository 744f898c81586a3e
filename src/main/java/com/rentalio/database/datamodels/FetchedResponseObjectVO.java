package com.rentalio.database.datamodels;

import java.util.ArrayList;

/**
 * One shared note of the collaboration share data: its UGC id and the ids of the users it is
 * shared with.
 */
public class FetchedResponseObjectVO {

	private long ugcID;
	private ArrayList<Long> userList;

	public FetchedResponseObjectVO(long ugcID, ArrayList<Long> userList) {
		this.ugcID = ugcID;
		this.userList = userList;
	}

	public long getUGCID() {
		return ugcID;
	}

	public ArrayList<Long> getUserList() {
		return userList;
	}
}
