package unnamed;

/**
 * One bubble of AbCircleProgressBar: its radius, how far it rises and drifts each frame, and its
 * centre. Nothing is validated, and every field starts at 0.
 */
public class Bubble {
    private int radius;

    private float riseSpeed;

    private float drift;

    private float centerX;

    private float centerY;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public float getRiseSpeed() {
        return riseSpeed;
    }

    public void setRiseSpeed(float riseSpeed) {
        this.riseSpeed = riseSpeed;
    }

    public float getDrift() {
        return drift;
    }

    public void setDrift(float drift) {
        this.drift = drift;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }
}
