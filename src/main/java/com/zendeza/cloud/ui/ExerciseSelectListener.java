/*
 * Receives the teacher's selections from a textbook or knowledge tree. Every method has an empty
 * default body, so an implementer overrides only the callbacks it needs, and a caller can invoke
 * any of them without checking which ones are implemented.
 */
package com.zendeza.cloud.ui;

import org.json.JSONObject;

/** Hears what the teacher chose in a textbook or knowledge tree to assign. */
public interface ExerciseSelectListener {
    default void onExerciseSelected(JSONObject query, String type) {
    }

    default void onExerciseSelectedInRange(JSONObject query, String startTime, String endTime, boolean dateLimit) {
    }

    default void onSelectCallback(JSONObject query, String name) {
    }

    default void onPlanCallback(JSONObject query, String title, String code, boolean isPoint) {
    }

    default void onPendingResult(JSONObject pendingExtra, String classSeq) {
    }

    default void onSubmit(JSONObject query, String title, String parentCode, boolean isPoint) {
    }
}
