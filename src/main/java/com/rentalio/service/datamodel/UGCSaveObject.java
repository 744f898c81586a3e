/*
 * Collects SaveUGCResponseItem entries under one book id: the constructor fixes the id and starts
 * an empty list, addUGCItem appends in call order keeping duplicates and nulls, and the getter
 * returns that same list.
 */
package com.rentalio.service.datamodel;

import java.util.ArrayList;

public class UGCSaveObject {
    
    long bookId;
    ArrayList<SaveUGCResponseItem> ugcResponseItems;
    
    public UGCSaveObject(long bookID) {
        this.bookId = bookID;
        ugcResponseItems = new ArrayList<SaveUGCResponseItem>();
    }
    
    public long getBookID() {
        return bookId;
    }
    
    public ArrayList<SaveUGCResponseItem> getUGCResponseItems(){
        return ugcResponseItems;
    }
    
    public void addUGCItem(SaveUGCResponseItem vo) {
        ugcResponseItems.add(vo);
    }
    
}
