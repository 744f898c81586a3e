/*
 * A serializable record for one book resource: an id, type, path and caption, each stored as given
 * and null until set. setHref and setPath write the same field, so whichever runs last decides
 * what getPath returns.
 */
package com.rentalio.epubreader.datamodel;

import java.io.Serializable;

public class Resource implements Serializable {
    private String id;
    private String type;
    private String path;
    private String caption;

    public Resource() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * The href of the resource is its path.
     */
    public void setHref(String href) {
        this.path = href;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
