/*
 * Three no-argument callbacks reporting a success, a failure or an error.
 */
package com.ixvotec.carbrother.utils;

/**
 * Description: 响应状态接口
 */
public interface ShowRespondInterface {
    void onSuccess();

    void onFail();

    void onError();

}
