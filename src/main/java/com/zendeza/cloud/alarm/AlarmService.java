/*
 * Background IntentService that takes two kinds of work requests, each carrying two string
 * parameters. The static start helpers build an explicit Intent with the matching action and
 * extras and pass it to startService. onHandleIntent then runs on the service's worker thread,
 * reads the same extras back and hands them to the handler for that action.
 */
package com.zendeza.cloud.alarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class AlarmService extends IntentService {

    /**
     * Each action string pairs a start helper with its branch in onHandleIntent, so changing one
     * means changing both.
     */
    private static final String ACTION_FOO = "com.zendeza.cloud.alarm.action.FOO";
    private static final String ACTION_BAZ = "com.zendeza.cloud.alarm.action.BAZ";

    private static final String EXTRA_PARAM1 = "com.zendeza.cloud.alarm.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.zendeza.cloud.alarm.extra.PARAM2";

    public AlarmService() {
        // Names the worker thread that IntentService creates; requests are handled one at a time,
        // in arrival order.
        super("CloudService");
    }

    public static void startBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    public static void startFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or any action other than the two constants, is ignored without error.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleFoo(param1, param2);
            } else if (ACTION_BAZ.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleBaz(param1, param2);
            }
        }
    }

    /**
     * Handle action Baz in the provided background thread with the provided
     * parameters.
     */
    private void handleBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Handle action Foo in the provided background thread with the provided
     * parameters.
     */
    private void handleFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
