package com.zendeza.cloud.widgets.sortlistview;

// SHELL
public class PinyinHelper2 {
}
