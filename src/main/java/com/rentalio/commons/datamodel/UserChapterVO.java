package com.rentalio.commons.datamodel;

import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.BookMarkVO;

import java.util.ArrayList;

/**
 * This UserChapterVO class stores the user specific chapter level information to the corresponding chapter and its chapterID
 */
public class UserChapterVO
{
	/**
	 * Chapter data for one user. Every list is null until its setter runs, and each setter keeps
	 * the caller's list by reference.
	 */
	private String chapterName;
	/**
	 * The field and its accessors are spelled postion (getPostion, setPostion). Keep that spelling
	 * when calling them.
	 */
	private int postion;
	private ArrayList<BookMarkVO> bookMarkList;
	private ArrayList<TableOfResourceVo> resourcelist;
	private int chapterID;
	private ArrayList<TableOfTEKSVo> TEKSResourcelist;
	private ArrayList<TableOfELPSVo> ELPSResourcelist;
	private ArrayList<TableOfCCVo> CCResourcelist;
	private ArrayList<TableOfExternalResourcesVo> externalResourceslist;

	public ArrayList<TableOfExternalResourcesVo> getExternalResourceslist() {
		return externalResourceslist;
	}

	/**
	 * The parameter externalResourcelist is stored in the field externalResourceslist, which has
	 * an extra "s".
	 */
	public void setExternalResourceslist(
			ArrayList<TableOfExternalResourcesVo> externalResourcelist) {
		this.externalResourceslist = externalResourcelist;
	}
	public ArrayList<TableOfCCVo> getCCResourcelist() {
		return CCResourcelist;
	}
	/**
	 * No this. is needed here, because the parameter's lowercase first letter keeps it apart from
	 * the field.
	 */
	public void setCCResourcelist(ArrayList<TableOfCCVo> cCResourcelist) {
		CCResourcelist = cCResourcelist;
	}
	public ArrayList<TableOfELPSVo> getELPSResourcelist() {
		return ELPSResourcelist;
	}
	public void setELPSResourcelist(ArrayList<TableOfELPSVo> ePResourcelist) {
		ELPSResourcelist = ePResourcelist;
	}
	public ArrayList<TableOfTEKSVo> getTEKSResourcelist() {
		return TEKSResourcelist;
	}
	public void setTEKSResourcelist(ArrayList<TableOfTEKSVo> tEKSResourcelist) {
		TEKSResourcelist = tEKSResourcelist;
	}
	//this method will return the chapter name
	public String getChapterName() 
	{
		return chapterName;
	}

	//this method will set the chapter name
	public void setChapterName(String chapterName) 
	{
		this.chapterName = chapterName;
	}

	//this method will return the chapter position
	public int getPostion()
	{
		return postion;
	}
	//this method will set the chapter position
	public void setPostion(int postion) 
	{
		this.postion = postion;
	}

	//this get method is used to return the list of user specified BookMarkList
	public ArrayList<BookMarkVO> getBookMarkList() 
	{
		return bookMarkList;
	}

	//this set method is used to set the user specified bookmark list
	public void setBookMarkList(ArrayList<BookMarkVO> bookMarkList) 
	{
		this.bookMarkList = bookMarkList;
	}

	//this method will return the ArrayList of Table Of resources
	public ArrayList<TableOfResourceVo> getResourcelist()
	{
		return resourcelist;
	}

	//this method will set the ArrayList of Table Of Resources
	public void setResourcelist(ArrayList<TableOfResourceVo> resourcelist) 
	{
		this.resourcelist = resourcelist;
	}

	//this method will return the chapterID 
	public int getChapterID() 
	{
		return chapterID;
	}

	//this method will set the chapterID 
	public void setChapterID(int chapterID)
	{
		this.chapterID = chapterID;
	}
}
