package com.zendeza.cloud.ui.prepare.model;

// SHELL
public class PrepareClassReport {
}
