/*
 * Draws one stage as a circle on the map, holding either its id or a lock icon, plus a line to a
 * neighbouring stage and a square hit test for taps. Paints, radius and text size are static and
 * created by the first MapPoint constructed, so that point's scale fixes them for all later
 * points.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import db.core.Stage;

final class MapPoint {
	
	private static Paint paintCircle , paintStorke , paintTxt;

	private static float TXT_SIZE = 18;
	private static float CIRCLE_RADIUS = 20;
	
	/**
	 * Shared lock icon; when null, locked points show their id instead.
	 */
	private static Bitmap imgLock;
	
	final Stage data;
	
	public static void setLockIcon(Bitmap ico){
		imgLock = ico;
	}
	
	public MapPoint(Stage data , float scale){
		
		this.data = data;
		if(paintCircle == null){
			CIRCLE_RADIUS = 20 * scale;
			paintCircle = new Paint();
			paintCircle.setColor(Color.WHITE);
			paintCircle.setStyle(Paint.Style.FILL);
		}
		if(paintStorke == null){
			paintStorke = new Paint();
			paintStorke.setColor(Color.BLACK);
			paintStorke.setStyle(Paint.Style.STROKE);
			paintStorke.setStrokeWidth(4 * scale);
		}
		if(paintTxt == null){
			TXT_SIZE = 20 * scale;
			paintTxt = new Paint();
			paintTxt.setColor(Color.BLACK);
			paintTxt.setStyle(Paint.Style.FILL);
			paintTxt.setTextSize(TXT_SIZE);
		}
	}
	
	void drawPoint(Canvas canvas , float scale , float offset_x , float offset_y, boolean locked){
		
		float cx = data.map_x * scale + offset_x;
		float cy = data.map_y * scale + offset_y;
		
		canvas.drawCircle(cx, cy, CIRCLE_RADIUS, paintCircle);
		canvas.drawCircle(cx, cy, CIRCLE_RADIUS, paintStorke);

		if(locked && imgLock != null){
			Matrix m = new Matrix();
			// The icon is scaled around its own centre and then shifted so its unscaled centre
			// lands on the circle centre.
			m.postScale(scale, scale , imgLock.getWidth() / 2 , imgLock.getHeight() / 2);
			m.postTranslate(cx - imgLock.getWidth() / 2 , cy - imgLock.getHeight() / 2);
			canvas.drawBitmap(imgLock, m, null);
		}else{
			//draw stage id in the circle
			String txt = String.valueOf(data._id);
			// Text is centred horizontally by its measured width and moved down by about half its
			// size so it sits inside the circle.
			canvas.drawText(
					txt , cx - paintTxt.measureText(txt) / 2f , cy + TXT_SIZE / 2f - 3 * scale , paintTxt
			);
		}
	}
	
	void drawLineTo(Canvas canvas , float scale , float offset_x , float offset_y, MapPoint other){
		float x1 = data.map_x * scale + offset_x;
		float y1 = data.map_y * scale + offset_y;
		float x2 = other.data.map_x * scale + offset_x;
		float y2 = other.data.map_y * scale + offset_y;
		
		canvas.drawLine(x1, y1, x2, y2, paintStorke);
	}
	
	boolean isClicked(float scale , float offset_x , float offset_y, float touchX , float touchY){
		float dx = data.map_x * scale + offset_x - touchX;
		float dy = data.map_y * scale + offset_y - touchY;
		// The hit area is a square of side twice the radius around the centre; at scale 2, a tap
		// within 40 pixels on each axis counts.
		return Math.abs(dx) < CIRCLE_RADIUS && Math.abs(dy) < CIRCLE_RADIUS;
	}
	
}
