/*
 * One block of rich text, whose type is TYPE_EDIT or TYPE_IMG_FRAME, with its spans.
 */
package unnamed;

import java.util.List;

public class RichTextBlock {

	public int type;
	public List<RichTextSpanData> spanDataList;

	/**
	 * 输入文本块
	 */
	public static final int TYPE_EDIT = 1;

	/**
	 * 图片框块
	 */
	public static final int TYPE_IMG_FRAME = 2;
}
