package com.rentalio.service.datamodel;

/**
 * One saved UGC item as the server acknowledged it: the server id, the local id it was sent
 * with, its type and the timestamp of the save reply.
 */
public class SaveUGCResponseItem {

    String id;
    String localId;
    String type;
    String timestamp;

    public SaveUGCResponseItem(String id, String localId, String type, String timestamp) {
        this.id = id;
        this.localId = localId;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getLocalId() {
        return localId;
    }

    public String getType() {
        return type;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
