package com.zendeza.cloud.view.tree;

// SHELL
public class TreeClickListeners {
}
