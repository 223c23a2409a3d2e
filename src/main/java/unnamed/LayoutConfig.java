package unnamed;

/**
 * Layout sizes shared by the screens: the content width MyApp measures at start (px), the side of a
 * cropped head image (px), the smallest floating-window sides (dp), and the app package that the
 * file provider's authority starts with.
 */
public class LayoutConfig {
    public static int contentWidth;
    public static int cropSize = 300;
    public static float MIN_FLOAT_SIZE = 160f;
    public static float PHONE_HORIZONTAL_FLOATVIEW_SIZE = 240f;
    public static String packageName = "com.galtator.ggp";
}
