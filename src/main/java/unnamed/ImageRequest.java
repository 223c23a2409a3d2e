/*
 * Finished options for an image load, made by ImageOptions.build.
 */
package unnamed;

public class ImageRequest extends RequestOptions {
}
