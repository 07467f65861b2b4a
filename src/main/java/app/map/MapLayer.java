/*
 * Holds the scaled map bitmap and its stage points, and draws them at the current scroll offset.
 * The offset is clamped between the negative limits from initOffsetLimit and zero, so the map edge
 * never moves inside the canvas. MapView moves it directly during drags and step by step through
 * frameScroll from its scroll thread. adjustOffet turns a stage position into the clamped offset
 * that centres it. Only the first visiblePointCnt points are clickable and drawn unlocked.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import db.core.Stage;

import java.util.ArrayList;

final class MapLayer{
	
	/**
	 * Volatile because the scroll thread writes these while the UI thread draws and drags.
	 */
	volatile float offset_x , offset_y;
	
	private final Bitmap img;
	
	private final float scale;
	
	private ArrayList<MapPoint> stagePoints;
	
	private int visiblePointCnt;
	
	private int canvas_width , canvas_height;
	
	private float min_offset_x , min_offset_y;
	
	MapLayer(Bitmap img , float scale){
		this.img = img;
		this.scale = scale;
	}
	
	void draw(Canvas canvas){

		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postTranslate(offset_x, offset_y);
		canvas.drawBitmap(img, m, null);
		
		if(stagePoints != null && !stagePoints.isEmpty()){
			int cnt = stagePoints.size();
			// Connecting lines run between neighbours in list order and are drawn first, so the
			// circles cover their ends.
			for(int i = 1 ; i < cnt ; i ++){
				stagePoints.get(i).drawLineTo(canvas, scale, offset_x, offset_y, stagePoints.get(i - 1));
			}
			for(int i = 0 ; i < cnt ; i ++){
				stagePoints.get(i).drawPoint(canvas, scale, offset_x, offset_y , i >= visiblePointCnt);
			}
		}
	}
	
	/**
	 * Both limits stay zero until initOffsetLimit runs; they also stay zero when the scaled image
	 * exactly fits the canvas.
	 */
	boolean offsetLimitNoSet(){
		return min_offset_x == 0 && min_offset_y == 0;
	}
	
	void initOffsetLimit(int canvas_width , int canvas_height){
		this.canvas_width = canvas_width;
		this.canvas_height = canvas_height;
		
		// Example: canvas width 800, image width 1000 and scale 2 give a limit of -1200, so
		// offset_x ranges from -1200 to 0.
		min_offset_x = canvas_width - img.getWidth() * scale;
		min_offset_y = canvas_height - img.getHeight() * scale;
	}
	
	void offset(float dx , float dy){
		offset_x = offset_x + dx;
		offset_y = offset_y + dy;
		
		offset_x = Math.max(min_offset_x , Math.min(offset_x, 0));
		offset_y = Math.max(min_offset_y , Math.min(offset_y, 0));
	}
	
	/**
	 * Each call moves at most speed pixels per axis toward the target and returns true once both
	 * offsets equal it. Example: offset_x -100, target -300 and speed 8 give dx -8 and a new
	 * offset of -108.
	 */
	synchronized boolean frameScroll(int speed , float target_x , float target_y){
		float dx = target_x - offset_x;
		if(speed < Math.abs(dx)){
			dx = dx > 0 ? speed : -speed;
		}
		float dy = target_y - offset_y;
		if(speed < Math.abs(dy)){
			dy = dy > 0 ? speed : -speed;
		}
		offset(dx , dy);
		
		return target_x == offset_x && target_y == offset_y;
	}
	
	void importStageData(ArrayList<Stage> list){
		
		stagePoints = new ArrayList<MapPoint>();
		for(Stage data : list){
			stagePoints.add(new MapPoint(data , scale));
		}
	}
	
	void updateVisiblePointCnt(int cnt){
		visiblePointCnt = Math.min(cnt, stagePoints.size());
	}
	
	Stage getClickedStage(float touchX , float touchY){
		
		if(stagePoints != null && !stagePoints.isEmpty()){
			int cnt = Math.min(visiblePointCnt, stagePoints.size());
			for(int i = 0 ; i < cnt ; i ++) {
				if(stagePoints.get(i).isClicked(scale , offset_x, offset_y, touchX, touchY)){
					return stagePoints.get(i).data;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 获取关卡坐标点按scale缩放后的位置（未加上offset）
	 * @param entity
	 */
	PointF getStagePosition(Stage entity){
		return entity != null ? new PointF(scale * entity.map_x , scale * entity.map_y) : null;
	}
	
	/**
	 * 获取指定下标的关卡坐标点按scale缩放后的位置（未加上offset）
	 * @param idx
	 */
	PointF getStagePosition(int idx){
		return stagePoints != null && !stagePoints.isEmpty() && stagePoints.size() > idx
				? getStagePosition(stagePoints.get(idx).data)
				: null;
	}
	
	/**
	 * Returns the clamped offset that puts center in the middle of the canvas, written into the
	 * given PointF. It returns null when center is null, lies outside the scaled image or the
	 * limits are unset.
	 */
	PointF adjustOffet(PointF center){
		PointF result = null;
		if(center != null){
			if(center.x < 0 || center.x > img.getWidth() * scale
			|| center.y < 0 || center.y > img.getHeight() * scale){
				return result;
			}
			if(!offsetLimitNoSet()){
				float offset_x = canvas_width / 2 - center.x;
				float offset_y = canvas_height / 2 - center.y;
				offset_x = Math.max(min_offset_x , Math.min(offset_x, 0));
				offset_y = Math.max(min_offset_y , Math.min(offset_y, 0));
				
				center.set(offset_x, offset_y);
				result = center;
			}
		}
		return result;
	}
	
}
