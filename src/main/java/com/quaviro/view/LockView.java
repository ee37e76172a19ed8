/*
 * Draws a square grid of circle bitmaps and lets the user trace a path through them. onTouchEvent
 * maps each finger position to a cell index (row * gridSize + col) and appends newly hit cells to
 * currentPath. When connectCrossingPoint is on, it also inserts the cells lying between the last
 * cell and the new one. updatePath turns the path into circle images and line end points, which
 * onDraw paints. On finger up the path goes to the PointPathListener, and showCorrect, clearPath
 * and setPath restyle or replace what is shown. All coordinates derive from gridSize and from
 * gridLength, which onMeasure sets.
 */
package com.quaviro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinono.app.AppResources;
import com.prinono.app.DensityUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 锁屏密码手势面板控件
 */
public class LockView extends View {

	private Bitmap currentBitmap; // 当前密码使用的图片
	private Bitmap correctBitmap; // 正确密码使用图片
	private Bitmap errorBitmap; // 错误时候的图片
	private Bitmap selectBitmap; // 选中的密码图片
	private Bitmap[] circleBitmap; // 圆点的图片

	private Rect[] circleRect; // 圆点的位置
	private Paint pathPaint; // 画笔画路径

	private int circleWdith; // 圆图片的宽度
	private int path_color_normal; // 正常画笔画出的颜色
	private int path_color_error; // 错误时画笔画出的颜色
	private int gridSize = DEFAULT_GRID_SIZE; // 点的个数 1个 表示 1X1
	private int gridLength = 0; // 设置控件图片的大小
	
	private static final int DEFAULT_GRID_SIZE = 3; // 默认表格大小

	private Queue<Integer> currentPath; // 路径位置按顺序排列
	private Queue<Integer> pathOrder; // 记录点的顺序
	/**
	 * Holds segment end points in (start, end) pairs for onDraw. A lone point means only the line
	 * to the finger gets drawn.
	 */
	private Queue<Point> pathPoints; // 画出的点的路径使用画笔画图
	/**
	 * -1 means there is no finger trail. While a finger is down, both hold the raw touch position.
	 */
	private int wildX = -1, wildY = -1; // 随着手指滑动，当前的x,y坐标
	/**
	 * Gap from a cell's top-left corner to its circle's top-left corner, which centres the bitmap
	 * in the cell.
	 */
	private int offset; // 计算圆点出来的偏移量 
	private PointPathListener pathListener;
	private boolean connectCrossingPoint = false; // 是否自动穿针引线
    public boolean actionEnable	= true;

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		path_color_normal = context.getResources().getColor(
				AppResources.ColorResources.lock_view_path_color);
		path_color_error = context.getResources().getColor(
				AppResources.ColorResources.lock_view_error_color);
		correctBitmap = BitmapFactory.decodeResource(getResources(),
				AppResources.DrawableResources.lock_screen_circle_normal);
		errorBitmap = BitmapFactory.decodeResource(getResources(),
				AppResources.DrawableResources.lock_screen_circle_error);
		selectBitmap = BitmapFactory.decodeResource(getResources(),
				AppResources.DrawableResources.lock_screen_circle_selected);
		currentBitmap = selectBitmap;
		currentPath = new LinkedList<Integer>();
		pathOrder = new LinkedList<Integer>();
		pathPoints = new LinkedList<Point>();

		pathPaint = new Paint();

		// circleBitmap等存储图片的需要准备
		updateDrawableNodes();
	}
	// 更新路径，更新显示路径图，更新路径图片
	private void updatePath(Queue<Integer> path) {
		// Rebuilds pathOrder and pathPoints from the given path and gives each path cell
		// currentBitmap. Cells outside the path keep whatever bitmap they already had.
		pathOrder = new LinkedList<Integer>();
		pathPoints = new LinkedList<Point>();

		for (int p : path) {
			circleBitmap[p] = currentBitmap;
			pathOrder.offer(new Integer(p));
		}

		Iterator<Integer> iterator = path.iterator();
		int last = 0, i = 0;
		Point linePoint;
		if (path.size() > 0) {
			i = iterator.next();
			// Cell centre is the column times the cell width plus half a cell, and the same for
			// the row. With gridLength 900 and gridSize 3, cell 5 (row 1, column 2) lands at (750,
			// 450).
			linePoint = new Point(i % gridSize * gridLength / gridSize
					+ gridLength / (gridSize * 2), i / gridSize * gridLength
					/ gridSize + gridLength / (gridSize * 2));

			pathPoints.offer(linePoint);

			if (iterator.hasNext()) {
				i = iterator.next();
				linePoint = new Point(i % gridSize * gridLength / gridSize
						+ gridLength / (gridSize * 2), i / gridSize
						* gridLength / gridSize + gridLength / (gridSize * 2));

				pathPoints.offer(linePoint);
			}
		}
		// Each later cell adds the previous centre and then its own, so path 0,1,2 yields the
		// pairs (0,1) and (1,2).
		while (iterator.hasNext()) {
			last = i;
			i = iterator.next();
			Point prePoint = new Point(last % gridSize * gridLength / gridSize
					+ gridLength / (gridSize * 2), last / gridSize
					* gridLength / gridSize + gridLength / (gridSize * 2));
			linePoint = new Point(i % gridSize * gridLength / gridSize
					+ gridLength / (gridSize * 2), i / gridSize * gridLength
					/ gridSize + gridLength / (gridSize * 2));

			pathPoints.offer(prePoint);
			pathPoints.offer(linePoint);
		}
		invalidate();
	}
	
	/**
	 * 控件不可用
	 */
	public void Disable()
	{
	    actionEnable = false;
	}
	
	/**
	 * 控件可用
	 */
	public void Enable()
	{
	    actionEnable = true;
	}
	
	/**
	 * 设置控件是否可用
	 * @params bIsEnable true-可用，false-不可用
	 */
	public void Enable(boolean bIsEnable)
	{
	    actionEnable = bIsEnable;
	}

	/**
	 * 清除手势的轨迹
	 */
	public void clearPath() {
		// Restyles the current path's circles with the normal image, then replaces the line points
		// with those of an empty path.
		currentBitmap = correctBitmap;
		updatePath(currentPath);
		setPath(new LinkedList<Integer>());
		invalidate();
	}

	public int getGridSize() {
		return gridSize;
	}

	/**
	 * 初始化LockView，设置手势回调接口
	 * @param listener 路径监听接口
	 */
	public void initial(PointPathListener listener) {
		pathListener = listener;
		updatePath(currentPath);
	}

	/**
	 * 判断点的轨迹中是否可以穿针引线
	 * @return 如果可以穿针引线则TRUE，否则为 FALSE
	 */
	public boolean isConnectCrossingPoint() {
		return connectCrossingPoint;
	}

    /**
     * 判断锁屏控件是否可用
     * @return 如果锁屏控件可用则返回TRUE，否则返回FALSE
     */
	public boolean isEnable() {
	    return actionEnable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// 先画线
		for (Iterator<Point> iterator = pathPoints.iterator(); iterator
				.hasNext();) {
			Point first = iterator.next();

			if (iterator.hasNext()) {
				Point second = iterator.next();
				canvas.drawLine(first.x, first.y, second.x, second.y, pathPaint);
				if (!iterator.hasNext() && wildX >= 0 && wildY >= 0) {
					canvas.drawLine(second.x, second.y, wildX, wildY, pathPaint);
				}
			} else {
				if (wildX >= 0 && wildY >= 0) {
					canvas.drawLine(first.x, first.y, wildX, wildY, pathPaint);
				}
			}
		}
		// 再画点
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				canvas.drawBitmap(circleBitmap[j + i * gridSize],
						circleRect[j + i * gridSize].left,
						circleRect[j + i * gridSize].top, new Paint());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h, w;
		w = MeasureSpec.getSize(widthMeasureSpec);
		h = MeasureSpec.getSize(heightMeasureSpec);
		// The side is the smaller of width and height, or the width when the height is zero. If
		// the width is zero, the height is used as is. gridLength takes this side so that the
		// touch and drawing maths share it.
		if (w != 0) {
			if (h == 0) {
				h = w;
			} else {
				h = w > h ? h : w;
			}
		}
		gridLength = h;
		setMeasuredDimension(h, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		circleWdith = circleBitmap[0].getWidth();
		// Half a cell minus half a circle: gridLength 900, gridSize 3 and a circle width of 120
		// give an offset of 90.
		offset = gridLength / (gridSize * 2) - circleWdith / 2;
		// The rects depend on gridLength, which is only known after measuring, so they are rebuilt
		// here.
		updateDrawableNodes();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // While disabled the method returns false, so the gesture is not consumed and nothing
	    // changes.
	    if ( !actionEnable )
	    {
	        return false;
	    }
	    
		boolean handle = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 重新绘制手势
			currentPath = new LinkedList<Integer>();
			currentBitmap = selectBitmap;
			pathPaint.setColor(path_color_normal);
			updateDrawableNodes();
			updatePath(currentPath);
			// 后面不用break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			wildX = (int) x;
			wildY = (int) y;
			handle = true;

			// Finds the cell from the position, using gridLength / gridSize as the cell size, and
			// clamps only the high side. With gridLength 900 and gridSize 3, touch (450, 160)
			// gives column 1, row 0 and centre (450, 150).
			int col = (int) x / (gridLength / gridSize);
			col = col >= gridSize ? gridSize - 1 : col;
			int row = (int) y / (gridLength / gridSize);
			row = row >= gridSize ? gridSize - 1 : row;
			int cx = (int) ((col + 0.5) * (gridLength / gridSize));
			int cy = (int) ((row + 0.5) * (gridLength / gridSize));

			int r = (int) Math.sqrt(Math.pow((x - cx), 2)
					+ Math.pow(y - cy, 2));
			// A cell counts only if the touch is within half a circle width of its centre;
			// otherwise just the finger trail is redrawn. In the example r is 10, which is inside
			// a 120-pixel circle.
			if (r > circleWdith / 2) {
				invalidate();
				break;
			}
			int key = (row * gridSize + col);
			// A cell already in the path is never added again.
			if (!currentPath.contains(key)) {
				if (connectCrossingPoint) {
					// The queue is walked to reach its last cell. The value stays at -1 for an
					// empty path, which skips the filling.
					int lastKey = -1;
					Iterator<Integer> it = currentPath.iterator();
					while (it.hasNext()) {
						lastKey = it.next();
					}
					if (lastKey >= 0) {
						int lastX = lastKey / gridSize;
						int lastY = lastKey % gridSize;
						int thisX = key / gridSize;
						int thisY = key % gridSize;
						// 行相邻
						if (lastX == thisX && Math.abs(key - lastKey) >= 2
								&& currentPath.size() >= 1) { // 最后一个元素必须存在
							int max = lastKey >= key ? lastKey : key;
							int min = lastKey >= key ? key : lastKey;

							for (int s = lastKey + (key > lastKey ? 1 : -1); s != key; s += (key > lastKey ? 1 : -1)) {
								if (!currentPath.contains(s)) { // 中间点是否存在path里，否则添加到path
									currentPath.offer(s);
								}
							}
						} else if (lastY == thisY
								&& Math.abs(key - lastKey) / gridSize >= 2
								&& currentPath.size() >= 1) {
							int max = lastKey >= key ? lastKey : key;
							int min = lastKey >= key ? key : lastKey;

							for (int s = lastKey + (key > lastKey ? gridSize : -gridSize); s != key; s += (key > lastKey ? gridSize : -gridSize)) {
								if (!currentPath.contains(s)) { // 中间点是否存在path里，否则添加到path
									currentPath.offer(s);
								}
							}
						} else { // 处理斜线穿针引线
							// Tests each index strictly between the lower and higher cell against
							// the line through both cells in (column, row) coordinates. Cells
							// lying exactly on that line are added in ascending index order, e.g.
							// 0 to 8 gives k 1 and b 0, and inserts 4.
							if (gridSize > 2) { // 两元锁情况下，不存点。
								int min, max;
								max = (key < lastKey) ? lastKey : key;
								min = (key < lastKey) ? key : lastKey;
								int preX = min % gridSize;
								int preY = min / gridSize;
								int afterX = max % gridSize;
								int afterY = max / gridSize;
								double k = (afterY - preY) * 1.0
										/ ((afterX - preX) * 1.0); // y = kx + b
								double b = afterY - afterX * k;
								for (int idx = min + 1; idx < max; idx++) {
									int tmpX = idx % gridSize;
									int tmpY = idx / gridSize;
									if (tmpY * 1.0 == tmpX * 1.0 * k + b) {
										// 针对点(tmpX,tmpY)沿直线穿针引线
										if (!currentPath.contains(idx)) { // 中间点是否存在path里，否则添加到path
											currentPath.offer(idx);
										}
									}
								}
							}
						}
					}
				}

				// The hit cell goes last, after any cells that were filled in.
				currentPath.offer(key);
				updatePath(currentPath);
			} else {
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clearing the finger position stops onDraw from drawing the trailing line.
			wildX=-1;
			wildY=-1;
			// A gesture that hit no cell ends here without calling the listener.
			if (currentPath.size() == 0)
				return true;
			updatePath(currentPath);
			// If the listener answers false, the drawn path is wiped; if it answers true, the path
			// stays for showCorrect to restyle.
			if (pathListener != null && !pathListener.onPathSelected(currentPath)) {
				clearPath();
			}
			handle = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			wildX = -1;
			wildY = -1;
			// Cancel discards the gesture without notifying the listener.
			currentPath = new LinkedList<Integer>();
			updateDrawableNodes();
			updatePath(currentPath);
			handle = true;
			break;
		default:
		}

		return handle;
	}

	public void refreshPath() {
		// Redraws the last path passed to updatePath, using its copy in pathOrder.
		updatePath(pathOrder);
	}

	/**
	 * 设置是否可以穿针引线
	 * @params connectCrossingPoint true-可以穿针引线，false-不可以穿针引线
	 */
	public void setConnectCrossingPoint(boolean connectCrossingPoint) {
		this.connectCrossingPoint = connectCrossingPoint;
	}

	/**
	 * 设置LockView将使用几X几的球，是锁屏界面的关键设置
	 */
	public void setGridSize(int gridSize) {
		this.gridSize = gridSize;
		// Resizes the circle arrays to gridSize squared right away, and places them using the
		// current gridLength.
		updateDrawableNodes();
	}

	/**
	 * 设置新的点的路径，并且重绘
	 * @param path 路径
	 */
	public void setPath(Queue<Integer> path) {
		updatePath(path);
	}

	public void setPointPathListener(PointPathListener listener) {
		this.pathListener = listener;
	}

	/**
	 * 显示验证密码结果
	 */
	public void showCorrect(boolean isCorrect) {
		if (isCorrect) {
			currentBitmap = correctBitmap;
			pathPaint.setColor(path_color_normal);
		} else {
			currentBitmap = errorBitmap;
			pathPaint.setColor(path_color_error);
		}
		updatePath(currentPath);
	}

	/**
	 * 重新获取图片加载到界面上
	 */
	public void updateDrawableNodes() {

		// Reloads every circle with the normal image, which drops any selected or error styling.
		circleBitmap = new Bitmap[gridSize * gridSize];
		circleRect = new Rect[gridSize * gridSize];
		for (int i = 0; i < gridSize * gridSize; i++) {
			circleBitmap[i] = BitmapFactory.decodeResource(getResources(),
					AppResources.DrawableResources.lock_screen_circle_normal);
		}
		circleWdith = circleBitmap[0].getWidth();
		offset = gridLength / (gridSize * 2) - circleWdith / 2;
		pathPaint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 20.0F));
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				// A cell's top-left corner is its grid fraction of gridLength, and adding offset
				// centres the circle. For example, row 1, column 2 of 900 with offset 90 gives
				// left 690 and top 390.
				int tempLeft = (gridLength * j) / gridSize;
				int tempTop = (gridLength * i) / gridSize;

				circleRect[j + i * gridSize] = new Rect(tempLeft + offset,
						tempTop + offset,
						tempLeft + offset + circleWdith, tempTop
								+ offset + circleWdith);
			}
		}
	}
}
