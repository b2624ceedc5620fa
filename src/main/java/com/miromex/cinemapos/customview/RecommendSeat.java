/*
 * Ranks the seats of a hall grid by their distance from an origin seat near the middle column, two
 * thirds of the way down the row index. Call getBestAreaRange first to get a trimmed rectangle of
 * candidate seats. Then pass that rectangle to buildBestSeatArra, which fills both public lists
 * with position, distance and availability for each seat. getParams then sorts either list into
 * nine buckets by the quadrant or axis each seat lies on. The two lists are the only shared state,
 * and every build call replaces them.
 */
package com.miromex.cinemapos.customview;

import android.text.TextUtils;

import com.miromex.cinemapos.bean.SeatArrBean;
import com.miromex.cinemapos.bean.SeatBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendSeat {
    /**
     * Every non-null seat from the last buildBestSeatArra call, in row-major order; id and index
     * both equal the position here, and the list is null until that method runs.
     */
    public List<SeatArrBean> seatArr;
    /**
     * Copies of the seatArr entries inside the given rectangle; id matches the seatArr entry,
     * while index counts only within this list.
     */
    public List<SeatArrBean> bestSeatArr;


    /**
     * 获得不规则区域内左上角与右下角的坐标(包含通道在内)
     *
     * @param totalRowNum 所有座位的总行数
     * @param totalColNum 所有座位的总列数
     */
    public int[][] getBestAreaRange(SeatBean.RecordBean.StsBean[][] seats, int totalRowNum, int totalColNum) {
        // Both ranges are inclusive; the result keeps this shape, [0] = {top row, left column} and
        // [1] = {bottom row, right column}, so here x is a row and y a column.
        int[] bestRowArea = getBestAreaRowRange(totalRowNum);//最佳观影区域的起始排和结束排
        int[] bestColArea = getBestAreaColRange(totalColNum);

        // Returned unchanged when a range bound is -1 or a scan throws; buildBestSeatArra's
        // best-area test then matches no seat.
        int[][] bestComfortableAreaRange = {{-1, -1}, {-1, -1}};
        /*左上角坐标*/
        int x1 = bestRowArea[0];
        int y1 = bestColArea[0];
        /*右下角坐标*/
        int x2 = bestRowArea[1];
        int y2 = bestColArea[1];
        // A zero row count, for example, gives a begin of round(0)-1 = -1, so an empty grid ends
        // here.
        if (bestRowArea[0] == -1 || bestRowArea[1] == -1 || bestColArea[0] == -1 || bestColArea[1] == -1) {
            return bestComfortableAreaRange;
        }
        // An index outside seats, or a seat whose getSet() is null, throws; the catch falls
        // through and the -1 default is returned.
        try {
            //左线收缩
            for (int c = bestColArea[0]; c <= bestColArea[1]; c++) {
                // Columns are trimmed inward from the left while every non-null seat in the band
                // rows has set "R"; the walk stops at the first column holding any other value.
                // Null cells are skipped, so an all-null column is trimmed too.
                boolean row_flag = true;
                for (int r = bestRowArea[0]; r <= bestRowArea[1]; r++) {
                    if (seats[r][c] == null) {
                        continue;
                    }
                    row_flag = row_flag & seats[r][c].getSet().equals("R");
                    if (!row_flag) {
                        break;
                    }
                }
                if (row_flag) {
                    y1++;
                } else {
                    break;
                }
            }
            //右线收缩
            for (int c = bestColArea[1]; c >= bestColArea[0]; c--) {
                // Same test from the right edge moving left, pulling y2 inward.
                boolean row_flag = true;
                for (int r = bestRowArea[0]; r <= bestRowArea[1]; r++) {
                    if (seats[r][c] == null) {
                        continue;
                    }
                    row_flag = row_flag & seats[r][c].getSet().equals("R");
                    if (!row_flag) {
                        break;
                    }
                }
                if (row_flag) {
                    y2--;
                } else {
                    break;
                }
            }

            //上线收缩
            for (int r = bestRowArea[0]; r <= bestRowArea[1]; r++) {
                // Rows are trimmed from the top by the same rule, but they still scan the full
                // untrimmed column range, not y1..y2.
                boolean col_flag = true;
                for (int c = bestColArea[0]; c <= bestColArea[1]; c++) {
                    if (seats[r][c] == null) {
                        continue;
                    }
                    col_flag = col_flag & seats[r][c].getSet().equals("R");
                    if (!col_flag) {
                        break;
                    }
                }
                if (col_flag) {
                    x1++;
                } else {
                    break;
                }
            }
            //下线收缩
            for (int r = bestRowArea[1]; r >= bestRowArea[0]; r--) {
                // The bottom edge moves up by the same rule.
                boolean col_flag = true;
                for (int c = bestColArea[0]; c <= bestColArea[1]; c++) {
                    if (seats[r][c] == null) {
                        continue;
                    }
                    col_flag = col_flag & seats[r][c].getSet().equals("R");
                    if (!col_flag) {
                        break;
                    }
                }

                if (col_flag) {
                    x2--;
                } else {
                    break;
                }
            }
            // The result is written only after all four scans finish, so an exception never leaves
            // a half-filled range.
            bestComfortableAreaRange[0][0] = x1;
            bestComfortableAreaRange[0][1] = y1;
            bestComfortableAreaRange[1][0] = x2;
            bestComfortableAreaRange[1][1] = y2;
            return bestComfortableAreaRange;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bestComfortableAreaRange;
    }

    /**
     * 根据观影区域
     *
     * @param seats
     * @param totalRowNum
     * @param totalColNum
     * @param bestComfortableAreaRange
     */
    public void buildBestSeatArra(SeatBean.RecordBean.StsBean[][] seats, int totalRowNum, int totalColNum, int[][] bestComfortableAreaRange) {
        // Both lists are replaced, not appended to. seats is indexed [row][column] and needs at
        // least totalRowNum rows of totalColNum entries.
        seatArr = new ArrayList<>();
        bestSeatArr = new ArrayList<>();
        int available_seat_index = 0;
        int available_seat_index_in_best_area = 0;
        int for_limit_x = 0;//for循环到此即跳出循环，换行
        int for_limit_y = 0;//for循环到此即跳出循环，换列
        String colum_num_type = "odd";
        int seatId = 0;
        // for_limit_x is half the column count rounded up: 20 gives 10, 15 gives 8.
        if (totalColNum % 2 == 0) {
            for_limit_x = totalColNum / 2;
            colum_num_type = "even";

        } else {
            for_limit_x = (int) Math.ceil((float) totalColNum / 2);
        }
        // Origin row is round(2n/3)-1, so 10 rows give round(6.67)-1 = 6; row i then gets y = 6 -
        // i, which is 6 for row 0 and -3 for row 9.
        for_limit_y = Math.round(((float) (totalRowNum * 2) / 3)) - 1;//获得最佳观影排数
        int symmetrical_translation_right = 0, symmetrical_translation_left = 0;
        // An even count moves the origin one column right of the odd rule: 20 columns give right
        // 11 and left 10, 15 columns give right 8 and left 7. Only the left value is used below.
        if (colum_num_type.equals("even")) {
            symmetrical_translation_right = for_limit_x + 1;
        } else {
            symmetrical_translation_right = for_limit_x;
        }

        symmetrical_translation_left = symmetrical_translation_right - 1;


        for (int i = 0, y = for_limit_y; i < totalRowNum; i++, y--) {
            // Stops once y is past the last row, so every row is seen.
            if (y <= for_limit_y - totalRowNum) {
                break;
            }
            // x is the offset from column symmetrical_translation_left. With 20 columns that is
            // column 10, so column 0 gets x -10 and column 19 gets 9; with 15 columns x runs -7 to 7.
            for (int j = 0, x = symmetrical_translation_left * -1; j < totalColNum; j++, x++) {
                if (x >= totalColNum - symmetrical_translation_left) {
                    break;
                }
                SeatArrBean seatArrBean = new SeatArrBean();
                SeatBean.RecordBean.StsBean seat = seats[i][j];
                // A null cell is a gap in the grid: it gets no entry and does not advance seatId,
                // though x still advances, so coordinates stay tied to grid position.
                if (null == seat) {
                } else {
                    boolean seat_available;
                    // A seat is selectable only if sta is "N", set is neither "R" nor "K", it has
                    // no group id, and bad is "N".
                    seat_available = seat.getSta().equals("N") && !(seat.getSet().equals("R")) && !(seat.getSet().equals("K")) && TextUtils.isEmpty(seat.getGid()) && seat.getBad().equals("N") ? true : false;
                    // seatId and available_seat_index rise together for each non-null seat,
                    // selectable or not, so id equals index in seatArr.
                    seatArrBean.setId(seatId);
                    seatArrBean.setIndex(available_seat_index);
                    // Straight-line distance from the origin seat; x -3 and y 4 give 5.
                    seatArrBean.setDistance(Math.sqrt(Math.abs(x * x) + Math.abs(y * y)));
                    seatArrBean.setEnable(seat_available);//标明是否可用
                    seatArrBean.setLogicCol(j);
                    seatArrBean.setLogicRow(i);
                    seatArrBean.setX(x);
                    seatArrBean.setY(y);
                    seatArrBean.setSeat(seat);
                    available_seat_index++;

                    seatArr.add(seatArrBean);


                    /*最优候变区域*/
                    if (j >= bestComfortableAreaRange[0][1] && j <= bestComfortableAreaRange[1][1] && i >= bestComfortableAreaRange[0][0] && i <= bestComfortableAreaRange[1][0]) {
                        // The inclusive test uses the rectangle from getBestAreaRange; with its -1
                        // default no column j >= 0 passes, so bestSeatArr stays empty. The
                        // separate bean counts its own index but shares seatId with the seatArr
                        // entry.
                        SeatArrBean bestSeatArrBean = new SeatArrBean();
                        bestSeatArrBean.setId(seatId);
                        bestSeatArrBean.setIndex(available_seat_index_in_best_area);
                        bestSeatArrBean.setDistance(Math.sqrt(Math.abs(x * x) + Math.abs(y * y)));
                        bestSeatArrBean.setEnable(seat_available);//标明是否可用
                        bestSeatArrBean.setLogicCol(j);
                        bestSeatArrBean.setLogicRow(i);
                        bestSeatArrBean.setX(x);
                        bestSeatArrBean.setY(y);
                        bestSeatArrBean.setSeat(seat);
                        available_seat_index_in_best_area++;
                        bestSeatArr.add(bestSeatArrBean);
                    }
                    seatId++;
                }
            }
        }
    }

    /**
     * 获取推荐座位数据
     */
    public List<Map<String, Object>> getParams(List<SeatArrBean> seatArr) {
        // Each distance list runs parallel to its seat list, in the same order and of the same
        // length.
        List<Map<String, Object>> params = new ArrayList<>();
        List<SeatArrBean> origin = new ArrayList<>();
        List<Double> origin_distance = new ArrayList<>();
        List<SeatArrBean> y_bellow = new ArrayList<>();
        List<Double> y_bellow_distance = new ArrayList<>();
        List<SeatArrBean> y_above = new ArrayList<>();
        List<Double> y_above_distance = new ArrayList<>();
        List<SeatArrBean> x_left = new ArrayList<>();
        List<Double> x_left_distance = new ArrayList<>();
        List<SeatArrBean> x_right = new ArrayList<>();
        List<Double> x_right_distance = new ArrayList<>();
        List<SeatArrBean> left_bellow = new ArrayList<>();
        List<Double> left_bellow_distance = new ArrayList<>();
        List<SeatArrBean> right_bellow = new ArrayList<>();
        List<Double> right_bellow_distance = new ArrayList<>();
        List<SeatArrBean> left_above = new ArrayList<>();
        List<Double> left_above_distance = new ArrayList<>();
        List<SeatArrBean> right_above = new ArrayList<>();
        List<Double> right_above_distance = new ArrayList<>();


        // The nine sign tests exclude each other and cover every case, so each seat lands in
        // exactly one bucket. enable is not checked, so unavailable seats are bucketed too.
        for (int i = 0; i < seatArr.size(); i++) {
            if (seatArr.get(i).getX() == 0 && seatArr.get(i).getY() == 0) {
                origin.add(seatArr.get(i));
                // Stored as 0.0 directly; the bean's own distance at x 0, y 0 is also 0.
                origin_distance.add(0.0d);
            }
            // y < 0 marks a row with a larger index than the origin row; y > 0 marks a smaller
            // one.
            if (seatArr.get(i).getX() == 0 && seatArr.get(i).getY() < 0) {
                y_bellow.add(seatArr.get(i));
                y_bellow_distance.add(seatArr.get(i).getDistance());
            }
            if (seatArr.get(i).getX() == 0 && seatArr.get(i).getY() > 0) {
                y_above.add(seatArr.get(i));
                y_above_distance.add(seatArr.get(i).getDistance());
            }
            if (seatArr.get(i).getX() < 0 && seatArr.get(i).getY() == 0) {
                x_left.add(seatArr.get(i));
                x_left_distance.add(seatArr.get(i).getDistance());
            }
            if (seatArr.get(i).getX() > 0 && seatArr.get(i).getY() == 0) {
                x_right.add(seatArr.get(i));
                x_right_distance.add(seatArr.get(i).getDistance());
            }
            if (seatArr.get(i).getX() < 0 && seatArr.get(i).getY() < 0) {
                left_bellow.add(seatArr.get(i));
                left_bellow_distance.add(seatArr.get(i).getDistance());
            }
            if (seatArr.get(i).getX() > 0 && seatArr.get(i).getY() < 0) {
                right_bellow.add(seatArr.get(i));
                right_bellow_distance.add(seatArr.get(i).getDistance());
            }
            if (seatArr.get(i).getX() < 0 && seatArr.get(i).getY() > 0) {
                left_above.add(seatArr.get(i));
                left_above_distance.add(seatArr.get(i).getDistance());
            }
            if (seatArr.get(i).getX() > 0 && seatArr.get(i).getY() > 0) {
                right_above.add(seatArr.get(i));
                right_above_distance.add(seatArr.get(i).getDistance());
            }
        }


        // Output order is fixed: origin, y_bellow, y_above, x_left, x_right, left_bellow,
        // right_bellow, left_above, right_above. Each map holds the seats under the bucket name
        // and the distances under that name plus "_distance".
        Map<String, Object> in = new HashMap<>();
        in.put("origin", origin);
        in.put("origin_distance", origin_distance);
        params.add(in);

        in = new HashMap<>();
        in.put("y_bellow", y_bellow);
        in.put("y_bellow_distance", y_bellow_distance);
        params.add(in);

        in = new HashMap<>();
        in.put("y_above", y_above);
        in.put("y_above_distance", y_above_distance);
        params.add(in);

        in = new HashMap<>();
        in.put("x_left", x_left);
        in.put("x_left_distance", x_left_distance);
        params.add(in);

        in = new HashMap<>();
        in.put("x_right", x_right);
        in.put("x_right_distance", x_right_distance);
        params.add(in);

        in = new HashMap<>();
        in.put("left_bellow", left_bellow);
        in.put("left_bellow_distance", left_bellow_distance);
        params.add(in);

        in = new HashMap<>();
        in.put("right_bellow", right_bellow);
        in.put("right_bellow_distance", right_bellow_distance);
        params.add(in);

        in = new HashMap<>();
        in.put("left_above", left_above);
        in.put("left_above_distance", left_above_distance);
        params.add(in);

        in = new HashMap<>();
        in.put("right_above", right_above);
        in.put("right_above_distance", right_above_distance);
        params.add(in);

        return params;
    }


    /**
     * 获取屏幕座位的最佳观影区域
     *
     * @param totalRowNum
     */
    private int[] getBestAreaRowRange(int totalRowNum) {
        int lineBeginNum = -1;
        int lineEndNum = -1;
        int[] bestRowAreaRange = {lineBeginNum, lineEndNum};
        // The band starts at round(0.55n)-1; 10 rows give round(5.5)-1 = 5.
        lineBeginNum = (int) Math.round(totalRowNum * 0.55) - 1;
        lineEndNum = totalRowNum - (int) Math.round(totalRowNum * 0.75);
        bestRowAreaRange[0] = lineBeginNum;
        // n - (n - round(0.75n)) - 1 reduces to round(0.75n)-1, so 10 rows end at row 7.
        bestRowAreaRange[1] = totalRowNum - lineEndNum - 1;
        return bestRowAreaRange;
    }

    /**
     * 获取屏幕座位的最佳观影区域
     *
     * @param totalColNum
     */
    private int[] getBestAreaColRange(int totalColNum) {
        int lineBeginNum = -1;
        int lineEndNum = -1;
        int[] bestColAreaRange = {lineBeginNum, lineEndNum};
        int AllCol = totalColNum;
        // Band width is 36% of the columns, rounded up: 20 gives ceil(7.2) = 8, 15 gives ceil(5.4)
        // = 6.
        int BestColAreaSize = (int) Math.ceil(AllCol * 0.36);
        /**
         * 列分奇偶
         */
        if (AllCol % 2 == 0) {
            // 偶数
            lineBeginNum = AllCol / 2 - (int) Math.ceil((double) BestColAreaSize / 2);
            // Even case: 20 columns give begin 10 - 4 = 6 and an exclusive end of 14, so the band
            // covers eight columns.
            lineEndNum = AllCol - lineBeginNum;
        } else {
            // 奇数
            lineBeginNum = (AllCol + 1) / 2 - (int) Math.ceil((double) BestColAreaSize / 2);
            // Odd case centres on (n+1)/2: 15 columns give begin 8 - 3 = 5 and exclusive end 10,
            // only five columns for a width of 6.
            lineEndNum = AllCol - lineBeginNum;
        }
        bestColAreaRange[0] = lineBeginNum;
        // lineEndNum is exclusive, so subtracting one gives an inclusive bound, n - begin - 1.
        bestColAreaRange[1] = lineEndNum - 1;
        return bestColAreaRange;
    }
}
