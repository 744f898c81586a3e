package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Result of the reading speed request. Success stays false until setSuccess(true) is called.
 */
public class GetBookReadingResponse implements IServiceResponse {
	private ServiceException errorMessage;
	/**
	 * Check true/false
	 */
	private boolean success = false;

	/**
	 * GetBookReadingResponse Constructor
	 */
	public GetBookReadingResponse() {
	}

	/**
	 * Method to get the service request type
	 * 
	 * @return SERVICETYPES
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.BOOK_READING_SPEED;
	}

	/**
	 * Method to set success
	 * 
	 * @param setSuccess
	 */
	public void setSuccess(boolean setSuccess) {
		this.success = setSuccess;
	}

	/**
	 * Method to check if response succeeded
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Method to get error message
	 * 
	 * @return ServiceException
	 */
	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Method to set error message
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * All reading figures are kept as the text received, with no parsing or range check. Each is
	 * null until its setter runs.
	 */
	private String completionPercentage;
	private String averageTimePerPage;
	private String timeNeeded;
	private String pages;
	private String totalTimeSpend;
	private String pagesRead;
	private String completed;

	/**
	 * Get Completion percentage
	 * 
	 * @return String
	 */
	public String getCompletionPercentage() {
		return completionPercentage;
	}

	/**
	 * Set Completion percentage
	 * 
	 * @param completionPercentage
	 */
	public void setCompletionPercentage(String completionPercentage) {
		// Stored as given. A value such as "45" is not turned into a number here.
		this.completionPercentage = completionPercentage;
	}

	/**
	 * Get Average time per page
	 * 
	 * @return String
	 */
	public String getAverageTimePerPage() {
		return averageTimePerPage;
	}

	/**
	 * Set Average time page
	 * 
	 * @param averageTimePerpage
	 */
	public void setAverageTimePerpage(String averageTimePerpage) {
		// The setter name ends in "Perpage" while the getter ends in "PerPage". Both use the same
		// field.
		this.averageTimePerPage = averageTimePerpage;
	}

	/**
	 * Get Time needed
	 * 
	 * @return String
	 */
	public String getTimeNeeded() {
		return timeNeeded;
	}

	/**
	 * Set Time needed
	 * 
	 * @param timeNeeded
	 */
	public void setTimeNeeded(String timeNeeded) {
		this.timeNeeded = timeNeeded;
	}

	/**
	 * Get Pages
	 * 
	 * @return String
	 */
	public String getPages() {
		return pages;
	}

	/**
	 * Set Pages
	 * 
	 * @param pages
	 */
	public void setPages(String pages) {
		this.pages = pages;
	}

	/**
	 * Get Total time spend
	 * 
	 * @return String
	 */
	public String getTotalTimeSpend() {
		return totalTimeSpend;
	}

	/**
	 * Set Total time spend
	 * 
	 * @param totalTimeSpend
	 */
	public void setTotalTimeSpend(String totalTimeSpend) {
		this.totalTimeSpend = totalTimeSpend;
	}

	/**
	 * Get Pages read
	 * 
	 * @return String
	 */
	public String getPagesRead() {
		return pagesRead;
	}

	/**
	 * Set Pages read
	 * 
	 * @param pagesRead
	 */
	public void setPagesRead(String pagesRead) {
		this.pagesRead = pagesRead;
	}

	/**
	 * Get Completed
	 * 
	 * @return String
	 */
	public String getCompleted() {
		return completed;
	}

	/**
	 * Set Completed
	 * 
	 * @param completed
	 */
	public void setCompleted(String completed) {
		this.completed = completed;
	}

}
