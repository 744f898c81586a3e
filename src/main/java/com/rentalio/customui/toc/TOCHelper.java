/*
 * Turns a flat list of table-of-contents entries into a tree. It groups the entries by parent key,
 * then fills each entry's children from the group whose key equals its own tocId. getTocColl
 * builds the tree once per helper and caches the root list, so later calls return the first result
 * and ignore their argument.
 */
package com.rentalio.customui.toc;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

public class TOCHelper {

	private ArrayList<TableOfContentVO> rootItems;

	public TOCHelper() {
	}

	private void buildTree(ArrayList<TableOfContentVO> tocColl) {
		SparseArray<ArrayList<TableOfContentVO>> sparseArray = new SparseArray<ArrayList<TableOfContentVO>>();
		sparseArray.clear();
		ArrayList<TableOfContentVO> tocentries=new ArrayList<TableOfContentVO>(tocColl);
		for (int i = 0; i < tocentries.size(); i++) {
			addToGroup(sparseArray, tocentries.get(i));
		}
		rootItems = resolveRoots(sparseArray);
	}

	private void addToGroup(
			SparseArray<ArrayList<TableOfContentVO>> sparseArray,
			TableOfContentVO object) {
		int key = object.getParentKey();
		if (sparseArray.indexOfKey(key) > -1) {
			ArrayList<TableOfContentVO> list = sparseArray.get(key);
			list.add(object);
		} else {
			ArrayList<TableOfContentVO> list = new ArrayList<TableOfContentVO>();
			list.add(object);
			sparseArray.put(key, list);
		}
	}

	/**
	 * Roots are the group with the smallest parent key. For example, A(tocId 1, parent -1) and
	 * B(tocId 2, parent 1) give sorted keys [-1, 1]; A receives B as a child, and [A] is returned.
	 * Empty input gives an empty list.
	 */
	private ArrayList<TableOfContentVO> resolveRoots(
			SparseArray<ArrayList<TableOfContentVO>> sparseArray) {
		ArrayList<Integer> keyArray = sortedKeys(sparseArray);
		for (Integer key : keyArray) {
			ArrayList<TableOfContentVO> resolveItems = sparseArray.get(key);
			for (TableOfContentVO resovleItem : resolveItems) {
				attachChildren(sparseArray, resovleItem);
			}
		}
		if (keyArray.size() > 0)
			return sparseArray.get(keyArray.get(0));
		else
			return new ArrayList<TableOfContentVO>();
	}

	private void attachChildren(
			SparseArray<ArrayList<TableOfContentVO>> sparseArray,
			TableOfContentVO rootItem) {
		// An entry's tocId is the parent key its children carry, so that group is appended to its
		// children in input order. If the children list is null, the add throws, the exception is
		// swallowed and that child is not attached.
		int id = rootItem.getTocId();
		if (sparseArray.indexOfKey(id) > -1) {
			ArrayList<TableOfContentVO> childItems = sparseArray.get(id);
			for (TableOfContentVO item : childItems) {
				try {
					rootItem.getChildren().add(item);
				} catch (Exception e) {
				}
			}
		}
	}

	private ArrayList<Integer> sortedKeys(
			SparseArray<ArrayList<TableOfContentVO>> sparseArray) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < sparseArray.size(); i++) {
			int key = sparseArray.keyAt(i);
			list.add(key);
		}
		Collections.sort(list);
		return list;
	}

	public ArrayList<TableOfContentVO> getTocColl(
			ArrayList<TableOfContentVO> epubTocColl) {
		if (rootItems == null) {
			buildTree(new ArrayList<TableOfContentVO>(epubTocColl));
		}
		return rootItems;
	}
}
