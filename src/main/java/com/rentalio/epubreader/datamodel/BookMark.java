package com.rentalio.epubreader.datamodel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is a raw Comparable: compareTo casts its argument, so comparing with anything but a
 * BookMark throws ClassCastException.
 */
public class BookMark implements Comparable {
    private int version = 0;
    private String dateText;
    private long lastUpdated = 0L;

    public BookMark() {
    }

    @Override
    public int compareTo(Object another) {
        return this.compareDate((BookMark)another);
    }

    private Date parseDate(String date) throws ParseException {
        System.out.println("BookMark : " + date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date s = sdf.parse(date);
        System.out.println("Date : " + s);
        return s;
    }

    /**
     * Returns null when dateText is unset or does not match "yyyy-MM-dd HH:mm:ss". The parse error
     * is only printed.
     */
    public Date getDate() {
        Date date = null;

        try {
            date = this.dateText == null ? null : this.parseDate(this.dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    // Newer dates sort first.
    public int compareDate(BookMark bookMark2) {
        // If this is 14:00 and the other is 13:00, other.compareTo(this) is negative, so this
        // newer entry comes first. Bookmarks without a date sort after all dated ones.
        Date mine = this.getDate();
        Date other = bookMark2.getDate();
        if (mine == null) {
            return other == null ? 0 : 1;
        }
        if (other == null) {
            return -1;
        }
        return other.compareTo(mine);
    }
}
