/*
 * Stretches, rotates and moves a fixed pattern path so that its start and end land on the points
 * passed to getPath.
 */
package app.transition;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

public final class PatternPathMotion extends PathMotion {

	public final Path transformedPath = new Path();

	public final Matrix matrix = new Matrix();

	public PatternPathMotion(Path patternPath) {
		PathMeasure pm = new PathMeasure(patternPath, false);
		float length = pm.getLength();
		float[] endCoords = new float[2];
		pm.getPosTan(length, endCoords, null);
		float endX = endCoords[0], endY = endCoords[1];

		float[] startCoords = new float[2];
		pm.getPosTan(0, startCoords, null);
		float startX = startCoords[0], startY = startCoords[1];

		// A pattern that returns to its start has zero chord length, which would make the scale
		// below a division by zero.
		if (startX == endX && startY == endY) {
			throw new IllegalArgumentException("pattern must not end at the starting point");
		}

		// The normalising matrix moves the start to the origin, scales the chord to length 1 and
		// rotates it onto the x-axis.
		this.matrix.setTranslate(-startX, -startY);

		float dx = endX - startX;
		float dy = endY - startY;
		// For a start of (0,0) and an end of (3,4), the length is 5, so the scale is 0.2.
		float scale = 1 / (float) Math.sqrt(dx * dx + dy * dy);
		this.matrix.postScale(scale, scale);

		double angle = Math.atan2(dy, dx);
		// Rotating by minus atan2 (about -53.13 degrees for (3,4)) sends the scaled end to (1,0).
		this.matrix.postRotate((float) Math.toDegrees(-angle));

		patternPath.transform(this.matrix, this.transformedPath);
	}

	@Override
	public final Path getPath(float startX, float startY, float endX, float endY) {
		float dx = endX - startX;
		float dy = endY - startY;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		double angle = Math.atan2(dy, dx);

		// Reverses the normalisation: the unit chord is scaled to the distance, rotated to the
		// direction and moved to the start, so (1,0) lands on the end point.
		this.matrix.setScale(length, length);
		this.matrix.postRotate((float) Math.toDegrees(angle));
		this.matrix.postTranslate(startX, startY);

		// A new Path is returned on each call, while the matrix field is reused.
		Path path = new Path();
		this.transformedPath.transform(this.matrix, path);
		return path;
	}

}
