package com.zendeza.cloud.view.state;

// SHELL
public class ExtendedItemState {
}
