package com.zendeza.cloud.view.handwriting;

// SHELL
public class HandwritingLayout {
}
