/*
 * Pairs a node string with a CFI string for one content entry; both start null and destroy leaves
 * them unchanged.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.commons.interfaces.IDestroyable;

/**
 * This class presents CFI DataModel
 * 
 */
public class CFIContentVO implements IDestroyable {
	private String node;

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	private String cfi;

	public String getCFI() {
		return cfi;
	}

	public void setCFI(String cfi) {
		this.cfi = cfi;
	}

	@Override
	public void destroy() {
	}

}
