/*
 * Draws a round progress indicator in three layers: a thin ring in the border colour, a filled
 * inner disc sized as a fraction of the ring, and a thick arc with round caps along the ring.
 * setProgress, setCircleScale and setSpinning change the fields that draw reads. The first two
 * also ask for a redraw. The spinning flag decides how setProgress reads its value, so set it
 * before the setProgress calls that belong to that mode.
 */
package qualania.cleaner;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleProgressDrawable extends Drawable {

	protected float rotation = 0;

	protected int fillColor;
	protected int arcColor;
	protected int borderColor;

	private final Paint paint;
	protected final int strokeWidth;
	protected final RectF arcBounds;
	/**
	 * Inner disc radius as a fraction of the outer radius; 0 hides the disc.
	 */
	protected float circleScale;
	protected boolean spinning;


	CircleProgressDrawable(int ringSize, float scale, int background, int arcColor, int fillColor) {

		this.borderColor = background;
		this.arcColor = arcColor;
		this.fillColor = fillColor;
		paint = new Paint();
		paint.setAntiAlias(true);
		strokeWidth = ringSize;
		arcBounds = new RectF();
		circleScale = scale;
		spinning = false;

	}

	/**
	 * While spinning, the value is the arc's start angle in degrees and is used as given.
	 * Otherwise it is a fraction of a full turn, so 0.25 gives a sweep of -90, drawn
	 * counter-clockwise. setSpinning does not redraw, so a change of mode shows only on the next
	 * call here.
	 */
	public void setProgress(float progress) {
		if (spinning) {
			this.rotation = progress;
		} else {
			this.rotation = -360.0F * progress;
		}

		invalidateSelf();
	}

	public void setCircleScale(float circleScale) {
		this.circleScale = circleScale;
		invalidateSelf();
	}

	public void setSpinning(boolean spinning) {
		this.spinning = spinning;
	}

	@Override
	public void draw(Canvas canvas) {

		final Rect bounds = getBounds();
		// Worked example: bounds of 200x100 with strokeWidth 10 give 100/2 - 5 = 45. At scale 0.75
		// the inner radius is 33.75, and margins of 55 and 5 centre the 90-pixel square. Both
		// halves use integer division, so odd sizes round down.
		final float outerRadius = Math.min(bounds.height(), bounds.width()) / 2 - strokeWidth / 2;
		final float innerRadius = circleScale * outerRadius;
		final float marginLeft = (bounds.width() - outerRadius * 2) / 2;
		final float marginTop = (bounds.height() - outerRadius * 2) / 2;
		// outer ring border, then the filled inner circle
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(borderColor);
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), outerRadius, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), innerRadius, paint);


		final int halfStroke = strokeWidth / 2;
		paint.setColor(arcColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Insets the square by half the stroke so the thick arc stays inside the border circle; in
		// the example above the box becomes (60, 10, 140, 90).
		arcBounds.set(marginLeft + halfStroke, marginTop + halfStroke, marginLeft + outerRadius * 2 - halfStroke, marginTop + outerRadius * 2 - halfStroke);
		// Spinning draws a fixed 90-degree arc that starts at rotation; otherwise the arc starts
		// near the bottom, at 89 degrees, and sweeps by rotation.
		if (spinning) {
			canvas.drawArc(arcBounds, rotation, 90, false, paint);
		} else {
			canvas.drawArc(arcBounds, 89, rotation, false, paint);
		}

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);

	}

	/**
	 * Collects settings for the constructor. A colour or ring size left unset stays 0, and the
	 * scale stays 0.75 because no setter changes it.
	 */
	public static class Builder {
		public static final float SCALE_INNER_CIRCLE = 0.75f;
		float scale = SCALE_INNER_CIRCLE;
		int ringSize;
		int backgroundColor;
		int arcColor;
		int fillColor;

		public Builder setRingSize(int ringSize) {
			this.ringSize = ringSize;
			return this;
		}

		public CircleProgressDrawable build() {
			return new CircleProgressDrawable(ringSize, scale, backgroundColor, arcColor, fillColor);
		}

		public Builder setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
			return this;
		}

		public Builder setArcColor(int arcColor) {
			this.arcColor = arcColor;
			return this;
		}

		public Builder setFillColor(int fillColor) {
			this.fillColor = fillColor;
			return this;
		}
	}


}
