package unnamed;

/**
 * Settings for one blurred snapshot: the size to draw at, the corner radius, the blur radius and
 * the sample level by which the snapshot is scaled down before blurring.
 */
public class RenderOptions {
    public int width;
    public int height;
    public int radius;
    public int blurRadius;
    public int sampleLevel = 1;
}
