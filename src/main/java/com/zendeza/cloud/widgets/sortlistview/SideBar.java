package com.zendeza.cloud.widgets.sortlistview;

// SHELL
public class SideBar {
}
