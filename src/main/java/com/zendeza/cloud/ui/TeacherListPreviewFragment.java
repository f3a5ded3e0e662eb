package com.zendeza.cloud.ui;

// SHELL
public class TeacherListPreviewFragment {
}
