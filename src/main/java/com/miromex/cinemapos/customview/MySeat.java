/*
 * Mutable holder for one seat that the picker reports through PickUpSeatCallBack.markSeat. Its
 * public fields and its getters and setters reach the same state, so a change through either route
 * is seen by the other. The logical row and column are ints, while the physical row and column are
 * strings that only getName reads.
 */
package com.miromex.cinemapos.customview;

public class MySeat {
    public String seatCode;//影院号+场影院区+座位行+座位列
    public int logicRow;//逻辑行
    public int loginCol;//逻辑列
    public String phyRow;//物理行
    public String phyCol;//物理列
    public String groupId;//情侣座
    public String areaId;//影厅区

    public MySeat(String seatCode, int logicRow, int loginCol, String phyRow, String phyCol, String groupId, String areaId) {
        this.seatCode = seatCode;
        this.logicRow = logicRow;
        this.loginCol = loginCol;
        this.phyRow = phyRow;
        this.phyCol = phyCol;
        this.groupId = groupId;
        this.areaId = areaId;
    }

    public String getName() {
        // Concatenates the physical row and column between the two characters, e.g. phyRow "5" and
        // phyCol "12" give "5排12座"; a null field shows as "null".
        return phyRow + "排" + phyCol+"座";
    }

    public String getSeatCode() {
        return seatCode;
    }

    public void setSeatCode(String seatCode) {
        this.seatCode = seatCode;
    }

    public int getLogicRow() {
        return logicRow;
    }

    public void setLogicRow(int logicRow) {
        this.logicRow = logicRow;
    }

    public int getLoginCol() {
        return loginCol;
    }

    public void setLoginCol(int loginCol) {
        this.loginCol = loginCol;
    }

    public String getPhyRow() {
        return phyRow;
    }

    public void setPhyRow(String phyRow) {
        this.phyRow = phyRow;
    }

    public String getPhyCol() {
        return phyCol;
    }

    public void setPhyCol(String phyCol) {
        this.phyCol = phyCol;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
