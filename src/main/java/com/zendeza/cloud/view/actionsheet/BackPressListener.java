package com.zendeza.cloud.view.actionsheet;

// SHELL
public interface BackPressListener {
}
