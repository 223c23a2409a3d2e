/*
 * Contract for a selectable panel of ResolvingModel items. It exposes key, label and subtitle text
 * and a title setter, selection and expand/scroll state updates, whether a view is attached, and
 * the height of an item at a given index.
 */
package unnamed;

import android.view.View;

import java.util.List;

public interface ItemPanel {

	String getKey();

	String getLabel();

	String getSubtitle();

	void clear();

	boolean isEmpty();

	boolean select(boolean selected, boolean disabled);

	boolean updateState(boolean expanded, boolean scrollable);

	boolean isSelected();

	boolean isViewAttached(View view);

	void setTitle(String title);

	void addItem(ResolvingModel item);

	void setItems(List<ResolvingModel> items);

	List<ResolvingModel> getItems();

	int getItemHeight(int itemIndex);
}
