/*
 * Holds the decoded fields of one transfer message, with a generic payload in data. The
 * constructor fills eight fields, while likeCondition and romId keep their defaults, null and 0,
 * until a caller assigns them directly. toString prints every field for logging.
 */
package com.galtator.exsocket.protocol;

public class ParsedTransfer<T> {

    public int type;

    public int response;

    public int request;

    public int serial;

    public int error;

    /**
     * The caller's choice of T decides the payload type; toString relies on T's own toString and
     * prints "null" when data is null.
     */
    public T data;

    public int mediaType;

    public int installState;

    public String likeCondition;

    public int romId;

    @Override
    public String toString() {
        return "ParsedTransfor{" +
                 "type=" + type +
                 ", response=" + response +
                 ", request=" + request +
                 ", serial=" + serial +
                 ", error=" + error +
                 ", data=" + data +
                 ", mediaType=" + mediaType +
                 ", installState=" + installState +
                 ", likeCondition='" + likeCondition + '\'' +
                 ", romId=" + romId +
                 '}';
    }

    public ParsedTransfer (int type, int response, int request, int serial, int error, T data, int mediaType, int installState) {
        this.type = type;
        this.response = response;
        this.request = request;
        this.serial = serial;
        this.error = error;
        this.data = data;
        this.mediaType = mediaType;
        this.installState = installState;
    }
}
