/*
 * Drags a TouchImageView with one finger and turns short taps into clicks. It shares state with
 * the view through its touchMode, lastPoint, startPoint and matrix fields, and reapplies the
 * matrix after every event.
 */
package ui.widgets;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import ru.dalvetix.view.TouchImageView;

/** Touch listener. */
public final class TouchImageTouchListener implements View.OnTouchListener {
    /** Image view. */
    public final TouchImageView image;

    /** Constructs listener.*/
    public TouchImageTouchListener(final TouchImageView imageView) {
        super();
        this.image = imageView;
    }

    /** {@inheritDoc} */
    @Override
  public final boolean onTouch(final View view, final MotionEvent event) {
      // Every event reaches the scale detector first, so pinch zoom works alongside dragging.
      this.image.scaleDetector.onTouchEvent(event);
      final PointF currentPoint = new PointF(event.getX(), event.getY());
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          this.image.lastPoint.set(currentPoint);
          this.image.startPoint.set(this.image.lastPoint);
          // 1: dragging
          this.image.touchMode = 1;
          break;
        case MotionEvent.ACTION_MOVE:
          if (this.image.touchMode == 1) {
            // Deltas are taken from the last processed point, not the start, so each move adds
            // only its own step.
            final float deltaX = currentPoint.x - this.image.lastPoint.x;
            final float deltaY = currentPoint.y - this.image.lastPoint.y;
            // no drag along an axis where the scaled image fits the view
            final float fixTransX =
                this.image.imageWidth * this.image.scale <= this.image.viewWidth ? 0.0F : deltaX;
            final float fixTransY =
                this.image.imageHeight * this.image.scale <= this.image.viewHeight ? 0.0F : deltaY;
            // For example, an image 200 wide at scale 1.5 spans 300 and gets deltaX in a 250-wide
            // view. At scale 1.2 it spans 240 and gets no horizontal shift.
            this.image.matrix.postTranslate(fixTransX, fixTransY);
            this.image.applyBounds();
            this.image.lastPoint.set(currentPoint.x, currentPoint.y);
          }
          break;
        case MotionEvent.ACTION_UP:
          // 0: no touch mode
          this.image.touchMode = 0;
          // Offsets are truncated to int, so start (10,10) and release (12.9,11) give 2 and 1,
          // which is a click. A release at (13,10) gives 3, which is not.
          final int xDiff = (int) Math.abs(currentPoint.x - this.image.startPoint.x);
          final int yDiff = (int) Math.abs(currentPoint.y - this.image.startPoint.y);
          // a release within 3 pixels of the start counts as a click
          if (xDiff < 3 && yDiff < 3) {
            this.image.performClick();
          }
          break;
        case MotionEvent.ACTION_POINTER_UP:
          this.image.touchMode = 0;
          break;
      }
      this.image.setImageMatrix(this.image.matrix);
      this.image.invalidate();
      return true;
    }
  }
