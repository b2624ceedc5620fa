/*
 * Orders seats by logical row, then by column within the same row.
 */
package com.miromex.cinemapos.utils.comparator;

import com.miromex.cinemapos.customview.MySeat;

import java.util.Comparator;

public class SeatComparator implements Comparator<MySeat> {

    @Override
    public int compare(MySeat lhs, MySeat rhs) {
        // If the rows are equal, the smaller column goes first. Otherwise, the smaller row goes
        // first.
        return lhs.getLogicRow() == rhs.getLogicRow() ? (lhs.getLoginCol() <= rhs.getLoginCol() ? -1 : 1) : (lhs.getLogicRow() <= rhs.getLogicRow() ? -1 : 1);
    }

}
