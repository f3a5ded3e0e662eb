package com.zendeza.cloud.widgets.tree;

// SHELL
public class TreeBuilder {
}
