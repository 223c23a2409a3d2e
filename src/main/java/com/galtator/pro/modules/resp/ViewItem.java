/*
 * Describes one block of edited content: a type code and its list of SpanData. TYPE_EDIT and
 * TYPE_IMG_FRAME equal the literals 1 and 2 that VtoHtml.toHtml compares type against, so changing
 * them here alone leaves that code out of step.
 */
package com.galtator.pro.modules.resp;

import java.util.List;

public class ViewItem {
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_IMG_FRAME = 2;
    public List<SpanData> spanDataList;
    public int type;

    public List<SpanData> getSpanDataList() {
        return spanDataList;
    }

    public void setSpanDataList(List<SpanData> spanDataList) {
        this.spanDataList = spanDataList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static int getTypeEdit() {
        return ViewItem.TYPE_EDIT;
    }

    public static int getTypeImgFrame() {
        return ViewItem.TYPE_IMG_FRAME;
    }
}
