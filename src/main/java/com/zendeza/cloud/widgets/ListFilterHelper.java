package com.zendeza.cloud.widgets;

// SHELL
public class ListFilterHelper {
}
