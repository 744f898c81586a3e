package com.rentalio.database.datamodels;

/**
 * User list item with additional attributes like enabled, selected and section.
 */
public class ListItemUserDAO extends UserVO {

    /**
     * A new item starts enabled, unselected and not a section, so it shows as a plain selectable
     * user row until changed.
     */
    private boolean enabled = true;
    private boolean section;

    private boolean selected = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return true meaning item is selected
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return true meaning item is a section, separating between different set of users
     */
    public boolean isSection() {
        return section;
    }

    public void setSection(boolean section) {
        this.section = section;
    }
}
