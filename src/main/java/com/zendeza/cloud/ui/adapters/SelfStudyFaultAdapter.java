package com.zendeza.cloud.ui.adapters;

// SHELL
public class SelfStudyFaultAdapter {
}
