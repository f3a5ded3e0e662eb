package com.zendeza.cloud.ui;

// SHELL
public interface ExerciseSelectListener {
}
