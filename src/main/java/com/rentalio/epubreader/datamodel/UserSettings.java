/*
 * Extends UserVO with three flags that all start false; only editable has a setter here, while
 * visible and locked can only be read through getVisible and getLocked.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.UserVO;

public class UserSettings extends UserVO {
    private boolean visible;
    private boolean editable;
    private boolean locked;

    public UserSettings() {
    }

    public boolean getVisible() {
        return this.visible;
    }

    public boolean getEditable() {
        return this.editable;
    }

    public void setEditable(boolean edit) {
        this.editable = edit;
    }

    public boolean getLocked() {
        return this.locked;
    }
}
