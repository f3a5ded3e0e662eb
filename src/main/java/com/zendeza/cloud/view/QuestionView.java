package com.zendeza.cloud.view;

// SHELL
public class QuestionView {
}
