package com.galtator.pro.modules.exception;

/**
 * RespErrorCode  业务返回错误码
 */
interface RespErrorCode {

    /**
     * 老跟新密码不能为空
     */
    int ERROR_CODE_LOGIN_OLD_PASS_WORD_IS_NULL = 2030;
    /**
     * 新跟新密码不能为空
     */
    int ERROR_CODE_LOGIN_NEW_PASS_WORD_IS_NULL = 2031;
    /**
     * 重复密码不能为空
     */
    int ERROR_CODE_LOGIN_RET_PASS_WORD_IS_NULL = 2032;
    /**
     * 新老密码和重复密码不一致
     */
    int ERROR_CODE_LOGIN_NEW_RET_PASS_WORD_IS_NOT_SAME = 2033;
    /**
     * 老密码错误
     */
    int ERROR_CODE_LOGIN_OLD_PASS_WORD_IS_INVAILD = 2034;
    /**
     * 新老密码相同
     */
    int ERROR_CODE_LOGIN_OLD_NEW_PASS_WORD_IS_SAME = 2033;
    /**
     * 密码不能为空
     */
    int ERROR_CODE_LOGIN_PASS_WORD_IS_NOT_NULL = 2035;
}
