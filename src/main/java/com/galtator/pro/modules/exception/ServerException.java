/*
 * Carries a failed request's message and an integer error code; the code stays 0 unless the
 * two-argument constructor or setErrCode sets it, and toString reports only the code, not the
 * message.
 */
package com.galtator.pro.modules.exception;

/**
 * ServerException   接口请求异常抛出
 */
public class ServerException extends Exception {

    private int errCode;

    public ServerException() {
    }

    public ServerException(String errMsg) {
        super(errMsg);
    }

    public ServerException(int errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
    }

    @Override
    public String toString() {
        return "ServerException{" +
                "errCode=" + errCode +
                '}';
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
