package unnamed;

/**
 * Mutable holder of a mode and a float rectangle. Nothing is validated, and every field starts at
 * 0.
 */
public class FrameBounds {
    private int mode;

    private float x;

    private float y;

    private float width;

    private float height;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
