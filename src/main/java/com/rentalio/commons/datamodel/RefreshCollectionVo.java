/*
 * Carries five string values for one collection (count of books, ID, title, thumbnail and an
 * operation value), each stored and returned unchanged by a plain getter and setter with no
 * checks.
 */
package com.rentalio.commons.datamodel;

public class RefreshCollectionVo
{
    /**
     * The book count is kept as a String, so callers must parse it before doing arithmetic; its
     * accessors are spelled getTotalbooks and setTotalbooks.
     */
    private String totalBooks;

    public String getTotalbooks()
    {
        return totalBooks;
    }

    public void setTotalbooks(String totalBooks)
    {
        this.totalBooks = totalBooks;
    }

    private String collectionID;

    public String getCollectionID()
    {
        return collectionID;
    }

    public void setCollectionID(String collectionID)
    {
        this.collectionID = collectionID;
    }

    public String getCollectionTitle()
    {
        return collectionTitle;
    }

    public void setCollectionTitle(String collectionTitle)
    {
        this.collectionTitle = collectionTitle;
    }

    public String getCollectionThumbnail()
    {
        return collectionThumbnail;
    }

    public void setCollectionThumbnail(String collectionThumbnail)
    {
        this.collectionThumbnail = collectionThumbnail;
    }

    public String getOperation()
    {
        return operation;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    /**
     * Declaring these after the accessors is legal Java; each stays null until its setter is
     * called.
     */
    private String collectionTitle;
    private String collectionThumbnail;
    private String operation;

}
