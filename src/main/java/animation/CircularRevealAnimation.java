package animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a card over: the animated container rotates half a turn about its centre, and at the
 * half-way point the "from" face is hidden and the "to" face shown.
 */
public class CircularRevealAnimation extends Animation {
    public static final int DIRECTION_X = 1;
    public static final int DIRECTION_Y = 2;
    public static final int DIRECTION_Z = 3;

    private View from;
    private View to;
    private final int centerX;
    private final int centerY;
    private int direction = DIRECTION_Z;
    private int mode = DIRECTION_Y;
    private boolean swapped;
    private final Camera camera = new Camera();

    public CircularRevealAnimation(View from, View to, int centerX, int centerY) {
        this.from = from;
        this.to = to;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /** Plays the turn the other way: the "to" face goes and the "from" face comes back. */
    public void reverse() {
        View t = from;
        from = to;
        to = t;
    }

    /** The axis the card moves along while turning (away from the viewer for DIRECTION_Z). */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** The axis the card turns about. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        // t runs from 0 to 1, so the card turns from 0 to 180 degrees. At t = 0.75 that is 135.
        double radians = Math.PI * t;
        float degrees = (float) Math.toDegrees(radians);
        if (t >= 0.5f) {
            // From half-way the angle restarts at -90, so the face now shown is not mirrored. At t
            // = 0.75 this gives -45.
            degrees -= 180f;
            // swapped is never cleared, so the faces swap at most once per instance.
            if (!swapped) {
                from.setVisibility(View.GONE);
                to.setVisibility(View.VISIBLE);
                swapped = true;
            }
        }
        // The shift is 0 at both ends and peaks at 150 half-way, so the card ends back in place.
        float shift = (float) (150.0 * Math.sin(radians));
        Matrix matrix = transformation.getMatrix();
        camera.save();
        camera.translate(direction == DIRECTION_X ? shift : 0, direction == DIRECTION_Y ? shift : 0,
                direction == DIRECTION_Z ? shift : 0);
        if (mode == DIRECTION_X) camera.rotateX(degrees);
        else if (mode == DIRECTION_Y) camera.rotateY(degrees);
        else camera.rotateZ(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // These two calls move the pivot to (centerX, centerY): shift there, apply the camera,
        // then shift back.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
