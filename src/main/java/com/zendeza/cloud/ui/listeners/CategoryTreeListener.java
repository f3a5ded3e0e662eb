/*
 * Callback for showing a question list for a selected category node.
 */
package com.zendeza.cloud.ui.listeners;

import org.json.JSONObject;

public interface CategoryTreeListener {
    public void onShowQuesListClick(JSONObject nodeJson, String keywords);
}
