/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), a cloud service that can't be had here:
 * told when a recogniser is ready (code 0) or failed.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
