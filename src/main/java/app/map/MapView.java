/*
 * Custom view that shows the scrollable stage map held by a MapLayer. Single-finger drags move the
 * layer by offsets from TouchCalculater. A short, still tap selects a stage, reports it to the
 * callback and scrolls it to the centre. Scrolling runs on a ScrollThread that steps the layer
 * each frame and posts redraws, and the volatile isScrolling flag sends touches to the default
 * handler until it ends. importStageData must run before updateFocusPoint, which reads the point
 * list.
 */
package app.map;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import db.core.Stage;

import hfg.content.AssetLoader;
import hfg.util.TimeCipher;

import indie.hfg.blade.AppMacros;

import java.util.ArrayList;

public final class MapView extends View {
	
	private MapLayer layer;
	
	private OnMapClickCallBack mapCallBack;
	
	private ScrollThread scrollThread;
	
	private final TouchCalculater touchController = new TouchCalculater();
	
	private final TimeCipher timer = new TimeCipher();
	
	private PointF touchDownPoint;
	
	/**
	 * Stage index waiting to be centred on the next draw; -1 means none.
	 */
	int target_stage_idx = -1;
	
	private volatile boolean isScrolling = false;
	
	public MapView(Context context , AttributeSet attrs){
		super(context, attrs);
		initMap();
	}
	
	public MapView(Context context){
		super(context);
		initMap();
	}
	
	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMap();
	}
	
	private void initMap(){
		if(!isInEditMode()){
			AssetManager am = getContext().getAssets();
			
			float screen_height = AppMacros.DEVICE_SCREEN_RECT.height(); 
			layer = new MapLayer(
					AssetLoader.getBitmap(am, "map.jpg"),
					screen_height / 480F
			);
			
			MapPoint.setLockIcon(AssetLoader.getBitmap(am, "lock.png"));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(layer != null){
			//第一次绘制时，以画布尺寸作为参考坐标系初始化边框（限制地图拖拽范围）
			if(layer.offsetLimitNoSet()){
				layer.initOffsetLimit(canvas.getWidth(), canvas.getHeight());
			}
			layer.draw(canvas);
			
			// The focus request is handled here rather than in updateFocusPoint because offset
			// limits exist only after the first draw; it is cleared after one try.
			if(target_stage_idx >= 0){
				PointF pf = layer.adjustOffet(layer.getStagePosition(target_stage_idx));
				if(pf != null){
					scrollOffsetTo(pf.x, pf.y);
				}
				target_stage_idx = -1;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean handled = true;
		// While a scroll is running or more than one finger is down, the event goes to
		// super.onTouchEvent.
		if(isScrolling || event.getPointerCount() > 1){
			handled = super.onTouchEvent(event);
		}else{
			isScrolling = false;
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				touchDownPoint = new PointF(event.getX(), event.getY());
				timer.setStartTime();
				touchController.onSingleTouch(touchDownPoint.x, touchDownPoint.y);
				break;
			case MotionEvent.ACTION_MOVE:		
				touchController.onSingleTouch(event.getX(), event.getY());
				Point offset = touchController.getOffset();
				if(offset != null){
					layer.offset(offset.x, offset.y);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touchController.reset();
				
				float x = event.getX();
				float y = event.getY();

				//点击事件：如果单指按下到抬起的时间和位置都满足下面的条件
				if(timer.getMillisDuration() < 268
				&& touchDownPoint != null
				&& Math.abs(touchDownPoint.x - x) < 8
				&& Math.abs(touchDownPoint.y - y) < 8){
					Stage selectEntity = layer.getClickedStage(x, y);

					if(mapCallBack != null){
						mapCallBack.onStageSelect(selectEntity);
					}
					
					// A tap on empty map passes null, so no position is found and nothing scrolls.
					PointF pf = layer.adjustOffet(layer.getStagePosition(selectEntity));
					if(pf != null){
						scrollOffsetTo(pf.x, pf.y);
					}
				}
			}
		}
		
		return handled;
	}
	
	public final void setOnMapClickCallBack(OnMapClickCallBack mapClickCallBack){
		this.mapCallBack = mapClickCallBack;
	}
	
	public void importStageData(ArrayList<Stage> query) {
		layer.importStageData(query);
		invalidate();
	}
	
	public void updateFocusPoint(int stage_idx) {
		target_stage_idx = stage_idx;
		// Progress index 0 makes one point visible; later points draw locked and ignore taps.
		layer.updateVisiblePointCnt(stage_idx + 1);
	}
	
	private synchronized void scrollOffsetTo(float offset_x, float offset_y){
		// A new scroll is ignored while one is running, so the first target wins.
		if(!isScrolling){
			isScrolling = true;
			scrollThread = new ScrollThread(offset_x, offset_y);
			scrollThread.start();
		}
	}
	
	interface OnMapClickCallBack{
		void onStageSelect(Stage entity);
	}
	
	private class ScrollThread extends Thread{

		public ScrollThread(float target_x , float target_y){
			this.target_x = target_x;
			this.target_y = target_y;
		}
		
		private final float target_x;
		private final float target_y;
		
		private int speed = 0;
		
		@Override
		public void run() {
			while(isScrolling){
				try {
					Thread.sleep(33);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				postInvalidate();
				// Speed grows by 4 every 33 ms frame up to 96, so the scroll eases in. The loop
				// stops when the target is reached or isScrolling is cleared.
				if(speed < 96){
					speed += 4;
				}
				if(layer.frameScroll(speed, target_x, target_y)){
					break;
				}
			}
			isScrolling = false;
		}
		
	}
}
