/*
 * Pairs a MessageMapBean with a list of FileState entries and an isImport flag.
 */
package com.galtator.filedialog.bean;

import java.util.List;

public class ServiceMsgFileState {

    private MessageMapBean messageMapBean;
    private List<FileState> stateList;
    private boolean isImport;

    public MessageMapBean getMessageMapBean() {
        return messageMapBean;
    }

    public void setMessageMapBean(MessageMapBean messageMapBean) {
        this.messageMapBean = messageMapBean;
    }

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean anImport) {
        isImport = anImport;
    }

    /**
     * The accessors are named getDataList and setDataList, but the field behind them is stateList.
     */
    public List<FileState> getDataList() {
        return stateList;
    }

    public void setDataList(List<FileState> dataList) {
        this.stateList = dataList;
    }
}
