package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable category with a numeric id, a title and its list of rich-text blocks.
 */
public class ItemCategory implements Serializable {
	public int cat_id;
	public String title;
    public List<RichTextBlock> viewItems;

	/**
	 * Returns the live list, which may be null if it was never assigned.
	 */
	public List<RichTextBlock> getViewItems() {
		return viewItems;
	}

    public String getTitle() {
        return title;
    }
}
