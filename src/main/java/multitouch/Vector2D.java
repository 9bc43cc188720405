package multitouch;

import android.graphics.PointF;

public class Vector2D extends PointF {
    // Signed angle in degrees from vA to vB; both vectors are normalized in place
    public static float angleBetween(Vector2D vA, Vector2D vB) {
        vA.normalize();
        vB.normalize();
        // The result spans -360..360; e.g. (1,0) to (0,1) gives 90.
        return (float) Math.toDegrees(Math.atan2(vB.y, vB.x) - Math.atan2(vA.y, vA.x));
    }

    /**
     * A zero-length vector yields NaN components.
     */
    public void normalize() {
        float d = (float) Math.sqrt((x * x) + (y * y));
        this.x /= d;
        this.y /= d;
    }
}
