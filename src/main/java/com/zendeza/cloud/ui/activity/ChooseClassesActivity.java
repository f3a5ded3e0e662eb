/*
 * Opens the oral-arithmetic screen and switches it straight to the grade chooser, which happens
 * after the parent's onCreate has built the screen.
 */
package com.zendeza.cloud.ui.activity;

import android.os.Bundle;

/** The oral-arithmetic screen opened at its grade chooser (the first time a student comes in). */
public class ChooseClassesActivity extends OralArithmeticActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showChooseClasses();
    }
}
