package com.zendeza.cloud.view.chartview;

// SHELL
public class LineChart {
}
