package com.bralaren.dragon;

import com.bralaren.framework.GeometryUtil;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.Types.FloatPoint;

public class Trajectory {
	int trajectoryTime;
	public float progress;
	public float archProgress;
	float archHeight;
	int elapsed = 0;

	boolean updateAngle;
	boolean running = false;
	boolean finished = false;

	public float angle;
	boolean facingLeft;

	FloatPoint origin = null;
	FloatPoint destination = null;
	FloatPoint archVector = null;
	public FloatPoint position = null;

	/**
	 * Facing left negates x, otherwise y is negated; e.g. (3, 4) becomes (-3, 4) or (3, -4).
	 */
	FloatPoint mirrorVector(float x, float y, boolean left) {
		FloatPoint result = new FloatPoint(x, y);
		if (left) {
			result.x = -result.x;
		} else {
			result.y = -result.y;
		}
		return result;
	}

	public void clear() {
		origin = null;
		destination = null;
		archVector = null;
		position = null;
	}

	public void update(long aDeltaTime) {
		if (running) {
			elapsed += aDeltaTime; // accumulate elapsed
			progress = (float) elapsed / (float) trajectoryTime; // progress value
			// Clamping keeps the last frame exactly on the destination, and the arch term is zero
			// there.
			if (progress >= 1.0f) {
				progress = 1.0f;
				finished = true;
			}
			// find base trajectory position
			position = MathUtil.lerpPoint(origin, destination, progress);
			// The arch factor is 1 - (2p - 1)^2: zero at both ends, 1 at p = 0.5 and 0.75 at p =
			// 0.25, so the path starts and ends on the straight line.
			float xVal = (progress * 2.0f) - 1.0f;
			archProgress = -(xVal * xVal) + 1.0f; // parabola flipped up for a nice
													// arch
			// add arch incline (to the base trajectory)
			FloatPoint currentArchVector = new FloatPoint();
			float currentArchFactor = MathUtil.lerp(0, archHeight, archProgress);
			currentArchVector.x = archVector.x * currentArchFactor;
			currentArchVector.y = archVector.y * currentArchFactor;
			position.x += currentArchVector.x;
			position.y += currentArchVector.y;
			// if requested, aim towards destination
			if (updateAngle) {
				// calculate position preview
				FloatPoint previewVector = new FloatPoint();
				float previewDist = 0.1f;
				// The preview progress is not clamped, so near the end it reaches 1.1 and its arch
				// term goes negative (1 - 1.2^2 = -0.44).
				FloatPoint previewPos = MathUtil.lerpPoint(origin, destination, (progress
						+ previewDist));// preview position
				float xpreviewVal = ((progress + previewDist) * 2.0f) - 1.0f;
				float archPreviewInterpolationValue = -(xpreviewVal * xpreviewVal) + 1.0f; // parabola flipped
																		// up for a nice arch
				float currentPreviewArchFactor = MathUtil.lerp(0, archHeight,
						archPreviewInterpolationValue);
				previewVector.x = archVector.x * currentPreviewArchFactor;
				previewVector.y = archVector.y * currentPreviewArchFactor;
				previewPos.x += previewVector.x;
				previewPos.y += previewVector.y;
				// find direction between current position[] and future position[]
				float dx = position.x - previewPos.x;
				float dy = position.y - previewPos.y;
				angle = GeometryUtil.toRadians((float) GeometryUtil.angleOf(dx, dy) - 90.0f);
			}
			// check for finished flag
			if (finished)
				running = false;
		}
	}

	public void start(
			FloatPoint originPoint, FloatPoint destinationPoint, float archHeightValue,
			int trajectoryTimeValue, boolean updateAngleValue) {
		// setup trajectory end points
		origin = new FloatPoint(originPoint.x, originPoint.y);
		destination = new FloatPoint(destinationPoint.x, destinationPoint.y);
		trajectoryTime = trajectoryTimeValue;
		updateAngle = updateAngleValue;
		position = new FloatPoint(originPoint.x, originPoint.y);
		// calculate trajectory direction
		if (trajectoryTime == 0)
			trajectoryTime = 1; // avoid div by 0.
		archHeight = archHeightValue;
		float dx = destination.x - origin.x;
		float dy = destination.y - origin.y;
		// flip X sign to put lines symmetrical on y axis
		facingLeft = destination.x < 480.0f;
		archVector = mirrorVector(dx, dy, facingLeft);
		// normalize
		archVector = GeometryUtil.normalize(archVector);
		// calculate angle
		float degAng = (float) GeometryUtil.angleOf(dx, dy);
		angle = GeometryUtil.toRadians(90.0f + degAng);
		// reset progress values
		archProgress = 0;
		elapsed = 0;
		progress = 0;
		running = true;
		finished = false;
	}

	public boolean isFinished() {
		return finished;
	}
}
