/*
 * Checked exception for failed API requests that carries an optional numeric error code with the
 * message; the code stays 0 unless the two-argument constructor sets it.
 */
package unnamed;

/**
 * 接口请求异常
 */

public class ApiException extends Exception {

    private int errCode;

    public ApiException() {

    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(int code, String detailMessage) {
        super(detailMessage);
        this.errCode = code;
    }

    @Override
    public String toString() {
        return (new StringBuilder("ServerException{errCode=")).append(errCode).append('}').toString();
    }

    public int getErrCode() {
        return errCode;
    }
}
