/*
 * Draws a cinema seat grid on an Android View and lets the user pan, pinch-zoom, tap to pick seats
 * and ask for recommended seats. Setup must run in this order: init (decodes and scales the source
 * bitmaps), then setRowCell, then setSeatList, which derives icon and cell sizes from the screen
 * width, builds the scaled bitmaps and asks RecommendSeat for the best area. onDraw then paints
 * from the shared size, offset and bitmap fields, and touch handlers change those fields or toggle
 * seats. Picking a seat rewrites that bean's sta in the shared grid, keeps mySeatList sorted and
 * reports the list through PickUpSeatCallBack. selectRecommendSeat searches the RecommendSeat
 * lists for one to four free seats in a row with the smallest distance values.
 */
package com.miromex.cinemapos.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.SeatArrBean;
import com.miromex.cinemapos.bean.SeatBean;
import com.miromex.cinemapos.bean.SpecialSeatBean;
import com.miromex.cinemapos.utils.DisplayMetricsUtils;
import com.miromex.cinemapos.utils.ToastUtils;
import com.miromex.cinemapos.utils.comparator.SeatComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drawing and touch handling share the fields below: the touch handlers write offsets, sizes and
 * selection state and then call invalidate, and onDraw reads them on the next frame.
 */
public class SeatView extends View {

	/**
	 * 原来场馆宽度
	 */
	private float SCREEN_ORINGINAL_WIDTH;
	/**
	 * 屏幕宽度
	 */
	private float SCREEN_WIDTH;
	/**
	 *  store vip、handic、lovers seat state
	 */
	private SpecialSeatBean specialSeatBean;
	/**
	 * drawSeat calls this on every frame without a null check, so it must be set before the first
	 * draw that has rows and columns.
	 */
	private PickUpSeatCallBack pickUpSeatCallBack;
	/**
	 * Indexed [row][column]. A null cell is an empty spot in the hall. The sta field of each bean
	 * is rewritten as seats are picked and released, so the grid also holds the current selection.
	 */
	public SeatBean.RecordBean.StsBean[][] seats;
	/**
	 * Every seat here has a matching grid bean whose sta holds the picked value written by
	 * addItem. addItem and selectRecommendSeat sort the list after adding, and the list is what
	 * markSeat receives.
	 */
	public List<MySeat> mySeatList = new ArrayList<>();
	/**
	 * Used only by drawXYCoordinateLine; the other draw helpers build their own Paint.
	 */
	private Paint paint = new Paint();
	/**
	 * 座位行
	 */
	private int row;
	/**
	 * 座位列
	 */
	private int cell;
	/**
	 * 缩略图图标大小
	 */
	private float imgSizeThumbnail = 0;
	/**
	 * 缩略图单元格宽度
	 */
	private float cellSizeThumbnail = 0;
	/**
	 * 原始图标大小
	 */
	private float imgSizeOriginal = 0;
	/**
	 * 图标大小
	 */
	private float imgSize = 0;
	/**
	 * 单元格宽度
	 */
	private float cellSize = 0;
	/**
	 * 缩放级别
	 */
	private float zoomLevel = 0;
	/**
	 * 左侧留出空位，默认为20
	 */
	private int XOFFSET = 20;
	/**
	 * 顶部留出空位，默认为20
	 */
	private int YOFFSET = 20;
	/**
	 * 顶部X轴留出空位，默认为30
	 */
	private int TEXT_OFFSET = 30;
	/**
	 * 文字标题的大小
	 */
	private float textSize = 10;
	/**
	 * 行坐标字体大小
	 */
	private float rowNumSize = 12;

	/**
	 * Upper bound on the screen title's text size while zooming in. displayinit multiplies it by
	 * the screen density.
	 */
	private float MAX_TEXT_SIZE = 30;
	private boolean canTouch = true;
	/**
	 * Number of fingers down. 0 means idle, 1 means a drag or tap, and 2 or more means
	 * dealWithMove treats moves as a pinch.
	 */
	private int mode = 0;
	/**
	 * Set when one of two fingers lifts, so the next single-finger move resets the drag origin to
	 * the finger that stayed down and the grid does not jump.
	 */
	private boolean shouldAdjustAfterPointerUp = false;
	/**
	 * True from ACTION_DOWN until a second finger lands or a move goes past 5 px. Only while it is
	 * true can ACTION_UP toggle a seat.
	 */
	private boolean canSelect = false;
	///////////source bitmaps
	private Bitmap SEAT_ALREADY_PICK_UP;
	/**
	 * Source images at full resolution, decoded in displayinit. Every zoom step rescales from
	 * these, never from the scaled copies.
	 */
	private Bitmap SEAT_CAN_PICK_UP;
	private Bitmap SEAT_NONE;
	private Bitmap SEAT_SOLD;
	private Bitmap SEAT_LOVERS;
	private Bitmap SEAT_HANDICAPPED;
	private Bitmap SEAT_VIP;
	///////////seat_ bitmaps
	private Bitmap seat_already_pick_up;
	/**
	 * Copies of the sources scaled to imgSize by adjustBitmap, and drawn by drawSeat.
	 */
	private Bitmap seat_can_pick_up;
	private Bitmap seat_none;
	private Bitmap seat_sold;
	private Bitmap seat_lovers;
	private Bitmap seat_handicapped;
	private Bitmap seat_vip;

	/**
	 * canvas 为了在多处使用
	 */
	private Canvas canvas;
	////////thumbnail bitmaps
	private Bitmap THUMBNAIL_SEAT_ALREADY_PICK_UP;
	/**
	 * Copies of the sources scaled to imgSizeThumbnail, and drawn in the thumbnail overlay.
	 */
	private Bitmap THUMBNAIL_SEAT_CAN_PICK_UP;
	private Bitmap THUMBNAIL_SEAT_NONE;
	private Bitmap THUMBNAIL_SEAT_SOLD;
	private Bitmap THUMBNAIL_SEAT_LOVERS;
	private Bitmap THUMBNAIL_SEAT_HANDICAPPED;
	private Bitmap THUMBNAIL_SEAT_VIP;

	/**
	 * Distance between two fingers. zoomInOrOutSeatView turns the change between the previous and
	 * the current value into zoomLevel.
	 */
	private float oldDist;
	private float newDist;
	/**
	 * Pan offsets in px. The clamping in getXOffsetAfterDispose and getYOffsetAfterDispose keeps
	 * them at 0 or below, so the grid never moves right of or below its start position.
	 */
	private float xOffset;
	private float yOffset;
	/**
	 * Touch position at the previous event. Each move adds the difference from it to the pan
	 * offsets.
	 */
	private float yOriginal;
	private float xOriginal;
	/**
	 * Positions of both pointers at the moment one of them lifts. dealWithMove uses them to tell
	 * which finger stayed down.
	 */
	private float x1;
	private float x2;
	private float y1;
	private float y2;
	/**
	 * Grid cell under the finger at ACTION_DOWN (old) and ACTION_UP (new). The X fields hold the
	 * row index and the Y fields the column index, and -1 means no seat was hit.
	 */
	private int oldX;
	private int newX;
	private int oldY;
	private int newY;
	/**
	 * A value of 0, the default, makes selectSeat refuse every tap with a toast.
	 */
	private int maxCount;//最大可选座数

	/**
	 * Set in setSeatList. A third of the screen width, and tall enough for row rows of thumbnail
	 * cells plus the top and bottom margins.
	 */
	private int thumbnailWidth = 0;//缩略图宽度
	private int thumbnailHeight = 0;//缩略图高度
	/**
	 * Thumbnail coordinates are full-size coordinates divided by this. Because XOFFSET and YOFFSET
	 * are ints, XOFFSET/THUMBNAIL_RATIO is integer division: 60/3 gives 20, and 50/3 gives 16.
	 */
	private final int THUMBNAIL_RATIO = 3;//截屏和座位图标的比例
	/**
	 * Set on ACTION_DOWN and cleared by the runnable 3 s after the last ACTION_UP, so the
	 * thumbnail overlay shows only during and shortly after touching.
	 */
	private boolean SHOULD_DRAW_THUMNNAIL_AREA = false;//是否应该绘制小屏幕
	private final String TEXT = "银幕";
	private String screenName = "";
	/**
	 * When false, seats whose ms is "1" are refused and vipMemberTip is called instead.
	 */
	private boolean isMember;
	/**
	 * Reset before each tap is handled, so vipMemberTip fires at most once even when a tap pulls
	 * in several seats of one group.
	 */
	private boolean hasShowMemberTip = false;
	/**
	 * 上个ms
	 */
	private String mMsTag = "";
	/**
	 * Keeps the context, which displayinit needs for resources and which the toasts need.
	 */
	public SeatView(Context context) {
		super(context);
		this.context = context;
	}

	public SeatView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		
		
	}

	private Context context;
	
	/**
	 * Looks up each picked seat's grid bean by its stored row and column and returns the sec
	 * values, in the same order as mySeatList.
	 */
	public ArrayList<String> getSeletedSeat(){
		ArrayList<String> seats=new ArrayList<>();
		for(int i=0;i<mySeatList.size();i++){
			MySeat seat=mySeatList.get(i);
			SeatBean.RecordBean.StsBean bean=this.seats[seat.getLogicRow()][seat.getLoginCol()];
			seats.add(bean.getSec());
		}
		return seats;
	}
	
	public void setPickUpSeatCallBack(PickUpSeatCallBack pickUpSeatCallBack) {
		this.pickUpSeatCallBack = pickUpSeatCallBack;
	}

	/**
	 * Replaces specialSeatBean with a fresh one. drawSeat only ever sets its flags to true, so
	 * this is the only place they go back to false.
	 */
	public void init(List<Bitmap> seatBitmaps, boolean isMember) {
		this.isMember = isMember;
		specialSeatBean = new SpecialSeatBean();
		init(seatBitmaps);
	}

	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * Checked when a seat is picked. A group pick that goes past the limit is undone as a whole.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Must run before setSeatList, because the sizes and every draw and hit-test loop use these
	 * bounds. The seats array must have at least row rows and cell columns, or indexing fails.
	 */
	public void setRowCell(int row, int cell) {
		this.row = row;
		this.cell = cell;
	}
	
	/**
	 * Swaps the seat images without touching the grid. init resets the density-scaled sizes and
	 * reloads the sources, then both bitmap sets are rescaled and the view redrawn.
	 */
	public void updateSeatView(List<Bitmap> seatBitmap){
		init(seatBitmap);
		initBitmap();
		initThumbnailSeatBitmap();
		invalidate();
	}

	/**
	 * Replaces the grid and clears the current picks, but leaves the sta values of the old beans
	 * as they were.
	 */
	public void setSeatList(SeatBean.RecordBean.StsBean[][] seats, String screenName) {
		this.seats = seats;
		mySeatList.clear();
		this.screenName=screenName+"银幕";
		SCREEN_ORINGINAL_WIDTH = SCREEN_WIDTH;
		// The larger of rows and columns is used for both directions, so cells stay square and the
		// whole hall fits the width. Example: width 1080, XOFFSET 60 and 20 columns give imgSize
		// (1080-120)/30 = 32 and cellSize 48, so 20 cells take exactly 960 px.
		int cell_length = cell < row ? row : cell;
		imgSize = (SCREEN_WIDTH-2*XOFFSET)/(cell_length+cell_length*0.5f);
		imgSizeOriginal = imgSize;
		cellSize = imgSizeOriginal * 1.5f;
		
		// The same sizing at a third of the width. With the numbers above: thumbnailWidth 360,
		// (360-40)/30 ≈ 10.67 px icons and 16 px cells, and 15 rows give a height of 240+40 = 280.
		thumbnailWidth = (int) (SCREEN_WIDTH/THUMBNAIL_RATIO);
		imgSizeThumbnail = (thumbnailWidth-(2*XOFFSET)/THUMBNAIL_RATIO)/(cell_length+cell_length*.5f);
		cellSizeThumbnail = imgSizeThumbnail*1.5f;
		thumbnailHeight = (int) (cellSizeThumbnail*row+(2*YOFFSET)/THUMBNAIL_RATIO);
		
		// Makes the previous finger distance the baseline, so leftover pinch state does not count
		// as a zoom step.
		oldDist = newDist;
		// initBitmap adds zoomLevel to imgSize. With 30 or more rows the grid therefore starts at
		// 4× the fitted icon size (1 + 3), inside that case's clamp range of 3× to 8×. Smaller
		// halls start at the fitted size.
		if(row>=30){
			zoomLevel = imgSizeOriginal*3;
		}else{
			zoomLevel = 0;
		}
		
		// A new grid always starts at the top-left, with no pan.
		this.xOffset = 0;
		this.yOffset = 0;
		initBitmap();
		initThumbnailSeatBitmap();
		// bestAreaRange holds two row and column pairs, [top row, left column] and [bottom row,
		// right column], both inclusive. A -1 anywhere hides the best-area outline.
		rSeat = new RecommendSeat();
		bestAreaRange = rSeat.getBestAreaRange(seats, row, cell);
		rSeat.buildBestSeatArra(seats, row, cell, bestAreaRange);
		
		
		invalidate();
	}
	
	

	/**
	 * Toggles the given seat as if it had been tapped. If the result leaves a single empty seat
	 * beside any pick, a second toggle of the same seat undoes the change and a toast is shown.
	 */
	public void resetMySeatList(MySeat seat){
		newX = seat.getLogicRow();
		newY = seat.getLoginCol();

		hasShowMemberTip = false;
		dealWithSeatSelected();

		if (!verifySeat()) {	//有单个空位，撤回后重选
			dealWithSeatSelected();
			ToastUtils.toastShow(context,"选好的座位旁边不要留下单个空座");
		}
		invalidate();
	}
	
	/**
	 * Reads aid from the grid bean, not from the MySeat, so it reflects the current grid.
	 */
	public String getSeatAreaId(MySeat seat){
		return seats[seat.getLogicRow()][seat.getLoginCol()].getAid();
		
	}

	/**
	 * Scales from the full-size sources. Bitmap.createScaledBitmap rejects a size of 0, so the
	 * grid must be small enough that imgSizeThumbnail stays at least 1 px.
	 */
	private void initThumbnailSeatBitmap(){
		THUMBNAIL_SEAT_ALREADY_PICK_UP =  Bitmap.createScaledBitmap(SEAT_ALREADY_PICK_UP, (int)imgSizeThumbnail, (int)imgSizeThumbnail, true);
		THUMBNAIL_SEAT_CAN_PICK_UP =  Bitmap.createScaledBitmap(SEAT_CAN_PICK_UP, (int)imgSizeThumbnail, (int)imgSizeThumbnail, true);
		THUMBNAIL_SEAT_NONE =  Bitmap.createScaledBitmap(SEAT_NONE, (int)imgSizeThumbnail, (int)imgSizeThumbnail, true);
		THUMBNAIL_SEAT_SOLD =  Bitmap.createScaledBitmap(SEAT_SOLD, (int)imgSizeThumbnail, (int)imgSizeThumbnail, true);
		THUMBNAIL_SEAT_LOVERS = Bitmap.createScaledBitmap(SEAT_LOVERS, (int) imgSizeThumbnail, (int) imgSizeThumbnail, true);
		THUMBNAIL_SEAT_HANDICAPPED = Bitmap.createScaledBitmap(SEAT_HANDICAPPED, (int) imgSizeThumbnail, (int) imgSizeThumbnail, true);
		THUMBNAIL_SEAT_VIP = Bitmap.createScaledBitmap(SEAT_VIP, (int) imgSizeThumbnail, (int) imgSizeThumbnail, true);
	}

	private void init(List<Bitmap> seatBitmaps) {
		displayinit(seatBitmaps);
	}
	
	/**
	 * Restores the base dp values before displayinit multiplies them by the density again. Without
	 * this, a second call at density 3 would turn XOFFSET 20 into 180 instead of 60.
	 */
	private void resetInit(){
		 SCREEN_WIDTH = DisplayMetricsUtils.getWidth();
		 textSize = 10; 
		 XOFFSET = 20; 
		 YOFFSET = 20;
		 TEXT_OFFSET = 30; 
		 MAX_TEXT_SIZE = 30;
		 corner = 7;//the stroke of the coordinate rect
		 rowNumSize = 12;
		 xyWidth = 18;
		 yPadding = 7;//the top of the rect;
		 xPadding = 6.6f;//the left of the rect;
		 xyOffset = 10;//the xy string padding
	}

	// method:init the display data
	public void displayinit(List<Bitmap> seatBitmaps) {
		// Must come before the density multiplications below, so that repeated calls (for example
		// from updateSeatView) give the same sizes.
		resetInit();
		DisplayMetricsUtils.init(context);
		SCREEN_WIDTH = DisplayMetricsUtils.getWidth();
		textSize *= DisplayMetricsUtils.getDensity();
		XOFFSET *= DisplayMetricsUtils.getDensity();
		YOFFSET *= DisplayMetricsUtils.getDensity();
		TEXT_OFFSET *= DisplayMetricsUtils.getDensity();
		MAX_TEXT_SIZE *= DisplayMetricsUtils.getDensity();
		corner *= DisplayMetricsUtils.getDensity();
		rowNumSize *= DisplayMetricsUtils.getDensity();
		xyWidth *= DisplayMetricsUtils.getDensity();
		yPadding *= DisplayMetricsUtils.getDensity();
		xPadding *= DisplayMetricsUtils.getDensity();
		xyOffset *= DisplayMetricsUtils.getDensity();

		// Built-in images come first. Non-null entries in seatBitmaps then replace them by
		// position: index 0 replaces the pickable seat, 1 the picked seat and 2 the sold seat.
		// Further entries are ignored.
		SEAT_ALREADY_PICK_UP = BitmapFactory.decodeResource(context.getResources(), R.mipmap.alread_seat_ba);
		SEAT_CAN_PICK_UP = BitmapFactory.decodeResource(context.getResources(), R.mipmap.un_select_seat_bg);
		SEAT_NONE = BitmapFactory.decodeResource(context.getResources(), R.mipmap.alread_seat_ba);
		SEAT_SOLD = BitmapFactory.decodeResource(context.getResources(), R.mipmap.selected_seat_bg);
		if (seatBitmaps != null) {
			for (int i = 0; i < seatBitmaps.size(); i++) {
				if (i == 0) {
					if (seatBitmaps.get(i) != null) {
						SEAT_CAN_PICK_UP = seatBitmaps.get(i);
					}
				} else if (i == 1) {
					if (seatBitmaps.get(i) != null) {
						SEAT_ALREADY_PICK_UP = seatBitmaps.get(i);
					}
				} else if (i == 2) {
					if (seatBitmaps.get(i) != null) {
						SEAT_SOLD = seatBitmaps.get(i);
					}
				}
			}
		}
		SEAT_LOVERS = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_seat_lovers);
		SEAT_HANDICAPPED = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_seat_handicapped);
		SEAT_VIP = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_seat_vip);
	}

	/**
	 * The canvas is stored for the draw helpers, which are called only from onmydraw during this
	 * callback.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		onmydraw();
		
	}

	
	//绘制座位图
	private void  onmydraw(){
		// Nothing is drawn until setRowCell has set both bounds. This also keeps the helpers off a
		// null seats array and bestAreaRange.
		if(row==0||cell==0){
			return;
		}
		// Later calls paint over earlier ones, so the thumbnail overlay goes on top of the grid,
		// and inside it the visible-area outline goes on top of the thumbnail seats.
		drawSeat();
		drawSeatTitle();
		drawImaginaryLine();
		drawBestAreaRange();
		if(SHOULD_DRAW_THUMNNAIL_AREA){
			drawXYCoordinateRect();
			drawXYCoordinateLine();
			drawThumbnailRect();
			drawSeatThumbnail();
			drawScreenThumbnailArea();
			drawThumbnailImaginaryLine();
			drawBestAreaRangeThumbnail();
		}
		
	}
	
	/**
	 * @effect: 绘制缩略图背景
	 */
	private void drawThumbnailRect(){
		// Dark rounded backdrop for the thumbnail, placed right of the row-label strip and sized
		// to thumbnailWidth by thumbnailHeight.
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setColor(xyBackground);
		RectF re = new RectF(xyWidth+xPadding, yPadding, xyWidth+yPadding+thumbnailWidth, yPadding+thumbnailHeight);
		canvas.drawRoundRect(re, 5, 5, paint);
	}
	
	/**
	 * Chooses the same image as drawSeat, but at thumbnail size and without touching
	 * specialSeatBean. Precedence: a null cell or set "R" gets the empty image. For sta "N", a
	 * group id gives lovers and ms "1" gives VIP, otherwise pickable, and set "K" or the other
	 * listed set value then override that. Finally bad "Y" turns any non-null seat into sold.
	 */
	private void drawSeatThumbnail(){
		Bitmap mThumbnailSeat = THUMBNAIL_SEAT_NONE;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < cell; j++) {
				if (seats[i][j] == null) {
					mThumbnailSeat = THUMBNAIL_SEAT_NONE;
				} else {
					String type = seats[i][j].getSta();
					if (seats[i][j].getSet().equals("R")) {
						mThumbnailSeat = THUMBNAIL_SEAT_NONE;
					} else if ("N".equals(type)) {
						String groupId = seats[i][j].getGid();
						if (!TextUtils.isEmpty(groupId)) {
							mThumbnailSeat = THUMBNAIL_SEAT_LOVERS;
						} else if (!TextUtils.isEmpty(seats[i][j].getMs()) && seats[i][j].getMs().equals("1")) {
							mThumbnailSeat = THUMBNAIL_SEAT_VIP;
						} else {
							mThumbnailSeat = THUMBNAIL_SEAT_CAN_PICK_UP;
						}

						if (seats[i][j].getSet().equals("K")) {
							mThumbnailSeat = THUMBNAIL_SEAT_SOLD;
						} else if (seats[i][j].getSet().equals("fdsafs")) {
							mThumbnailSeat = THUMBNAIL_SEAT_HANDICAPPED;
						}
					} else if ("fdlskaj".equals(type)) {
						mThumbnailSeat = THUMBNAIL_SEAT_ALREADY_PICK_UP;
					} else if ("fdsafs".equals(type)) {
						mThumbnailSeat = THUMBNAIL_SEAT_HANDICAPPED;
					} else {
						mThumbnailSeat = THUMBNAIL_SEAT_SOLD;
					}
					if (seats[i][j].getBad().equals("Y")) {
						mThumbnailSeat = THUMBNAIL_SEAT_SOLD;
					}
				}
				// Each icon sits 0.25 icon-widths into its 1.5-wide cell, which leaves equal 0.25
				// margins on both sides. The strip width xyWidth moves the whole thumbnail right.
				canvas.drawBitmap(mThumbnailSeat, xyWidth+(XOFFSET/THUMBNAIL_RATIO)+imgSizeThumbnail * 0.25f
								+ j * cellSizeThumbnail, (YOFFSET/THUMBNAIL_RATIO)+imgSizeThumbnail * 0.25f+i*cellSizeThumbnail, null);
			}
		}
	}
	
	/**
	 * @effect: 绘制缩略图中当前可见区域
	 */
	private void drawScreenThumbnailArea(){
		// Maps the part of the grid now on screen into thumbnail space. The pan past the left
		// margin is multiplied by imgSizeOriginal/imgSize to get fitted-size units and then
		// divided by 3. Example: xOffset -300, XOFFSET 60 and 2× zoom give (240·0.5+60)/3 = 60,
		// minus a quarter icon. right is clamped to the thumbnail grid edge. bottom reuses the
		// width times the view's height/width ratio, so the box keeps the viewport's shape.
		Rect visibleArea;
    	Paint p = new Paint();  
        p.setStyle(Style.STROKE);  
        p.setAntiAlias(true);// 设置画笔的锯齿效果
        p.setColor(Color.RED);
        p.setStrokeWidth(1);
        int left=(int) ((Math.max(Math.abs(xOffset)-XOFFSET,0f)*imgSizeOriginal/imgSize+XOFFSET)/THUMBNAIL_RATIO-imgSizeThumbnail*0.25f);
        int top=(int) ((Math.max(Math.abs(yOffset)-TEXT_OFFSET-YOFFSET,0f)*imgSizeOriginal/imgSize +YOFFSET)/THUMBNAIL_RATIO-imgSizeThumbnail*.25f);
        int right=(int) Math.min(left+(SCREEN_ORINGINAL_WIDTH-Math.max(XOFFSET+xOffset, 0f))/THUMBNAIL_RATIO*imgSizeOriginal/imgSize+imgSizeThumbnail*0.25f,cellSizeThumbnail*cell+(XOFFSET/THUMBNAIL_RATIO)+imgSizeThumbnail*.5f);
        int bottom=(int) Math.min(top+(right-left)*(getHeight()-Math.max(YOFFSET+TEXT_OFFSET+yOffset,0f))/(getWidth()-Math.max(XOFFSET+xOffset,0f))+imgSizeThumbnail*.25f,cellSizeThumbnail*row+(YOFFSET/THUMBNAIL_RATIO)+imgSizeThumbnail*.25f);
        visibleArea=new Rect((int)xyWidth+left, top, (int)xyWidth+right, bottom);
        canvas.drawRect(visibleArea, p);
	}
	
	/**
	 * Dashed vertical line through the middle column of the thumbnail, from the top of the view
	 * down to thumbnailHeight.
	 */
	private void drawThumbnailImaginaryLine(){
		Paint p = new Paint();  
        p.setStyle(Style.STROKE);  
        p.setColor(Color.RED);  
        p.setStrokeWidth(1);  
        Path path = new Path();  
  
        path.moveTo((imgSizeThumbnail*1.5f*cell)/2+(XOFFSET/THUMBNAIL_RATIO)+xyWidth, 0);
        path.lineTo((imgSizeThumbnail*1.5f*cell)/2+(XOFFSET/THUMBNAIL_RATIO)+xyWidth, thumbnailHeight);
        //设置路径效果
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1); 
        p.setPathEffect(effects); 
        canvas.drawPath(path, p); 
	}
	
	/**
	 * @effect: 绘制座位
	 */
	private void drawSeat() {
		// The image is chosen as in drawSeatThumbnail. In addition, every lovers, VIP or matched
		// set-value seat found sets the matching specialSeatBean flag, which is then reported once
		// per frame.
		for (int i = row - 1; i >= 0; i--) {
			for (int j = 0; j < cell; j++) {
				Bitmap mBitmap = seat_none;
				if (seats[i][j] == null) {
					mBitmap = seat_none;
				} else {
					if (seats[i][j].getSet().equals("R")) {
						mBitmap = seat_none;
					} else {
						String type = seats[i][j].getSta();
						if ("N".equals(type)) {
							String groupId = seats[i][j].getGid();
							if (!TextUtils.isEmpty(groupId)) {
								mBitmap = seat_lovers;
								// Flags are only ever set here, never cleared, so a seat type
								// stays reported once it has been seen.
								specialSeatBean.setHasLoversSeat(true);
							} else if (!TextUtils.isEmpty(seats[i][j].getMs()) && seats[i][j].getMs().equals("1")) {
								mBitmap = seat_vip;
								specialSeatBean.setHasVipSeat(true);
							}else {
								mBitmap = seat_can_pick_up;
							}
							if (seats[i][j].getSet().equals("K")) {
								mBitmap = seat_sold;
							} else if (seats[i][j].getSet().equals("fdsafs")) {
								mBitmap = seat_handicapped;
								specialSeatBean.setHasHandicappedSeat(true);
							}
						} else if ("fdlskaj".equals(type)) {
							mBitmap = seat_already_pick_up;

						} else if ("fdsafs".equals(type)) {
							mBitmap = seat_handicapped;
							specialSeatBean.setHasHandicappedSeat(true);
						} else {
							mBitmap = seat_sold;
						}
						if (seats[i][j].getBad().equals("Y")) {
							mBitmap = seat_sold;
						}
					}
				}
				// Same quarter-icon centring as the thumbnail. The y position adds TEXT_OFFSET so
				// the title band above the grid stays clear, and both axes add the pan offsets.
				canvas.drawBitmap(mBitmap, xOffset + XOFFSET + imgSize * 0.25f
								+ j * cellSize,  yOffset + TEXT_OFFSET
								+ imgSize * 0.25f + YOFFSET + i * cellSize, null);
				
				
			}
		}
		// Runs on every frame, so the callback can be told about special seats many times for the
		// same grid.
		pickUpSeatCallBack.setSpecialSeatState(specialSeatBean);
	}

	/**
	 * @effect: 画座位的标题
	 */
	private void drawSeatTitle() {
		// The title grows with the zoom ratio but is capped. At density 3, base size 30 at 2× zoom
		// gives 60, and zooming in further stops at MAX_TEXT_SIZE 90.
		Paint pFont = new Paint();
		pFont.setTextSize(Math.min(textSize*imgSize/imgSizeOriginal, MAX_TEXT_SIZE));
		pFont.setColor(context.getResources().getColor(R.color.gray));
		Rect rect = new Rect();

		pFont.getTextBounds(screenName, 0, screenName.length(), rect); 
		// Centred over the grid width and vertically inside the TEXT_OFFSET band under YOFFSET, so
		// it moves with the pan.
		canvas.drawText(screenName, xOffset + XOFFSET + (cellSize*cell-rect.width())/2, (TEXT_OFFSET-rect.height())/2 + rect.height() + yOffset + YOFFSET, pFont);
	}
	
	/**
	 * 绘制左侧的行号
	 */
	private void drawXYCoordinateLine(){
		// Each row's label is the pr of the first seat in that row that is neither null nor set
		// "R". The scan stops one column short of the end, and an empty string is drawn when
		// nothing qualifies.
		paint.setColor(context.getResources().getColor(R.color.white));
		paint.setTextSize(rowNumSize);
		for(int i=0;i<row;i++){
			Rect rect = new Rect();
			paint.getTextBounds(i+"", 0, (i+"").length(), rect);
			String str = "";
			/*剔除通道和空过道*/
			for(int j=0;j<cell-1;j++){
				if(seats[i][j]==null || seats[i][j].getSet().equals("R"))
					continue;
				else{
					str = seats[i][j].getPr();
					break;
				}
			}
			// Labels longer than one character are moved left by a third of xyOffset to stay
			// inside the strip. The vertical centring uses the bounds of the row index text, not
			// of the label itself.
			canvas.drawText(str,
					str.length() > 1 ?  xPadding - xyOffset/3 : xPadding,
					i*cellSize + yOffset 
					+ TEXT_OFFSET + YOFFSET + (cellSize-rect.height())/2 + rect.height(),
					paint);
		}
	}
	
	/**
	 * 行号背景, x:5, y:5, 宽到 xyWidth, 高到视图底部留 5
	 * 
	 * rect coordinate is:left,top,right,bottom
	 */
	private float xyWidth = 18;
	/**
	 * Corner radius of the row-label strip. displayinit scales this and the values below by the
	 * density.
	 */
	private float corner = 7;//the stroke of the coordinate rect
	private float xPadding = 6.6f;
	private float yPadding = 7;//the top of the rect;
	private float xyOffset = 10;//the xy string padding
	/**
	 * ARGB colour: alpha 0x70 over black, a translucent dark fill shared by the label strip and
	 * the thumbnail backdrop.
	 */
	private int xyBackground = 0x70000000;
	/**
	 * Full-height strip at the left edge behind the row labels, 5 px inside the view edges and
	 * xyWidth wide.
	 */
	private void drawXYCoordinateRect(){
		Paint paint = new Paint();  
        paint.setStyle(Style.FILL);  
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setColor(xyBackground); 
		RectF left = new RectF(5, 5, xyWidth, getHeight() - 5);
		canvas.drawRoundRect(left, corner, corner, paint); 
	}
	
	/**
	 * Dashed line down the middle of the grid, from the title band to the last row, moving with
	 * the pan. The stroke is 1 dp.
	 */
	private void drawImaginaryLine(){
		Paint p = new Paint();  
        p.setStyle(Style.STROKE);  
        p.setColor(Color.GRAY);  
        p.setStrokeWidth(1 * DisplayMetricsUtils.getDensity());  
        Path path = new Path();  
        path.moveTo((cellSize*cell)/2+xOffset+XOFFSET, TEXT_OFFSET+YOFFSET+yOffset);
        path.lineTo((cellSize*cell)/2+xOffset+XOFFSET,row*cellSize+TEXT_OFFSET+YOFFSET+yOffset);
        //设置路径效果
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1); 
        p.setPathEffect(effects); 
        canvas.drawPath(path, p); 
	}

	/**
	 * @effect : 按缩放级别计算图标大小并重建座位图
	 */
	private void initBitmap() {
		// imgSize is clamped to a fixed range. With fewer than 30 rows the range is 1× to 5× the
		// fitted size; with 30 or more it is 3× to 8×. Example: fitted size 32, imgSize 150 and
		// zoomLevel 20 give 170, which is clamped to 160.
		int SCALE = 5;
		if(row>=30){
			SCALE = 8;
		}
		float ORIGINGAL_LEVEL = imgSizeOriginal;
		if (row >= 30) {
			ORIGINGAL_LEVEL = imgSizeOriginal * 3;
		}
		// zoomLevel is added each time this runs, so callers set it to the change for this step
		// and not to a running total.
		imgSize += zoomLevel;
		if (imgSize <= ORIGINGAL_LEVEL) {
			imgSize = ORIGINGAL_LEVEL;
		} else if (imgSize >= SCALE  * imgSizeOriginal) {
			imgSize = SCALE  * imgSizeOriginal;
		}
		cellSize = imgSize * 1.5f;
		adjustBitmap();
	}

	/**
	 * @effect: 调整图片
	 */
	private void adjustBitmap() {
		// Always rescales from the full-size sources, so repeated zooms do not pile up resampling
		// loss.
		seat_already_pick_up = Bitmap.createScaledBitmap(SEAT_ALREADY_PICK_UP, (int) imgSize, (int) imgSize, true);
		seat_can_pick_up = Bitmap.createScaledBitmap(SEAT_CAN_PICK_UP, (int) imgSize, (int) imgSize, true);
		seat_none = Bitmap.createScaledBitmap(SEAT_NONE, (int) imgSize, (int) imgSize, true);
		seat_sold = Bitmap.createScaledBitmap(SEAT_SOLD, (int) imgSize, (int) imgSize, true);
		seat_lovers = Bitmap.createScaledBitmap(SEAT_LOVERS, (int) imgSize, (int) imgSize, true);
		seat_handicapped = Bitmap.createScaledBitmap(SEAT_HANDICAPPED, (int) imgSize, (int) imgSize, true);
		seat_vip = Bitmap.createScaledBitmap(SEAT_VIP, (int) imgSize, (int) imgSize, true);
	}


	/**
	 * @param row
	 * @param cell
	 * @effect : 将座位恢复为可选并通知回调
	 */

	private void resetItem(int row, int cell) {
		// Only sets the bean back to "N". The caller has already taken the seat out of mySeatList,
		// and markSeat is told the new list.
		SeatBean.RecordBean.StsBean bean = seats[row][cell];

		if (bean == null) {
			return;
		}

		bean.setSta("N");
		if (null != pickUpSeatCallBack) {
			pickUpSeatCallBack.markSeat(mySeatList);
		}
	}

	/**
	 * @param row
	 * @param cell
	 * @effect : 将座位加入已选列表并通知回调
	 */
	private void addItem(int row, int cell) {
		// Sets the grid bean to the picked value that verifySeat and drawSeat look for. Sorting
		// after every add keeps mySeatList ordered by SeatComparator.
		SeatBean.RecordBean.StsBean bean = seats[row][cell];

		if (bean == null) {
			return;
		}

		mySeatList.add(new MySeat(bean.getSec(), row, cell, bean.getPr(), bean.getPc(), bean.getGid(), bean.getAid()));
		bean.setSta("fdlskaj");
		//使用旧版归并排序
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(mySeatList, new SeatComparator());

		if (null != pickUpSeatCallBack) {
			pickUpSeatCallBack.markSeat(mySeatList);
		}
	}

	/**
	 * The runnable hides the thumbnail overlay. dealWithUp posts it 3 s after a finger lifts, and
	 * dealWithDown removes it, so a new touch within that time keeps the overlay shown.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			SHOULD_DRAW_THUMNNAIL_AREA = false;
			invalidate();
		}
	};

	/**
	 * Records where the finger went down and which cell it hit. dealWithUp treats the gesture as a
	 * tap only if it ends on the same cell.
	 */
	private void dealWithDown(MotionEvent event) {
		handler.removeCallbacks(runnable);
		SHOULD_DRAW_THUMNNAIL_AREA = true;
		xOriginal = event.getX();
		yOriginal = event.getY();
		mode = 1;
		int[] point = getClickPoint(event);
		oldX = point[0];
		oldY = point[1];
		shouldAdjustAfterPointerUp = false;
		canSelect = true;
	}

	/**
	 * Taking the current spacing as the baseline makes the first pinch move measure from here. A
	 * second finger also rules out a tap.
	 */
	private void dealWithPointerDown(MotionEvent event) {
		mode++;
		oldDist = spacing(event);
		shouldAdjustAfterPointerUp = false;
		canSelect = false;
	}

	/**
	 * With two or more fingers a move changes the zoom. Otherwise it pans by the distance from the
	 * previous event.
	 */
	private void dealWithMove(MotionEvent event) {
		if (mode >= 2) {
			// 放大缩小
			newDist = spacing(event);
			zoomInOrOutSeatView();
		} else {
			// 移动
			if (shouldAdjustAfterPointerUp) {
				// After a finger lifts, pointer 0 may be either remaining finger. Comparing it
				// with x1 and y1 picks the stored position of the finger that is still down, 1 px
				// off so the first move still counts.
				xOriginal = Math.abs(event.getX(0) - x1) < 2 ? (x1 - 1) : (x2 - 1);
				yOriginal = Math.abs(event.getY(0) - y1) < 2 ? (y1 - 1) : (y2 - 1);
				shouldAdjustAfterPointerUp = false;
			}
			xOffset += event.getX() - xOriginal; // 得到x轴的移动距离
			yOffset += event.getY() - yOriginal; // 得到y轴的移动距离
			// 移动超过5像素则不视为点击
			if (Math.abs(event.getX() - xOriginal) > 5 || Math.abs(event.getY() - yOriginal) > 5) {
				canSelect = false;
			}

			xOffset = getXOffsetAfterDispose();

			yOffset = getYOffsetAfterDispose();

			xOriginal = event.getX();
			yOriginal = event.getY();

			// When clamping leaves both offsets at 0 (the grid fits, or it is pinned at the
			// top-left), no redraw is requested.
			if (xOffset != 0 || yOffset != 0) {
				invalidate();
			}
		}
	}

	/**
	 * Called while both pointers are still in the event, so indexes 0 and 1 are valid. Stores them
	 * for the rebase in dealWithMove, then clamps again.
	 */
	private void dealWithPointerUp(MotionEvent event) {
		mode--;
		shouldAdjustAfterPointerUp = true;
		x1 = event.getX(0);
		y1 = event.getY(0);
		x2 = event.getX(1);
		y2 = event.getY(1);
		invalidateWhenPointerUp(event);
	}

	/**
	 * A tap means the finger went down and up on the same valid cell with no second finger or
	 * larger move. It toggles the seat, and the toggle is undone when it would leave a single
	 * empty seat.
	 */
	private void dealWithUp(MotionEvent event) {
		handler.postDelayed(runnable, 3000);
		mode = 0;

		if (canSelect) {
			int[] point = getClickPoint(event);
			newX = point[0];
			newY = point[1];

			if (newX == oldX && newY == oldY && newX > -1 && newY > -1) {
				hasShowMemberTip = false;
				dealWithSeatSelected();

				if (!verifySeat()) {	//有单个空位，撤回后重选
					dealWithSeatSelected();
					ToastUtils.toastShow(context,"选好的座位旁边不要留下单个空座");
				}
			}

		}

		invalidate();
	}

	/**
	 * Returns true even when canTouch is false, so the view keeps receiving the gesture while
	 * ignoring it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (canTouch) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				dealWithDown(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				dealWithPointerDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				dealWithMove(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				dealWithPointerUp(event);
				break;
			case MotionEvent.ACTION_UP:
				dealWithUp(event);
				break;
			}
		}
		return true;
	}

	/**
	 * Every 20 px of change in finger spacing changes the icon size by 1 px. Example: spacing 200
	 * to 260 gives zoomLevel 3. oldDist moves forward so the next move measures only its own
	 * change.
	 */
	private void zoomInOrOutSeatView() {
		// 在触屏事件中判断，缩放级别
		zoomLevel = (newDist - oldDist) / 20;
		oldDist = newDist;
		if (zoomLevel != 0) {
			initBitmap();
			invalidate();
		}
	}

	/**
	 * Clamps again after a pinch, because a smaller grid may have shrunk the allowed pan range.
	 */
	private void invalidateWhenPointerUp(MotionEvent event) {
		xOffset = getXOffsetAfterDispose();
		yOffset = getYOffsetAfterDispose();
		xOriginal = event.getX();
		yOriginal = event.getY();
		if (xOffset != 0 || yOffset != 0) {
			invalidate();
		}
	}

	/**
	 * Allowed range is overXRightOffset to 0. Example: view width 1080, cellSize 96, 20 columns
	 * and XOFFSET 60 give -(1920-1080+60) = -900. At that value the grid's right edge lands
	 * exactly on the view's right edge.
	 */
	private float getXOffsetAfterDispose() {
		boolean fitsWidth = getWidth() > cellSize * cell + XOFFSET;
		float overXRightOffset = fitsWidth ? 0 : -(cellSize * cell - getWidth() + XOFFSET);
		if (xOffset >= 0) {
			xOffset = 0;
		} else if (xOffset <= overXRightOffset) {
			xOffset = overXRightOffset;
		}
		return xOffset;
	}

	/**
	 * Allowed range is overYBottomOffset to 0. Example: height 1200, cellSize 96 and 20 rows give
	 * -(1920-600) = -1320. At that value the last row ends TEXT_OFFSET+YOFFSET below the middle of
	 * the view.
	 */
	private float getYOffsetAfterDispose() {
		boolean fitsHeight = getHeight() > cellSize * row + TEXT_OFFSET + YOFFSET;
		float overYBottomOffset = fitsHeight ? 0 : -(cellSize * row - getHeight() * .5f);
		if (yOffset >= 0) {
			yOffset = 0;
		} else if (yOffset <= overYBottomOffset) {
			yOffset = overYBottomOffset;
		}
		return yOffset;
	}

	/**
	 * @effect : dealwith the selected
	 */
	private void dealWithSeatSelected() {
		// Toggles the seat at (newX, newY). If it is already picked, it is removed and reset, and
		// when it has a group id every other picked seat with the grid seat's group id goes too.
		// The method then returns without picking again, and mMsTag is cleared once nothing is
		// left. If it is not picked, selectSeat runs.
		for (int i = mySeatList.size() - 1; i >= 0; i--) {
			if (mySeatList.get(i).getLogicRow() == newX && mySeatList.get(i).getLoginCol() == newY) {
				String groupId = mySeatList.get(i).getGroupId();
				mySeatList.remove(i);
				resetItem(newX, newY);
				if (mySeatList.size() <= 0) {
					mMsTag = "";
					return;
				}
				if (TextUtils.isEmpty(groupId)) {
					return;
				}
				for (int j = mySeatList.size() - 1; j >= 0; j--) {
					if (!TextUtils.isEmpty(mySeatList.get(j).getGroupId()) && mySeatList.get(j).getGroupId().equals(seats[newX][newY].getGid())) {
						MySeat seat = mySeatList.get(j);
						mySeatList.remove(j);
						resetItem(seat.getLogicRow(), seat.getLoginCol());
						if (mySeatList.size() == 0) {
							mMsTag = "";
						}
					}
					// Returns once the inner scan reaches the front of the list, so falling
					// through to selectSeat happens only when the tapped seat was not in the list.
					if (j == 0) {
						return;
					}
				}
			}
		}
		selectSeat();
	}

	/**
	 * Null cells, set "R" and sta "L" are ignored. A seat with a group id pulls in every grid seat
	 * with the same gid; any other seat must be sta "N" or the listed set value, not set "K", and
	 * not bad. Both paths also pass the member check and checkMs.
	 */
	private void selectSeat() {
		SeatBean.RecordBean.StsBean bean = seats[newX][newY];
		if (bean == null || bean.getSet().equals("R") || bean.getSta().equals("L"))
			return;
		if (mySeatList.size() >= maxCount) {
			ToastUtils.toastShow(context, "每个订单最多选择" + maxCount + "个座位");
		} else {
			if (bean != null && bean.getBad().equals("N") && !TextUtils.isEmpty(bean.getGid())) {
				for (int i = 0; i < seats.length; i++) {
					for (int j = 0; j < seats[i].length; j++) {
						if (seats[i][j] == null)
							continue;
						String gid = seats[i][j].getGid();
						if (TextUtils.isEmpty(gid) || !gid.equals(bean.getGid())) {
							continue;
						}
						if ((!TextUtils.isEmpty(bean.getMs()) && bean.getMs().equals("1")) && !isMember) {
							if (!hasShowMemberTip) {
								hasShowMemberTip = true;
								pickUpSeatCallBack.vipMemberTip();
							}

						} else {
							if (this.checkMs(bean)) {
								addItem(i, j);
							}
						}
					}
				}
			} else if (bean != null && bean.getBad().equals("N") && ("N".equals(bean.getSta()) || "fdsafs".equals(bean.getSet())) && !"K".equals(bean.getSet())) {
				if ((!TextUtils.isEmpty(bean.getMs()) && bean.getMs().equals("1")) && !isMember) {
					if (!hasShowMemberTip) {
						hasShowMemberTip = true;
						pickUpSeatCallBack.vipMemberTip();
					}
				} else {
					if (this.checkMs(bean)) {
						addItem(newX, newY);
					}
				}
			}
		}
		// A group can go past the limit. Example: maxCount 4 and 3 picked; a tap on a 2-seat group
		// gives 5, so the toast shows and toggling the tapped seat again removes the whole group,
		// leaving 3.
		if (mySeatList.size() > maxCount) {
			ToastUtils.toastShow(context, "每个订单最多选择" + maxCount + "个座位");
			dealWithSeatSelected();
		}
	}

	/**
	 * The first pick fixes the ms value allowed for the rest of the order. Example: first pick ms
	 * "2", then a seat with ms "3" is refused with a toast. Removing every pick clears the lock.
	 */
	private boolean checkMs(SeatBean.RecordBean.StsBean bean) {
		if ("".equals(mMsTag)) {
			mMsTag = bean.getMs();
			return true;
		}
		if (mMsTag.equals(bean.getMs())) { // 同一场区
			return true;
		}
		ToastUtils.toastShow(context, "不允许跨多场区购票");
		return false;
	}

	/**
	 * @return 所有已选座位旁边都没有留下单个空座时为 true
	 */
	public boolean verifySeat() {
		// Fails as soon as any picked seat fails the single-empty-seat check.
		for (int i = 0; i < mySeatList.size(); i++) {
			if (!verifySeat(mySeatList.get(i).getLogicRow(), mySeatList.get(i).getLoginCol())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证有无单个空座
	 * row col 选择的当前座位信息
	 */
	public boolean verifySeat(int mRow, int mCol) {
		// Each side counts free seats ("N" and not "R") outward from the seat. A picked seat does
		// not stop the scan, and a null cell or any other state does. A side's Num goes up when a
		// picked seat is reached right after exactly one free seat.
		int leftCount = 0;
		int rightCount = 0;
		int leftNum = 0;
		int rightNum = 0;

		// Seats with a group id are never checked.
		if (!TextUtils.isEmpty(seats[mRow][mCol].getGid())) {	//情侣座不作判断
			return true;
		}

		// 右
		for (int i = mCol + 1; i < seats[mRow].length; i++) {	//左右相邻座位状态
			if (seats[mRow][i] == null) {
				break;
			} else if ("N".equals(seats[mRow][i].getSta()) && !seats[mRow][i].getSet().equals("R")) {
				rightCount++;
			} else if ("fdlskaj".equals(seats[mRow][i].getSta())) {	//已选座位，继续往后寻找
				if (rightCount == 1) {	//已选座位之间只隔一个空座
					rightNum++;
				}
			} else {
				break;
			}
		}

		// 左
		for (int i = mCol - 1; i >= 0; i--) {
			if (seats[mRow][i] == null) {
				break;
			} else if ("N".equals(seats[mRow][i].getSta()) && !seats[mRow][i].getSet().equals("R")) {
				leftCount++;
			} else if ("fdlskaj".equals(seats[mRow][i].getSta())) {
				if (leftCount == 1) {	//已选座位之间只隔一个空座
					leftNum++;
				}
			} else {
				break;
			}
		}

		// The choice fails when one side has exactly one free seat and the other side has at least
		// one. It also fails when a picked seat further along is reached after exactly one free
		// seat. Example: sold, N, [mCol], N, N, sold gives rightCount 2 and leftCount 1, so it
		// fails. Sold, N, [mCol], sold gives 0 and 1, so it passes.
		if ((leftCount == 1 && rightCount != 0) || (leftCount != 0 && rightCount == 1) || leftNum > 0 || rightNum > 0) {
			return false;
		}
		return true;
	}

	/**
	 * 两个手指之间的距离
	 * 
	 * @param event
	 * @return 两个手指之间的距离
	 */
	private float spacing(MotionEvent event) {
		// Straight-line distance between pointers 0 and 1, so the event must have at least two
		// pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * @param event
	 * @effect : set -1 when the touch is out of the seatView
	 */
	private int[] getClickPoint(MotionEvent event) {
		// Removes the margins and pan to get a position relative to the grid, then finds the cell.
		// Example: XOFFSET 60, TEXT_OFFSET 90, YOFFSET 60, no pan, cellSize 48 and a touch at
		// (170, 250) give x 110 and y 100, which is row 2, column 2. The bounds are strict, so a
		// touch exactly on a cell line gives -1.
		int[] point = { -1, -1 };
		float x = event.getX() - XOFFSET;
		float y = event.getY() - TEXT_OFFSET;

		float currentXPosition = x - xOffset;
		float currentYPosition = y - yOffset - YOFFSET;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < cell; j++) {
				if (j * cellSize < currentXPosition
						&& (currentXPosition) < j * cellSize + cellSize
						&& i * cellSize < currentYPosition
						&& (currentYPosition) < i * cellSize  + cellSize) {
					point[0] = i;
					point[1] = j;
					return point;
				}
			}
		}
		return point;
	}

	
	public void selectRecommendSeat(int seat_count) {
		// Seats picked before go back to "N", as resetItem leaves them, and their ms area lock is
		// released.
		for (MySeat seat : mySeatList) {
			seats[seat.getLogicRow()][seat.getLoginCol()].setSta("N");
		}
		mySeatList.clear();
		mMsTag = "";
		// Tries the best-area list first. If nothing is found it tries all seats, and then all
		// seats again anchored on the closest free singles, pairs or triples from
		// getUnselectBestSeats.
		List<Object> best_seat_min_distance_arr = null;
		boolean isBestSeat = false;
		best_seat_min_distance_arr = this.getBestSeat(seat_count, this.getBestSeatArr(), null);
		if (best_seat_min_distance_arr == null) {
			List<SeatArrBean> all_seat_arr = this.getAllSeatArr();
			best_seat_min_distance_arr = this.getBestSeat(seat_count, all_seat_arr, null);
			if (best_seat_min_distance_arr == null) {
				List<List<SeatArrBean>> unselect_best_seat_arr = this.getUnselectBestSeats(seat_count, all_seat_arr);
				best_seat_min_distance_arr = this.getBestSeat(seat_count, all_seat_arr, unselect_best_seat_arr);
			}

		} else {
			isBestSeat = true;
		}
		if (best_seat_min_distance_arr != null) {
			// Every candidate list ends with its distance as a Double. The loop stops before the
			// last entry so that entry is never cast to SeatArrBean.
			for (int i = 0; i < best_seat_min_distance_arr.size() - 1; i ++) {
				SeatArrBean mSeatArrBean = (SeatArrBean) best_seat_min_distance_arr.get(i);
				MySeat mMySeat = new MySeat(mSeatArrBean.getSeat().getSec(), mSeatArrBean.getLogicRow(), mSeatArrBean.getLogicCol(),
						mSeatArrBean.getSeat().getPr(), mSeatArrBean.getSeat().getPc(), mSeatArrBean.getSeat().getGid(), mSeatArrBean.getSeat().getAid());
				for (int m = 0; m < seats.length; m++) {
					boolean hasFind = false;
					for (int n = 0; n < seats[m].length; n++) {
						// Marks the grid seat whose Lr and Lc match the chosen seat, skipping null
						// cells; the search stops at the first match.
						if (seats[m][n] != null && seats[m][n].getLr().equals(mSeatArrBean.getSeat().getLr()) && seats[m][n].getLc().equals(mSeatArrBean.getSeat().getLc())) {
							hasFind = true;
							this.seats[m][n].setSta("fdlskaj");
							break;
						}
					}
					if (hasFind) {
						break;
					}
				}
				mySeatList.add(mMySeat);
			}
			// The toast only shows when the first, best-area search succeeded.
			if (isBestSeat) {
				ToastUtils.toastShow(context, "已经帮您抢到最佳观影位置");
			}
			//使用旧版归并排序
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(mySeatList, new SeatComparator());
			if (null != pickUpSeatCallBack) {
				pickUpSeatCallBack.markSeat(mySeatList);
			}
		} else {
			ToastUtils.toastShow(context, "没有座位可以推荐");
		}
	}

	private RecommendSeat rSeat;
	private int[][] bestAreaRange;
	
	/**
	 * the recommend seat range
	 */
	private void drawBestAreaRange(){
		// Dashed outline around the best area. The +1 on the bottom-right row and column makes the
		// range inclusive, so the box covers the last cell's full width.
		Paint p = new Paint();
		p.setStyle(Style.STROKE);
		p.setAntiAlias(true);// 设置画笔的锯齿效果
		p.setColor(Color.RED);
		p.setStrokeWidth(1);

		if (bestAreaRange[0][0] == -1 || bestAreaRange[0][1] == -1 || bestAreaRange[1][0] == -1 || bestAreaRange[1][1] == -1) {
			return;
		}

		int bsetAreaLeft = (int) (xOffset + XOFFSET + bestAreaRange[0][1]*cellSize);
		int bestAreaTop = (int) (TEXT_OFFSET+YOFFSET+yOffset + bestAreaRange[0][0]*cellSize);
		int bestAreaRight =  (int) (xOffset + XOFFSET + (bestAreaRange[1][1]+1)*cellSize);
		int bestAreaBottom = (int) (TEXT_OFFSET+YOFFSET+yOffset + (bestAreaRange[1][0]+1)*cellSize);
		RectF r = new RectF(bsetAreaLeft, bestAreaTop, bestAreaRight, bestAreaBottom);
		
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		p.setPathEffect(effects);
		canvas.drawRoundRect(r, 5, 5, p);
	}
	
	/**
	 * the recommend seat range for Thumbnail draw
	 */
	private void drawBestAreaRangeThumbnail(){
		// Thumbnail version of the best-area outline, using thumbnail cell sizes and moved right
		// by the strip width.
		Paint p = new Paint();
		p.setStyle(Style.STROKE);
		p.setAntiAlias(true);// 设置画笔的锯齿效果
		p.setColor(Color.RED);
		p.setStrokeWidth(1);
		
		if (bestAreaRange[0][0] == -1 || bestAreaRange[0][1] == -1 || bestAreaRange[1][0] == -1 || bestAreaRange[1][1] == -1) {
			return;
		}
		
		int bsetAreaLeft = (int) (xyWidth+XOFFSET/THUMBNAIL_RATIO + bestAreaRange[0][1]*cellSizeThumbnail);
		int bestAreaTop = (int) (XOFFSET/THUMBNAIL_RATIO + bestAreaRange[0][0]*cellSizeThumbnail);
		int bestAreaRight =  (int) (xyWidth+XOFFSET/THUMBNAIL_RATIO + (bestAreaRange[1][1]+1)*cellSizeThumbnail);
		int bestAreaBottom = (int) (XOFFSET/THUMBNAIL_RATIO + (bestAreaRange[1][0]+1)*cellSizeThumbnail);
		RectF r = new RectF(bsetAreaLeft, bestAreaTop, bestAreaRight, bestAreaBottom);
		
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		p.setPathEffect(effects);
		canvas.drawRoundRect(r, 5, 5, p);
	}
	
	/**
	 * verify recommend best seat
	 * 
	 * @param best_seat_arr
	 * @return
	 */
	private boolean verifyBestSeat(List<Object> best_seat_arr) {
		// Test-marks the candidates as picked one at a time and checks the single-empty-seat rule
		// after each. If that fails, it runs again over the same seats from the last one back. A
		// seat whose Lr or Lc is larger than the grid bounds resets every candidate and returns
		// false. All candidates are set back to "N" before returning.
		boolean isBestSeat = true;
		for (int i = 0; i < best_seat_arr.size(); i++) {
			SeatBean.RecordBean.StsBean mSeat = ((SeatArrBean) best_seat_arr.get(i)).getSeat();
			if (Integer.parseInt(mSeat.getLr()) > row || Integer.parseInt(mSeat.getLc()) > cell) {
				for (int j = 0; j < best_seat_arr.size(); j++) {
					this.seats[((SeatArrBean) best_seat_arr.get(j)).getLogicRow()][((SeatArrBean) best_seat_arr.get(j)).getLogicCol()].setSta("N");
				}
				return false;
			}
			if (!this.verifySeat(((SeatArrBean) best_seat_arr.get(i)).getLogicRow(), ((SeatArrBean) best_seat_arr.get(i)).getLogicCol())) {
				isBestSeat = false;
				break;
			}

			this.seats[((SeatArrBean) best_seat_arr.get(i)).getLogicRow()][((SeatArrBean) best_seat_arr.get(i)).getLogicCol()].setSta("fdlskaj");

		}
		if (!isBestSeat) {
			for (int i = best_seat_arr.size() - 1; i >= 0; i--) {
				SeatBean.RecordBean.StsBean mSeat = ((SeatArrBean) best_seat_arr.get(i)).getSeat();
				if (Integer.parseInt(mSeat.getLr()) > row || Integer.parseInt(mSeat.getLc()) > cell) {
					for (int j = 0; j < best_seat_arr.size(); j++) {
						this.seats[((SeatArrBean) best_seat_arr.get(j)).getLogicRow()][((SeatArrBean) best_seat_arr.get(j))	.getLogicCol()].setSta("N");
					}
					return false;
				}

				if (!this.verifySeat(((SeatArrBean) best_seat_arr.get(i)).getLogicRow(), ((SeatArrBean) best_seat_arr.get(i)).getLogicCol())) {
					isBestSeat = false;
					break;
				}

				this.seats[((SeatArrBean) best_seat_arr.get(i)).getLogicRow()][((SeatArrBean) best_seat_arr.get(i)).getLogicCol()].setSta("fdlskaj");

			}
		}

		for (int i = 0; i < best_seat_arr.size(); i++) {
			this.seats[((SeatArrBean) best_seat_arr.get(i)).getLogicRow()][((SeatArrBean) best_seat_arr.get(i)).getLogicCol()].setSta("N");
		}

		return isBestSeat;
	}

	/**
	 * @param seat_count
	 * @param seat_arr
	 * @return
	 */
	public List<Object> getBestSeat(int seat_count, List<SeatArrBean> seat_arr, List<List<SeatArrBean>> unselect_best_seat_arr) {
		// Only groups of 1 to 4 seats are supported. Any other count gives null with no search.
		if (seat_count < 1 || seat_count > 4) {
			return null;
		} else {
			return this.getMultiSeatMinDistance(seat_count, seat_arr, unselect_best_seat_arr);
		}
	}

	/**
	 * The full seat list built by RecommendSeat.buildBestSeatArra in setSeatList.
	 */
	public List<SeatArrBean> getAllSeatArr() {
		return rSeat.seatArr;
	}
	
	/**
	 * The seats inside the best area, from the same build.
	 */
	public List<SeatArrBean> getBestSeatArr() {
		return rSeat.bestSeatArr;
	}

	/**
	 * @param seat_count
	 * @param seat_arr
	 * @return 多座情况下,最佳位置集合
	 */
	private List<Object> getMultiSeatMinDistance(int seat_count, List<SeatArrBean> seat_arr, List<List<SeatArrBean>> unselect_best_seat_arr) {
		// Expects nine maps in a fixed order, each with a seat list and its distances: origin
		// first, then eight directions. Each list gets its own candidate search. A non-empty
		// origin result wins at once. Otherwise the direction whose first candidate has the
		// smallest trailing distance is returned.
		List<Map<String, Object>> params = rSeat.getParams(seat_arr);

		List<SeatArrBean> origin = (List<SeatArrBean>) params.get(0).get("origin");
		List<Double> origin_distance = (List<Double>) params.get(0).get("origin_distance");

		List<SeatArrBean> y_bellow = (List<SeatArrBean>) params.get(1).get("y_bellow");
		List<Double> y_bellow_distance = (List<Double>) params.get(1).get("y_bellow_distance");

		List<SeatArrBean> y_above = (List<SeatArrBean>) params.get(2).get("y_above");
		List<Double> y_above_distance = (List<Double>) params.get(2).get("y_above_distance");

		List<SeatArrBean> x_left = (List<SeatArrBean>) params.get(3).get("x_left");
		List<Double> x_left_distance = (List<Double>) params.get(3).get("x_left_distance");

		List<SeatArrBean> x_right = (List<SeatArrBean>) params.get(4).get("x_right");
		List<Double> x_right_distance = (List<Double>) params.get(4).get("x_right_distance");

		List<SeatArrBean> left_bellow = (List<SeatArrBean>) params.get(5).get("left_bellow");
		List<Double> left_bellow_distance = (List<Double>) params.get(5).get("left_bellow_distance");

		List<SeatArrBean> right_bellow = (List<SeatArrBean>) params.get(6).get("right_bellow");
		List<Double> right_bellow_distance = (List<Double>) params.get(6).get("right_bellow_distance");

		List<SeatArrBean> left_above = (List<SeatArrBean>) params.get(7).get("left_above");
		List<Double> left_above_distance = (List<Double>) params.get(7).get("left_above_distance");

		List<SeatArrBean> right_above = (List<SeatArrBean>) params.get(8).get("right_above");
		List<Double> right_above_distance = (List<Double>) params.get(8).get("right_above_distance");

		/*
		 * get the best seats in each direction
		 */
		List<Object> origin_min_distance_arr = this.getMinDistanceArr(seat_arr, origin, origin_distance, seat_count, unselect_best_seat_arr);
		List<Object> y_bellow_min_distance_arr = this.getMinDistanceArr(seat_arr, y_bellow, y_bellow_distance, seat_count, unselect_best_seat_arr);
		Map<String, Object> y_bellow_min_distance = new HashMap<String, Object>();
		if (y_bellow_min_distance_arr.size() > 0) {
			y_bellow_min_distance.put("position", "y_bellow_min_distance");
			y_bellow_min_distance.put("distance", ((List<Object>) y_bellow_min_distance_arr.get(0)).get(((List<Object>) y_bellow_min_distance_arr.get(0)).size() - 1));
		}
		List<Object> y_above_min_distance_arr = this.getMinDistanceArr(seat_arr, y_above, y_above_distance, seat_count, unselect_best_seat_arr);
		Map<String, Object> y_above_min_distance = new HashMap<String, Object>();
		if (y_above_min_distance_arr.size() > 0) {

			y_above_min_distance.put("position", "y_above_min_distance");
			y_above_min_distance.put("distance", ((List<Object>) y_above_min_distance_arr.get(0)).get(((List<Object>) y_above_min_distance_arr.get(0)).size() - 1));
		}

		List<Object> x_left_min_distance_arr = this.getMinDistanceArr(seat_arr, x_left, x_left_distance, seat_count, unselect_best_seat_arr);
		Map<String, Object> x_left_min_distance = new HashMap<String, Object>();
		if (x_left_min_distance_arr.size() > 0) {
			x_left_min_distance.put("position", "x_left_min_distance");
			x_left_min_distance.put("distance", ((List<Object>) x_left_min_distance_arr.get(0)).get(((List<Object>) x_left_min_distance_arr.get(0)).size() - 1));
		}

		List<Object> x_right_min_distance_arr = this.getMinDistanceArr(seat_arr, x_right, x_right_distance, seat_count, unselect_best_seat_arr);
		Map<String, Object> x_right_min_distance = new HashMap<String, Object>();
		if (x_right_min_distance_arr.size() > 0) {
			x_right_min_distance.put("position", "x_right_min_distance");
			x_right_min_distance.put("distance", ((List<Object>) x_right_min_distance_arr.get(0)).get(((List<Object>) x_right_min_distance_arr.get(0)).size() - 1));
		}

		List<Object> left_bellow_min_distance_arr = this.getMinDistanceArr(seat_arr, left_bellow, left_bellow_distance, seat_count, unselect_best_seat_arr);
		Map<String, Object> left_bellow_min_distance = new HashMap<String, Object>();
		if (left_bellow_min_distance_arr.size() > 0) {
			left_bellow_min_distance.put("position", "left_bellow_min_distance");
			left_bellow_min_distance.put("distance", ((List<Object>) left_bellow_min_distance_arr.get(0)).get(((List<Object>) left_bellow_min_distance_arr.get(0)).size() - 1));
		}

		List<Object> right_bellow_min_distance_arr = this.getMinDistanceArr(seat_arr, right_bellow, right_bellow_distance, seat_count, unselect_best_seat_arr);
		Map<String, Object> right_bellow_min_distance = new HashMap<String, Object>();
		if (right_bellow_min_distance_arr.size() > 0) {

			right_bellow_min_distance.put("position", "right_bellow_min_distance");
			right_bellow_min_distance.put("distance", ((List<Object>) right_bellow_min_distance_arr.get(0)).get(((List<Object>) right_bellow_min_distance_arr.get(0))
					.size() - 1));
		}

		List<Object> left_above_min_distance_arr = this.getMinDistanceArr(seat_arr, left_above, left_above_distance, seat_count, unselect_best_seat_arr);
		Map<String, Object> left_above_min_distance = new HashMap<String, Object>();
		if (left_above_min_distance_arr.size() > 0) {

			left_above_min_distance.put("position", "left_above_min_distance");
			left_above_min_distance.put("distance", ((List<Object>) left_above_min_distance_arr.get(0)).get(((List<Object>) left_above_min_distance_arr.get(0)).size() - 1));
		}

		List<Object> right_above_min_distance_arr = this.getMinDistanceArr(seat_arr, right_above, right_above_distance, seat_count, unselect_best_seat_arr);
		Map<String, Object> right_above_min_distance = new HashMap<String, Object>();
		if (right_above_min_distance_arr.size() > 0) {
			right_above_min_distance.put("position", "right_above_min_distance");
			right_above_min_distance.put("distance", ((List<Object>) right_above_min_distance_arr.get(0)).get(((List<Object>) right_above_min_distance_arr.get(0))
					.size() - 1));
		}
		if (origin_min_distance_arr.size() > 0) {
			return (List<Object>) origin_min_distance_arr.get(0);
		}

		List<Map<String, Object>> min_distance_arr = new ArrayList<Map<String, Object>>();
		min_distance_arr.add(y_bellow_min_distance);
		min_distance_arr.add(y_above_min_distance);
		min_distance_arr.add(x_left_min_distance);
		min_distance_arr.add(x_right_min_distance);
		min_distance_arr.add(left_bellow_min_distance);
		min_distance_arr.add(right_bellow_min_distance);
		min_distance_arr.add(left_above_min_distance);
		min_distance_arr.add(right_above_min_distance);

		int index = -1;
		// Start value for the minimum search, so a direction whose distance is 9999 or more is
		// never chosen. If no direction found anything, the result is null.
		double min = 9999;
		for (int i = 0; i < min_distance_arr.size(); i++) {
			if (min_distance_arr.get(i) != null && min_distance_arr.get(i).get("distance") != null && ((Double) min_distance_arr.get(i).get("distance")) < min) {
				index = i;
				min = (Double) min_distance_arr.get(i).get("distance");
			}
		}
		if (index == -1) {
			return null;
		}
		Map<String, Object> min_distance_seat = min_distance_arr.get(index);
		if (min_distance_seat != null && min_distance_seat.get("position") != null && min_distance_seat.get("position").equals("y_bellow_min_distance")) {
			return (List<Object>) y_bellow_min_distance_arr.get(0);
		} else if (min_distance_seat != null && min_distance_seat.get("position") != null && min_distance_seat.get("position").equals("y_above_min_distance")) {
			return (List<Object>) y_above_min_distance_arr.get(0);
		} else if (min_distance_seat != null && min_distance_seat.get("position") != null && min_distance_seat.get("position").equals("x_left_min_distance")) {
			return (List<Object>) x_left_min_distance_arr.get(0);
		} else if (min_distance_seat != null && min_distance_seat.get("position") != null && min_distance_seat.get("position").equals("x_right_min_distance")) {
			return (List<Object>) x_right_min_distance_arr.get(0);
		} else if (min_distance_seat != null && min_distance_seat.get("position") != null && min_distance_seat.get("position").equals("left_bellow_min_distance")) {
			if (left_bellow_min_distance_arr.size() > 1) {
				// For the diagonal directions with two candidates, the getY of the first two seats
				// of candidate 0 is compared. If the first is larger, candidate 0 is returned,
				// otherwise candidate 1.
				if (((SeatArrBean) ((List<Object>) left_bellow_min_distance_arr.get(0)).get(0)).getY() > ((SeatArrBean) ((List<Object>) left_bellow_min_distance_arr
						.get(0)).get(1)).getY()) {
					return (List<Object>) left_bellow_min_distance_arr.get(0);
				} else {
					return (List<Object>) left_bellow_min_distance_arr.get(1);
				}

			} else if (left_bellow_min_distance_arr.size() == 1) {
				return (List<Object>) left_bellow_min_distance_arr.get(0);
			} else {
				return null;
			}

		} else if (min_distance_seat != null && min_distance_seat.get("position") != null && min_distance_seat.get("position").equals("right_bellow_min_distance")) {
			if (right_bellow_min_distance_arr.size() > 1) {
				if (((SeatArrBean) ((List<Object>) right_bellow_min_distance_arr.get(0)).get(0)).getY() > ((SeatArrBean) ((List<Object>) right_bellow_min_distance_arr
						.get(0)).get(1)).getY()) {
					return (List<Object>) right_bellow_min_distance_arr.get(0);
				} else {
					return (List<Object>) right_bellow_min_distance_arr.get(1);
				}

			} else if (right_bellow_min_distance_arr.size() == 1) {
				return (List<Object>) right_bellow_min_distance_arr.get(0);
			} else {
				return null;
			}
		} else if (min_distance_seat != null && min_distance_seat.get("position") != null && min_distance_seat.get("position").equals("left_above_min_distance")) {
			if (left_above_min_distance_arr.size() > 1) {
				if (((SeatArrBean) ((List<Object>) left_above_min_distance_arr.get(0)).get(0)).getY() > ((SeatArrBean) ((List<Object>) left_above_min_distance_arr.get(0))
						.get(1)).getY()) {
					return (List<Object>) left_above_min_distance_arr.get(0);
				} else {
					return (List<Object>) left_above_min_distance_arr.get(1);
				}

			} else if (left_above_min_distance_arr.size() == 1) {
				return (List<Object>) left_above_min_distance_arr.get(0);
			} else {
				return null;
			}
		} else if (min_distance_seat != null && min_distance_seat.get("position") != null && min_distance_seat.get("position").equals("right_above_min_distance")) {
			if (right_above_min_distance_arr.size() > 1) {
				if (((SeatArrBean) ((List<Object>) right_above_min_distance_arr.get(0)).get(0)).getY() > ((SeatArrBean) ((List<Object>) right_above_min_distance_arr
						.get(0)).get(1)).getY()) {
					return (List<Object>) right_above_min_distance_arr.get(0);
				} else {
					return (List<Object>) right_above_min_distance_arr.get(1);
				}

			} else if (right_above_min_distance_arr.size() == 1) {
				return (List<Object>) right_above_min_distance_arr.get(0);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * @param seat_arr
	 * @param obj_arr
	 * @param obj_arr_distance
	 * @return
	 */
	private List<Object> getMinDistanceArr(List<SeatArrBean> seat_arr, List<SeatArrBean> obj_arr, List<Double> obj_arr_distance, int seat_count,
			List<List<SeatArrBean>> unselect_best_seat_arr) {
		// Each candidate is a list of SeatArrBean followed by one Double distance. Sorts
		// obj_arr_distance in place, tries groups around every enabled seat at the smallest
		// distance, and if none pass verifyBestSeat removes that one distance and recurses. Each
		// recursion shrinks the list by one, so it ends when the list is empty.
		List<Object> obj_arr_min_distance_arr = new ArrayList<Object>();
		// 1 selected
		if (seat_count == 1) {
			if (obj_arr_distance.size() > 0) {
				Collections.sort(obj_arr_distance);
				double obj_arr_min_distance_temp = obj_arr_distance.get(0);
				List<Object> one_seat = new ArrayList<Object>();
				for (int i = 0; i < obj_arr.size(); i++) {
					// Single seat: the first enabled seat at the smallest distance, kept only if
					// verifyBestSeat accepts it.
					if (obj_arr_min_distance_temp == obj_arr.get(i).getDistance() && obj_arr.get(i).isEnable()) {
						one_seat.add(obj_arr.get(i));
						break;
					}
				}
				if (one_seat.size() > 0) {
					if (verifyBestSeat(one_seat)) {
						one_seat.add(obj_arr_min_distance_temp);
						obj_arr_min_distance_arr.add(one_seat);
					}
				}
				if (obj_arr_min_distance_arr.size() == 0) {
					// The double is boxed, so this is List.remove(Object) and drops one matching
					// entry, not the entry at an index.
					obj_arr_distance.remove(obj_arr_min_distance_temp);
					return this.getMinDistanceArr(seat_arr, obj_arr, obj_arr_distance, seat_count, unselect_best_seat_arr);
				} else {
					return obj_arr_min_distance_arr;
				}

			} else {
				return obj_arr_min_distance_arr;
			}
			// 2 selected
		} else if (seat_count == 2) {
			if (unselect_best_seat_arr != null) {

				// Anchored pass for two seats: takes the first closest free single and pairs it
				// with an enabled seat one X to its right or left in the same Y, using the first
				// one found.
				SeatArrBean one_seat_test = unselect_best_seat_arr.get(0).get(0);
				List<Object> tow_seat_best = new ArrayList<Object>();
				List<SeatArrBean> left_right_seat = new ArrayList<SeatArrBean>();
				for (int x = 0; x < seat_arr.size(); x++) {
					if (seat_arr.get(x).isEnable() && seat_arr.get(x).getX() - 1 == one_seat_test.getX() && seat_arr.get(x).getY() == one_seat_test.getY()) {
						left_right_seat.add(seat_arr.get(x));
					}
					if (seat_arr.get(x).isEnable() && seat_arr.get(x).getX() == one_seat_test.getX() - 1 && seat_arr.get(x).getY() == one_seat_test.getY()) {
						left_right_seat.add(seat_arr.get(x));
					}
				}
				if (left_right_seat.size() > 0) {
					tow_seat_best.add(left_right_seat.get(0));
					tow_seat_best.add(one_seat_test);
					if (verifyBestSeat(tow_seat_best)) {
						tow_seat_best.add(one_seat_test.getDistance());
						obj_arr_min_distance_arr.add(tow_seat_best);
						return obj_arr_min_distance_arr;
					}
				}

			}

			if (obj_arr_distance.size() > 0) {
				Collections.sort(obj_arr_distance);
				double min_distance_two = obj_arr_distance.get(0);
				for (int i = 0; i < obj_arr.size(); i++) {
					if (min_distance_two == obj_arr.get(i).getDistance() && obj_arr.get(i).isEnable()) {
						int i_index = obj_arr.get(i).getIndex();
						List<Object> tow_seat = new ArrayList<Object>();
						// Neighbours are taken by position in seat_arr around the seat's index and
						// checked only for the same getY. The left neighbour is tried first, and
						// the right one only if the left gives nothing.
						if (i_index > 0 && seat_arr.get(i_index - 1).isEnable() && seat_arr.get(i_index - 1).getY() == obj_arr.get(i).getY()) {
							List<Object> temp = new ArrayList<Object>();
							temp.add(seat_arr.get(i_index - 1));
							temp.add(obj_arr.get(i));

							if (verifyBestSeat(temp)) {
								tow_seat.add(seat_arr.get(i_index - 1));
								tow_seat.add(obj_arr.get(i));
							}
						}

						if (tow_seat.size() == 0 && i_index + 1 < seat_arr.size() && seat_arr.get(i_index + 1).isEnable() && seat_arr.get(i_index + 1).getY() == obj_arr
								.get(i).getY()) {
							List<Object> temp = new ArrayList<Object>();
							temp.add(seat_arr.get(i_index + 1));
							temp.add(obj_arr.get(i));
							if (verifyBestSeat(temp)) {
								tow_seat.add(seat_arr.get(i_index + 1));
								tow_seat.add(obj_arr.get(i));
							}
						}

						if (tow_seat.size() > 0) {
							tow_seat.add(min_distance_two);
							obj_arr_min_distance_arr.add(tow_seat);

						}
					}
				}
				// get two seat
				if (obj_arr_min_distance_arr.size() == 0) {
					obj_arr_distance.remove(min_distance_two);
					return getMinDistanceArr(seat_arr, obj_arr, obj_arr_distance, seat_count, unselect_best_seat_arr);

				} else {
					return obj_arr_min_distance_arr;
				}

			} else {
				return obj_arr_min_distance_arr;
			}
			// 3 selected
		} else if (seat_count == 3) {
			if (unselect_best_seat_arr != null) {
				// build three seats

				List<Object> three_seat_best = new ArrayList<Object>();
				List<SeatArrBean> left_right_seat = new ArrayList<SeatArrBean>();
				// Anchored pass for three seats. A pair is extended by one enabled seat found next
				// to it in the same Y. A single gets two seats on its left, or failing that two on
				// its right, and a later match overwrites an earlier one in the list.
				if (unselect_best_seat_arr.get(0).size() == 2) {

					for (int x = 0; x < seat_arr.size(); x++) {

						if (unselect_best_seat_arr.get(0).get(0).getX() < unselect_best_seat_arr.get(0).get(1).getX()) {
							if (unselect_best_seat_arr.get(0).get(0).getY() == seat_arr.get(x).getY()
									&& unselect_best_seat_arr.get(0).get(0).getX() == seat_arr.get(x).getX() + 1 && seat_arr.get(x).isEnable()) {
								left_right_seat.add(seat_arr.get(x));
							}
						} else {
							if (unselect_best_seat_arr.get(0).get(1).getY() == seat_arr.get(x).getY()
									&& unselect_best_seat_arr.get(0).get(1).getX() == seat_arr.get(x).getX() + 1 && seat_arr.get(x).isEnable()) {
								left_right_seat.add(seat_arr.get(x));
							}
						}
						if (unselect_best_seat_arr.get(0).get(0).getX() > unselect_best_seat_arr.get(0).get(1).getX()) {
							if (unselect_best_seat_arr.get(0).get(0).getY() == seat_arr.get(x).getY()
									&& unselect_best_seat_arr.get(0).get(0).getY() == seat_arr.get(x).getX() - 1 && seat_arr.get(x).isEnable()) {
								left_right_seat.add(seat_arr.get(x));
							}
						} else {
							if (unselect_best_seat_arr.get(0).get(1).getY() == seat_arr.get(x).getY()
									&& unselect_best_seat_arr.get(0).get(1).getX() == seat_arr.get(x).getX() - 1 && seat_arr.get(x).isEnable()) {
								left_right_seat.add(seat_arr.get(x));
							}
						}

					}
					if (left_right_seat.size() > 0) {
						three_seat_best.add(left_right_seat.get(0));
						three_seat_best.add(unselect_best_seat_arr.get(0).get(0));
						three_seat_best.add(unselect_best_seat_arr.get(0).get(1));

						if (verifyBestSeat(three_seat_best)) {
							three_seat_best.add(unselect_best_seat_arr.get(0).get(0).getDistance());
							obj_arr_min_distance_arr.add(three_seat_best);
							return obj_arr_min_distance_arr;
						}
					}
				} else if (unselect_best_seat_arr.get(0).size() == 1) {
					for (int x = 0; x < seat_arr.size(); x++) {

						if (x > 0 && seat_arr.get(x - 1).getY() == seat_arr.get(x).getY() && seat_arr.get(x).getY() == unselect_best_seat_arr.get(0).get(0).getY()
								&& seat_arr.get(x - 1).isEnable() && seat_arr.get(x).isEnable()) {// left
							if (unselect_best_seat_arr.get(0).get(0).getX() == seat_arr.get(x).getX() + 1
									&& unselect_best_seat_arr.get(0).get(0).getX() == seat_arr.get(x - 1).getX() + 2) {
								three_seat_best.add(seat_arr.get(x - 1));
								three_seat_best.add(seat_arr.get(x));
								three_seat_best.add(unselect_best_seat_arr.get(0).get(0));

							}
						}

						if (x + 1 < seat_arr.size() && seat_arr.get(x + 1).getY() == seat_arr.get(x).getY() && seat_arr.get(x).getY() == unselect_best_seat_arr.get(0)
								.get(0).getY() && seat_arr.get(x + 1).isEnable() && seat_arr.get(x).isEnable()) {// right
							if (unselect_best_seat_arr.get(0).get(0).getX() == seat_arr.get(x).getX() - 1
									&& unselect_best_seat_arr.get(0).get(0).getX() == seat_arr.get(x + 1).getX() - 2) {
								three_seat_best.add(seat_arr.get(x + 1));
								three_seat_best.add(seat_arr.get(x));
								three_seat_best.add(unselect_best_seat_arr.get(0).get(0));

							}
						}

					}
					if (three_seat_best.size() > 0) {
						if (verifyBestSeat(three_seat_best)) {
							three_seat_best.add(unselect_best_seat_arr.get(0).get(0).getDistance());
							obj_arr_min_distance_arr.add(three_seat_best);
							return obj_arr_min_distance_arr;
						}
					}

				}
			}

			if (obj_arr_distance.size() > 0) {
				Collections.sort(obj_arr_distance);
				double min_distance_three = obj_arr_distance.get(0);
				for (int i = 0; i < obj_arr.size(); i++) {
					if (min_distance_three == obj_arr.get(i).getDistance() && obj_arr.get(i).isEnable()) {
						int i_index = obj_arr.get(i).getIndex();
						List<Object> three_seat = new ArrayList<Object>();
						// General three-seat search, in order: one seat on each side; then two to
						// the right when the left neighbour is disabled; then two to the left when
						// the right neighbour is disabled. All seats must share the seat's getY.
						if (i_index > 0 && seat_arr.get(i_index - 1).isEnable() && i_index + 1 < seat_arr.size() && seat_arr.get(i_index + 1).isEnable()
								&& seat_arr.get(i_index + 1).getY() == seat_arr.get(i_index - 1).getY() && seat_arr.get(i_index + 1).getY() == obj_arr.get(i).getY()) {// both sides
							List<Object> temp = new ArrayList<Object>();
							temp.add(seat_arr.get(i_index - 1));
							temp.add(obj_arr.get(i));
							temp.add(seat_arr.get(i_index + 1));
							if (verifyBestSeat(temp)) {
								three_seat.add(seat_arr.get(i_index - 1));
								three_seat.add(obj_arr.get(i));
								three_seat.add(seat_arr.get(i_index + 1));

							}
						}
						if (three_seat.size() == 0 && i_index > 0 && seat_arr.get(i_index - 1).isEnable() == false) {

							// An exception from the lookups here skips to the next seat in
							// obj_arr.
							try {
								if (seat_arr.get(i_index + 1).isEnable() && i_index + 2 < seat_arr.size() && seat_arr.get(i_index + 2).isEnable()
										&& seat_arr.get(i_index + 1).getY() == seat_arr.get(i_index + 2).getY() && seat_arr.get(i_index + 2).getY() == obj_arr.get(i)
												.getY()// right
								) {
									List<Object> temp = new ArrayList<Object>();
									temp.add(obj_arr.get(i));
									temp.add(seat_arr.get(i_index + 1));
									temp.add(seat_arr.get(i_index + 2));
									if (verifyBestSeat(temp)) {
										three_seat.add(obj_arr.get(i));
										three_seat.add(seat_arr.get(i_index + 1));
										three_seat.add(seat_arr.get(i_index + 2));

									}
								}
							} catch (Exception e) {
								continue;
							}

						}

						if (three_seat.size() == 0 && i_index + 1 < seat_arr.size() && seat_arr.get(i_index + 1).isEnable() == false) {
							if (i_index - 1 > 0 && seat_arr.get(i_index - 1).isEnable() && seat_arr.get(i_index - 2).isEnable()
									&& seat_arr.get(i_index - 1).getY() == seat_arr.get(i_index - 2).getY() && seat_arr.get(i_index - 2).getY() == obj_arr.get(i)
											.getY()// left
							) {
								List<Object> temp = new ArrayList<Object>();
								temp.add(obj_arr.get(i));
								temp.add(seat_arr.get(i_index - 1));
								temp.add(seat_arr.get(i_index - 2));
								if (verifyBestSeat(temp)) {

									three_seat.add(obj_arr.get(i));
									three_seat.add(seat_arr.get(i_index - 1));
									three_seat.add(seat_arr.get(i_index - 2));

								}
							}
						}

						if (three_seat.size() > 0) {
							three_seat.add(min_distance_three);
							obj_arr_min_distance_arr.add(three_seat);
						}

					}
				}
				// get three seat
				if (obj_arr_min_distance_arr.size() == 0) {
					obj_arr_distance.remove(min_distance_three);
					return getMinDistanceArr(seat_arr, obj_arr, obj_arr_distance, seat_count, unselect_best_seat_arr);

				} else {
					return obj_arr_min_distance_arr;
				}
			} else {
				return obj_arr_min_distance_arr;
			}
			// 4 selected
		} else if (seat_count == 4) {
			if (unselect_best_seat_arr != null) {
				// Anchored pass for four seats: a triple gets one enabled seat just left of its
				// first seat or just right of its third. A pair gets two enabled seats on its left
				// or two on its right.
				if (unselect_best_seat_arr.get(0).size() == 3) {
					List<Object> four_seat_best = new ArrayList<Object>();
					List<SeatArrBean> left_right_seat = new ArrayList<SeatArrBean>();
					for (int x = 0; x < seat_arr.size(); x++) {
						if (seat_arr.get(x).isEnable() && seat_arr.get(x).getX() == unselect_best_seat_arr.get(0).get(0).getX() - 1
								&& seat_arr.get(x).getY() == unselect_best_seat_arr.get(0).get(0).getY()) {
							left_right_seat.add(seat_arr.get(x));
						}
						if (seat_arr.get(x).isEnable() && seat_arr.get(x).getX() == unselect_best_seat_arr.get(0).get(2).getX() + 1
								&& seat_arr.get(x).getY() == unselect_best_seat_arr.get(0).get(2).getY()) {
							left_right_seat.add(seat_arr.get(x));
						}

					}

					if (left_right_seat.size() > 0) {

						four_seat_best.add(left_right_seat.get(0));
						four_seat_best.add(unselect_best_seat_arr.get(0).get(0));
						four_seat_best.add(unselect_best_seat_arr.get(0).get(1));
						four_seat_best.add(unselect_best_seat_arr.get(0).get(2));

						if (verifyBestSeat(four_seat_best)) {
							four_seat_best.add(unselect_best_seat_arr.get(0).get(0).getDistance());
							obj_arr_min_distance_arr.add(four_seat_best);
							return obj_arr_min_distance_arr;
						}
					}
				} else if (unselect_best_seat_arr.get(0).size() == 2) {

					List<Object> four_seat_best = new ArrayList<Object>();
					List<SeatArrBean> left_right_seat = new ArrayList<SeatArrBean>();
					for (int x = 0; x < seat_arr.size(); x++) {

						if (x + 1 < seat_arr.size() && unselect_best_seat_arr.get(0).get(0).getY() == seat_arr.get(x + 1).getY()
								&& unselect_best_seat_arr.get(0).get(0).getY() == seat_arr.get(x).getY()
								&& unselect_best_seat_arr.get(0).get(0).getX() == seat_arr.get(x).getX() + 2
								&& unselect_best_seat_arr.get(0).get(0).getX() == seat_arr.get(x + 1).getX() + 1 && seat_arr.get(x).isEnable()
								&& seat_arr.get(x + 1).isEnable()) {
							left_right_seat.add(seat_arr.get(x));
							left_right_seat.add(seat_arr.get(x + 1));

						}
						if (x + 1 < seat_arr.size() && unselect_best_seat_arr.get(0).get(1).getY() == seat_arr.get(x + 1).getY()
								&& unselect_best_seat_arr.get(0).get(1).getY() == seat_arr.get(x).getY()
								&& unselect_best_seat_arr.get(0).get(1).getX() == seat_arr.get(x).getX() - 1
								&& unselect_best_seat_arr.get(0).get(1).getX() == seat_arr.get(x + 1).getX() - 2 && seat_arr.get(x).isEnable()
								&& seat_arr.get(x + 1).isEnable()) {
							left_right_seat.add(seat_arr.get(x));
							left_right_seat.add(seat_arr.get(x + 1));
						}

					}
					if (left_right_seat.size() > 0) {

						four_seat_best.add(left_right_seat.get(0));
						four_seat_best.add(left_right_seat.get(1));
						four_seat_best.add(unselect_best_seat_arr.get(0).get(0));
						four_seat_best.add(unselect_best_seat_arr.get(0).get(1));

						if (verifyBestSeat(four_seat_best)) {
							four_seat_best.add(unselect_best_seat_arr.get(0).get(0).getDistance());
							obj_arr_min_distance_arr.add(four_seat_best);
							return obj_arr_min_distance_arr;
						}
					}

				}
			}

			if (obj_arr_distance.size() > 0) {
				Collections.sort(obj_arr_distance);
				double min_distance_four = obj_arr_distance.get(0);
				for (int i = 0; i < obj_arr.size(); i++) {
					if (min_distance_four == obj_arr.get(i).getDistance() && obj_arr.get(i).isEnable()) {
						int i_index = obj_arr.get(i).getIndex();
						List<Object> four_seat = new ArrayList<Object>();
						// General four-seat windows, tried in order: two left and one right, one
						// left and two right, three left, three right. The first window that
						// passes verifyBestSeat is kept.
						if (i_index + 1 < seat_arr.size() && i_index > 1 && seat_arr.get(i_index - 1).isEnable() && seat_arr.get(i_index - 2).isEnable()
								&& seat_arr.get(i_index + 1).isEnable() && seat_arr.get(i_index - 1).getY() == seat_arr.get(i_index - 2).getY()
								&& seat_arr.get(i_index + 1).getY() == obj_arr.get(i).getY() && seat_arr.get(i_index - 2).getY() == seat_arr.get(i_index + 1).getY()) {
							List<Object> temp = new ArrayList<Object>();
							temp.add(seat_arr.get(i_index - 2));
							temp.add(seat_arr.get(i_index - 1));
							temp.add(obj_arr.get(i));
							temp.add(seat_arr.get(i_index + 1));
							if (verifyBestSeat(temp)) {
								four_seat.add(seat_arr.get(i_index - 2));
								four_seat.add(seat_arr.get(i_index - 1));
								four_seat.add(obj_arr.get(i));
								four_seat.add(seat_arr.get(i_index + 1));
							}
						}
						if (four_seat.size() == 0 && i_index + 2 < seat_arr.size() && i_index > 0 && seat_arr.get(i_index - 1).isEnable() && seat_arr.get(i_index + 1)
								.isEnable() && seat_arr.get(i_index + 2).isEnable() && seat_arr.get(i_index - 1).getY() == seat_arr.get(i_index + 1).getY()
								&& seat_arr.get(i_index + 1).getY() == obj_arr.get(i).getY() && seat_arr.get(i_index + 2).getY() == seat_arr.get(i_index + 1).getY()) {
							List<Object> temp = new ArrayList<Object>();
							temp.add(seat_arr.get(i_index - 1));
							temp.add(obj_arr.get(i));
							temp.add(seat_arr.get(i_index + 1));
							temp.add(seat_arr.get(i_index + 2));
							if (verifyBestSeat(temp)) {
								four_seat.add(seat_arr.get(i_index - 1));
								four_seat.add(obj_arr.get(i));
								four_seat.add(seat_arr.get(i_index + 1));
								four_seat.add(seat_arr.get(i_index + 2));
							}
						}

						if (four_seat.size() == 0 && i_index < seat_arr.size() && i_index > 2 && seat_arr.get(i_index - 2).isEnable() && seat_arr.get(i_index - 3)
								.isEnable() && seat_arr.get(i_index - 1).isEnable() && seat_arr.get(i_index - 2).getY() == seat_arr.get(i_index - 1).getY()
								&& seat_arr.get(i_index - 1).getY() == obj_arr.get(i).getY() && seat_arr.get(i_index - 2).getY() == seat_arr.get(i_index - 3).getY()) {
							List<Object> temp = new ArrayList<Object>();
							temp.add(obj_arr.get(i));
							temp.add(seat_arr.get(i_index - 1));
							temp.add(seat_arr.get(i_index - 2));
							temp.add(seat_arr.get(i_index - 3));
							if (verifyBestSeat(temp)) {
								four_seat.add(obj_arr.get(i));
								four_seat.add(seat_arr.get(i_index - 1));
								four_seat.add(seat_arr.get(i_index - 2));
								four_seat.add(seat_arr.get(i_index - 3));
							}

						}
						if (four_seat.size() == 0 && i_index + 3 < seat_arr.size() && seat_arr.get(i_index + 1).isEnable() && seat_arr.get(i_index + 2).isEnable()
								&& seat_arr.get(i_index + 3).isEnable() && seat_arr.get(i_index + 1).getY() == seat_arr.get(i_index + 2).getY()
								&& seat_arr.get(i_index + 1).getY() == obj_arr.get(i).getY() && seat_arr.get(i_index + 2).getY() == seat_arr.get(i_index + 3).getY()) {
							List<Object> temp = new ArrayList<Object>();
							temp.add(obj_arr.get(i));
							temp.add(seat_arr.get(i_index + 1));
							temp.add(seat_arr.get(i_index + 2));
							temp.add(seat_arr.get(i_index + 3));
							if (verifyBestSeat(temp)) {
								four_seat.add(obj_arr.get(i));
								four_seat.add(seat_arr.get(i_index + 1));
								four_seat.add(seat_arr.get(i_index + 2));
								four_seat.add(seat_arr.get(i_index + 3));
							}
						}

						if (four_seat.size() > 0) {
							four_seat.add(min_distance_four);
							obj_arr_min_distance_arr.add(four_seat);
						}
					}
				}
				// get four seat
				if (obj_arr_min_distance_arr.size() == 0) {
					obj_arr_distance.remove(min_distance_four);
					return getMinDistanceArr(seat_arr, obj_arr, obj_arr_distance, seat_count, unselect_best_seat_arr);

				} else {
					return obj_arr_min_distance_arr;
				}

			} else {
				return obj_arr_min_distance_arr;
			}
		} else {
			return obj_arr_min_distance_arr;
		}

	}

	/**
	 * 找出距离最小的可选单座、连座组合，作为推荐的起点
	 */
	private List<List<SeatArrBean>> getUnselectBestSeats(int seat_count, List<SeatArrBean> seat_arr) {
		// For 2 seats, returns the closest free singles. For 3, returns the pairs with the
		// smallest summed distance, or the first closest single if there are no pairs. For 4,
		// returns the triples with the smallest summed distance, or else the pairs. A count of 1,
		// or no free seat, gives null.
		List<List<SeatArrBean>> min_distance_unselect_seat = new ArrayList<List<SeatArrBean>>();
		// Only enabled seats count. Groups are built from neighbours in this filtered list, so two
		// seats next to each other here form a pair only if their getY matches and their getX
		// differs by exactly 1.
		List<SeatArrBean> unselect_seats = new ArrayList<SeatArrBean>();
		List<Double> distance_arr = new ArrayList<Double>();
		for (int i = 0; i < seat_arr.size(); i++) {
			if (seat_arr.get(i).isEnable()) {
				unselect_seats.add(seat_arr.get(i));
				distance_arr.add(seat_arr.get(i).getDistance());
			}
		}
		if (unselect_seats.size() == 0) {
			return null;
		}

		if (seat_count == 2) {
			Collections.sort(distance_arr);
			double min_distance = distance_arr.get(0);
			List<SeatArrBean> one_seat_arr = new ArrayList<SeatArrBean>();
			for (int i = 0; i < unselect_seats.size(); i++) {
				if (min_distance == unselect_seats.get(i).getDistance()) {
					one_seat_arr.add(unselect_seats.get(i));
				}
			}
			if (one_seat_arr.size() == 0) {
				return null;
			} else {
				min_distance_unselect_seat.add(one_seat_arr);
			}
		} else if (seat_count == 3) {
			Collections.sort(distance_arr);
			double min_distance = distance_arr.get(0);

			List<Map<String, Object>> tow_seat_group = new ArrayList<Map<String, Object>>();
			List<Double> tow_seat_distance_arr = new ArrayList<Double>();
			List<SeatArrBean> one_seat_arr = new ArrayList<SeatArrBean>();
			for (int i = 0; i < unselect_seats.size(); i++) {

				if (i + 1 < unselect_seats.size() && unselect_seats.get(i).getY() == unselect_seats.get(i + 1).getY()
						&& unselect_seats.get(i).getX() == unselect_seats.get(i + 1).getX() - 1) {
					List<SeatArrBean> tow_seat_arr = new ArrayList<SeatArrBean>();
					tow_seat_arr.add(unselect_seats.get(i));
					tow_seat_arr.add(unselect_seats.get(i + 1));
					// The group distance is the sum of its seats' distances. Every group with the
					// smallest sum is returned, so several ties can come back.
					double pairDistance = unselect_seats.get(i).getDistance() + unselect_seats.get(i + 1).getDistance();
					tow_seat_distance_arr.add(pairDistance);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("distance", pairDistance);
					map.put("tow_seat_arr", tow_seat_arr);
					tow_seat_group.add(map);
				}

				if (min_distance == unselect_seats.get(i).getDistance()) {
					one_seat_arr.add(unselect_seats.get(i));
				}
			}
			if (tow_seat_group.size() == 0) {
				if (one_seat_arr.size() == 0) {
					return null;
				} else {
					// When no pair exists, only the first closest single is returned, as a
					// one-element view of one_seat_arr.
					min_distance_unselect_seat.add(one_seat_arr.subList(0, 1));
				}
			} else {
				Collections.sort(tow_seat_distance_arr);
				double min_distance_pair = tow_seat_distance_arr.get(0);

				for (int i = 0; i < tow_seat_group.size(); i++) {
					if (min_distance_pair == (Double) tow_seat_group.get(i).get("distance")) {
						min_distance_unselect_seat.add((List<SeatArrBean>) tow_seat_group.get(i).get("tow_seat_arr"));

					}
				}
			}

		} else if (seat_count == 4) {
			List<Map<String, Object>> three_seat_group = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> tow_seat_group = new ArrayList<Map<String, Object>>();
			List<Double> triple_distance_arr = new ArrayList<Double>();
			List<Double> pair_distance_arr = new ArrayList<Double>();
			for (int i = 0; i < unselect_seats.size(); i++) {
				// Triples need three neighbouring entries in the same getY with getX stepping by
				// 1. Pairs are collected at the same time and used only when no triple exists.
				if (i + 2 < unselect_seats.size() && unselect_seats.get(i).getY() == unselect_seats.get(i + 1).getY()
						&& unselect_seats.get(i).getY() == unselect_seats.get(i + 2).getY() && unselect_seats.get(i).getX() == unselect_seats.get(i + 1).getX() - 1
						&& unselect_seats.get(i).getX() == unselect_seats.get(i + 2).getX() - 2) {
					List<SeatArrBean> three_seat_arr = new ArrayList<SeatArrBean>();
					three_seat_arr.add(unselect_seats.get(i));
					three_seat_arr.add(unselect_seats.get(i + 1));
					three_seat_arr.add(unselect_seats.get(i + 2));
					double tripleDistance = unselect_seats.get(i).getDistance() + unselect_seats.get(i + 1).getDistance() + unselect_seats.get(i + 2).getDistance();

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("distance", tripleDistance);
					map.put("three_seat_arr", three_seat_arr);
					three_seat_group.add(map);
					triple_distance_arr.add(tripleDistance);
				}

				if (i + 1 < unselect_seats.size() && unselect_seats.get(i).getY() == unselect_seats.get(i + 1).getY()
						&& unselect_seats.get(i).getX() == unselect_seats.get(i + 1).getX() - 1) {
					List<SeatArrBean> tow_seat_arr = new ArrayList<SeatArrBean>();
					tow_seat_arr.add(unselect_seats.get(i));
					tow_seat_arr.add(unselect_seats.get(i + 1));
					double pairDistance = unselect_seats.get(i).getDistance() + unselect_seats.get(i + 1).getDistance();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("distance", pairDistance);
					map.put("tow_seat_arr", tow_seat_arr);
					tow_seat_group.add(map);
					pair_distance_arr.add(pairDistance);
				}
			}
			if (three_seat_group.size() == 0) {
				if (tow_seat_group.size() == 0) {
					return null;
				} else {
					Collections.sort(pair_distance_arr);
					double min_distance_pair = pair_distance_arr.get(0);
					for (int i = 0; i < tow_seat_group.size(); i++) {
						if ((Double) tow_seat_group.get(i).get("distance") == min_distance_pair) {
							min_distance_unselect_seat.add((List<SeatArrBean>) tow_seat_group.get(i).get("tow_seat_arr"));
						}
					}
				}
			} else {
				Collections.sort(triple_distance_arr);
				double min_distance_triple = triple_distance_arr.get(0);
				for (int i = 0; i < three_seat_group.size(); i++) {
					if ((Double) three_seat_group.get(i).get("distance") == min_distance_triple) {
						min_distance_unselect_seat.add((List<SeatArrBean>) three_seat_group.get(i).get("three_seat_arr"));
					}
				}

			}
		}
		if (min_distance_unselect_seat.size() < 1) {
			return null;
		} else {
			return min_distance_unselect_seat;
		}
	}

}
