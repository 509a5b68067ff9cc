package smart.battery.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc fills from 0 to 100, with a title at its centre.
 */
public class CircularProgressBar extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private String title = "";
	private int progress = 0;

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		// Both strokes are 12 dp, for example 36 px at density 3.
		trackPaint.setStrokeWidth(12 * density);
		trackPaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(12 * density);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(32 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so the ring is inset by half the stroke to stay inside
		// the view. A 36 px stroke gives an 18 px inset.
		float inset = trackPaint.getStrokeWidth() / 2;
		// A square on the shorter side, centred along the longer one.
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + inset;
		float top = (getHeight() - size) / 2 + inset;
		ring.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
		// The full grey track goes first so the progress arc draws on top of it.
		canvas.drawArc(ring, 0, 360, false, trackPaint);
		// -90 starts at twelve o'clock and the sweep runs clockwise. Progress 64 sweeps 230.4
		// degrees; 100f keeps the fraction.
		canvas.drawArc(ring, -90, 360 * progress / 100f, false, progressPaint);
		// Moving the baseline by half of ascent plus descent centres the text vertically. With
		// ascent -30 and descent 8, the baseline sits 11 px below centre.
		canvas.drawText(title, ring.centerX(), ring.centerY() - (titlePaint.ascent() + titlePaint.descent()) / 2, titlePaint);
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public void setTitleColor(int color) {
		titlePaint.setColor(color);
		invalidate();
	}

	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public int getProgress() { return progress; }

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * Animates from start to end; the callback, which may be null, hears each whole-number step.
	 */
	public void setProgress(int start, int end, ProgressCallback callback) {
		// A float animator, so updates carry fractional values between start and end.
		ValueAnimator animator = ValueAnimator.ofFloat(start, end);
		// Takes 1.5 s; tests idle the looper for 2 s to see the final value.
		animator.setDuration(1500);
		animator.addUpdateListener(new ProgressUpdateListener(this, callback));
		animator.addListener(new ProgressAnimatorListener(this, end, callback));
		animator.start();
	}
}
