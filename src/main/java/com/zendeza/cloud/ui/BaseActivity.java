/*
 * Abstract base for the app's activities. onCreate sets up a UiHandler and its Handler and
 * registers a receiver for "EYE_SHIELD_ACTION"; onDestroy unregisters it and drops both handlers.
 * A static field holds the activity that is resumed, and back presses go first to the topmost
 * visible BaseFragment. When the shared preference "IS_EYE_SHIELD_MODULE" is true, an eye-shield
 * effect is applied on every resume (except in MainActivity) and on each broadcast. Which effect
 * is used depends on the static mode, which is set to the system-settings mode here.
 */
package com.zendeza.cloud.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zendeza.common.BaseApplication;
import com.zendeza.common.ContextOwner;
import com.zendeza.common.PreferencesOwner;
import com.zendeza.common.content.UiHandler;

public abstract class BaseActivity extends AppCompatActivity implements
        PreferencesOwner, ContextOwner, UiHandler.Callback {

    private int brightnessLevel = 100;

    private int contrastLevel = 100;

    private int saturationLevel = 100;

    private int warmthLevel = 0;

    protected UiHandler helper;

    protected Handler handler;

    private int maxLevel = 100;

    private int minLevel = 0;

    private int offsetX = 0;

    private int offsetY = 0;

    private int padding = 0;

    private ImageView overlayView;

    SeekBar redSeekBar;

    SeekBar greenSeekBar;

    SeekBar blueSeekBar;

    SeekBar brightnessSeekBar;

    /**
     * Dismissed in onDestroy if one was set.
     */
    private Dialog dialog;

    /**
     * Set in onResume and cleared in onPause, so it is null while no BaseActivity is in the
     * foreground.
     */
    private static BaseActivity currentActivity;

    private static final boolean DEBUG = false;

    private static final int MODE_WINDOW_BRIGHTNESS = 0;

    private static final int MODE_OVERLAY = 1;

    private static final int MODE_SYSTEM_SETTINGS = 2;

    /**
     * Picks one of the three branches in applyEyeShield.
     */
    private static int eyeShieldMode = MODE_SYSTEM_SETTINGS;

    private EyeShieldReceiver eyeShieldReceiver = new EyeShieldReceiver();

    /**
     * Unchecked cast: a fragment of another type under this tag fails with ClassCastException at
     * the caller's assignment.
     */
    protected <T extends BaseFragment> T getFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * android 设置护眼会根据设置模式来处理
     *
     * @see Settings.System#SCREEN_BRIGHTNESS
     * @see Settings.System#SCREEN_BRIGHTNESS_MODE
     * <p>
     * 护眼模式的时候，屏幕如果是自动模式，那么要把它调为手动。
     */
    protected void applyEyeShield() {

        boolean isEyeShieldOpen = getPreferences().getBoolean("IS_EYE_SHIELD_MODULE", false);
        if (!isEyeShieldOpen) {
            return;
        }

        // Window mode changes only this window: any brightness reading above 17 sets the window to
        // 6 * 0.01 = 0.06.
        if (eyeShieldMode == MODE_WINDOW_BRIGHTNESS) {
            if (getScreenBrightness() > 17) {
                setScreenBrightness(6);
            }
        } else if (eyeShieldMode == MODE_OVERLAY) {
            // Overlay mode lays a full-size tinted view over the content, colored by
            // computeShieldColor(30).
            ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundColor(computeShieldColor(30));
            mContentView.addView(imageView);
        } else if (eyeShieldMode == MODE_SYSTEM_SETTINGS) {
            // Automatic brightness is switched to manual first, so the capped value below is not
            // replaced by the automatic setting.
            ContentResolver resolver = getContentResolver();
            try {
                int mode = Settings.System.getInt(resolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
                if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(resolver,
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Caps the system brightness setting at 17 and leaves lower values alone.
            if (getScreenBrightness() > 17) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 17);
            }
        }

    }

    /**
     * level取值被限制在10-80之间。
     *
     * @param level 色温数值。
     * @return argb
     */
    private int computeShieldColor(int level) {
        if (level < 10) {
            level = 10;
        } else if (level > 80) {
            level = 80;
        }

        // Worked example for level 30: rate 0.375, alpha 67, red 128, green 116, blue 37 (each
        // value truncated). At the cap of 80 it gives alpha 180, red 10, green 10, blue 0.
        float rate = level / 80.0f;
        int alpha = (int) (180 * rate);
        int red = (int) (200 - 190 * rate);
        int green = (int) (180 - 170 * rate);
        int blue = (int) (60 - 60.0f * rate);
        return Color.argb(alpha, red, green, blue);
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    private int getScreenBrightness() {
        int value = 0;
        try {
            value = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);//获得当前屏幕亮度值
        } catch (Settings.SettingNotFoundException e) {
            // 未设置时按0处理
        }
        return value;
    }

    private void setScreenBrightness(int value) {

        //获取当前Activity的LayoutParams对象
        WindowManager.LayoutParams WindowManagerLayoutParams = getWindow().getAttributes();

        //设置窗口亮度,范围为0~1之间。
        WindowManagerLayoutParams.screenBrightness = (float) value * 0.01f;

        //使亮度生效
        getWindow().setAttributes(WindowManagerLayoutParams);
    }

    public FragmentTransaction beginFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    /** Back goes to the visible fragment on top first; without one the activity goes back. */
    public boolean handleBackPressed() {
        // Walks from the last fragment back to the first. The first visible BaseFragment decides,
        // and its return value is passed on even if it is false.
        java.util.List<android.support.v4.app.Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            android.support.v4.app.Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isVisible()) {
                return ((BaseFragment) fragment).onFragmentBackPressed();
            }
        }
        return performBackPressed();
    }

    /**
     * Runs the platform back handling and always reports the press as handled.
     */
    public boolean performBackPressed() {
        super.onBackPressed();
        return true;
    }

    @Override
    public SharedPreferences getPreferences() {

        // All activities share the application's single preferences object.
        return BaseApplication.getInstance().getPreferences();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // handler comes from the helper; both are nulled in onDestroy, so they must not be used
        // after that.
        helper = new UiHandler(this);
        handler = helper.getHandler();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EYE_SHIELD_ACTION");
        registerReceiver(eyeShieldReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        unregisterReceiver(eyeShieldReceiver);
        if (dialog != null) {
            dialog.dismiss();
        }
        // The helper is made inactive before its reference is dropped.
        helper.setActive(false);
        helper = null;
        handler = null;
    }

    @Override
    protected void onPause() {

        super.onPause();
        currentActivity = null;
    }

    @Override
    protected void onResume() {

        super.onResume();
        currentActivity = this;
        // Reactivated on every resume; onPause does not deactivate it.
        helper.setActive(true);
        // The exact class name is compared, so only MainActivity itself skips the shield, and its
        // subclasses do not.
        if (!"com.zendeza.cloud.ui.MainActivity".equals(getClass().getCanonicalName()))
            applyEyeShield();
    }

    @Override
    public Context getActivityContext() {

        return this;
    }

    @SuppressWarnings("unchecked")
    protected <T extends BaseFragment> T getFragmentById(int id) {

        return (T) getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean handleUiMessage(Message msg, int errorMsg, boolean isException) {

        return false;
    }

    /**
     * Unchecked cast: a wrong type T fails with ClassCastException at the caller.
     */
    protected <T extends View> T findTypedView(int id) {
        return (T) findViewById(id);
    }

    private class EyeShieldReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("EYE_SHIELD_ACTION".equals(action)) {
                applyEyeShield();
            }
        }
    }
}
