/*
 * Stand-in for the kokozu seat view library (not served by the registry): what SeatView reports
 * about the user's choice.
 */
package com.kokozu.widget.seatview;

import java.util.List;

public interface OnChooseSeatListener {
    /** A lovers' seat (two seats) would take the choice over the maximum. */
    void onPickLoverSeatOverMaxCount(int maxCount);

    /** One more seat would take the choice over the maximum. */
    void onSelectedSeatOverMaxCount(int maxCount);

    /** The change would leave a single empty seat beside a chosen one. */
    void onSelectSeatNotMatchRegular();

    /** The choice changed; the list is a copy in picking order. */
    void onSelectedSeatChanged(List<SeatData> selectedSeats);

    /** A sold seat was tapped. */
    void onSelectedSeatSold();
}
