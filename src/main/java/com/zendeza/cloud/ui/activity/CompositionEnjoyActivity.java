package com.zendeza.cloud.ui.activity;

// SHELL
public class CompositionEnjoyActivity {
}
