/*
 * Holds a user settings fetch result: the success flag, the error, a UserSettingVO and the pen
 * colours. Each value is stored by its setter and returned as the same reference by its getter.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodels.UserSettingVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import org.json.JSONArray;

/**
 * Reply to fetching the user settings: the settings parsed from the reply, and the pen colours.
 */
public class UserSetttingResponse implements IServiceResponse {

	/**
	 * Starts false, so an unfilled response reads as failed.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	private UserSettingVO settingVO;
	/**
	 * Kept as the raw org.json array; nothing here parses or checks its entries.
	 */
	private JSONArray penColors;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.USER_SETTING_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public UserSettingVO getSettingVO() {
		return settingVO;
	}

	public void setSettingVO(UserSettingVO settingVO) {
		this.settingVO = settingVO;
	}

	public JSONArray getPenColors() {
		return penColors;
	}

	public void setPenColors(JSONArray penColors) {
		this.penColors = penColors;
	}
}
