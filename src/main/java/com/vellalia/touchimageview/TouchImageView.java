package com.vellalia.touchimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose image can be zoomed with two fingers (pinch) and, once zoomed, moved
 * with one finger (drag). It shows the image fitted as a plain ImageView does until it is
 * first touched, and never zooms out past that fit.
 */
public class TouchImageView extends ImageView {
	
	private static final float MAX_ZOOM = 4.0f;
	
	/**
	 * fit is the fitted image's matrix, taken at the first touch. Zooming back to 1 restores it.
	 */
	private final Matrix fit = new Matrix();
	private final Matrix matrix = new Matrix();
	private float zoom = 1.0f;
	private float lastX, lastY, lastSpread;
	
	public TouchImageView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only on the first touch: takes the matrix the fitted image is drawn with, so
			// switching to MATRIX does not move the image.
			if(getScaleType() != ScaleType.MATRIX) {
				fit.set(getImageMatrix());
				matrix.set(fit);
				setScaleType(ScaleType.MATRIX);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpread = spread(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if(event.getPointerCount() > 1) {
				float spread = spread(event);
				// Zoom grows with the finger spread, clamped to 1..4. At zoom 1, a spread going
				// from 100 to 200 gives 2.
				float newZoom = Math.max(1.0f, Math.min(MAX_ZOOM, zoom * spread / lastSpread));
				// At 1 the matrix goes back to fit, which drops any drag offset.
				if(newZoom == 1.0f)
					matrix.set(fit);
				else
					matrix.postScale(newZoom / zoom, newZoom / zoom,
							(event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				zoom = newZoom;
				lastSpread = spread;
			} else if(zoom > 1.0f)
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays down goes on dragging from where it is
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			// Returns early so lastX/lastY keep the remaining finger and are not overwritten with
			// pointer 0, which may be the one lifting.
			setImageMatrix(matrix);
			return true;
		}
		// Pointer 0's position, the base for the next drag step.
		lastX = event.getX();
		lastY = event.getY();
		setImageMatrix(matrix);
		return true;
	}
	
	/**
	 * Distance between the first two pointers.
	 */
	private static float spread(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
