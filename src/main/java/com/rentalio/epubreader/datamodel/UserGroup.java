/*
 * Holds a group's name, description, member and invitee lists, two sets of page ids and six status
 * flags. The getters hand out the stored collections themselves, so callers add or remove members
 * and page ids directly on them; the text fields and flags can only be set through this class.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.UserVO;

import java.util.ArrayList;
import java.util.HashSet;

public class UserGroup {
    private String name;
    private String description;
    private ArrayList<UserVO> members = new ArrayList<>();
    private ArrayList<UserVO> invitees = new ArrayList<>();
    /**
     * HashSets keep each page id once, so adding the same id twice leaves one entry, and iteration
     * order is not the order of adding.
     */
    private HashSet<Integer> visiblePageIds = new HashSet<>();
    private HashSet<Integer> selectedPageIds = new HashSet<>();
    private boolean shared = false;
    private boolean locked = false;
    private boolean published = false;
    private boolean archived = false;
    private boolean readOnly = false;
    private boolean hidden = false;

    public UserGroup() {
    }

    public HashSet<Integer> getSelectedPageIds() {
        return this.selectedPageIds;
    }

    public HashSet<Integer> getVisiblePageIds() {
        return this.visiblePageIds;
    }

    public ArrayList<UserVO> getMembers() {
        return this.members;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShared(boolean isShared) {
        this.shared = isShared;
    }

    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    public void setPublished(boolean isPublished) {
        this.published = isPublished;
    }

    public void setArchived(boolean isArchived) {
        this.archived = isArchived;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.readOnly = isReadOnly;
    }

    public void setHidden(boolean isHidden) {
        this.hidden = isHidden;
    }
}
