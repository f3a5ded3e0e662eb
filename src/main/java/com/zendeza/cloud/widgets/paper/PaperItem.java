package com.zendeza.cloud.widgets.paper;

// SHELL
public class PaperItem {
}
