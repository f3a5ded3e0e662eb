/*
 * Base Android service that turns decoded pen points into scene-tagged events and runs a
 * two-corner location procedure that defines a custom scene. Subclasses pass batches to
 * processPoints, which stamps each point with sceneConfig, hands it to dispatchPoint and records
 * it as a stability sample. The last point of each batch then goes to processPoint, which advances
 * firstPoint and secondPoint and reports a LocationState through the abstract onLocationState.
 * completeLocation turns the two corners into a CUSTOM scene stored through saveScene, and
 * loadSceneType restores stored settings into sceneConfig. Clients bind to get the instance
 * through LocalBinder.
 */
package com.smart.pen.core.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.smart.pen.core.callback.PenListeners.ConnectStateListener;
import com.smart.pen.core.callback.PenListeners.LocationListener;
import com.smart.pen.core.callback.PenListeners.PointListener;
import com.smart.pen.core.callback.PenListeners.SceneCallback;
import com.smart.pen.core.model.PenPoint;
import com.smart.pen.core.symbol.ConnectState;
import com.smart.pen.core.symbol.LocationState;
import com.smart.pen.core.symbol.SceneType;

import java.util.ArrayList;
import java.util.List;

public abstract class PenService extends Service {
    /**
     * Returned by onBind so that in-process clients can call this service instance directly.
     */
    public class LocalBinder extends Binder {
        public PenService getService() {
            return PenService.this;
        }

    }

    public static final String TAG = PenService.class.getSimpleName();

    public static final int TIMEOUT_MS = 20000;

    /**
     * 找到的两个定位点之间的最小间隔
     */
    public static final int MIN_SEPARATION = 500;

    protected boolean active;

    /**
     * When true, dispatchPoint and notifyConnectState also send broadcasts in addition to calling
     * their listeners.
     */
    protected boolean broadcastEnabled;

    protected SceneCallback sceneCallback = null;

    protected ConnectStateListener connectStateListener = null;

    protected PointListener pointListener = null;

    protected LocationListener locationListener = null;

    protected int locationTimeoutMs = 10000;

    /**
     * Current scene type and custom size and offsets. loadSceneType and saveScene replace it with
     * a new object rather than changing it in place, and processPoints copies it onto every
     * incoming point.
     */
    protected PenPoint sceneConfig = new PenPoint();

    //用于判断数据稳定性的样本量
    private static final int SAMPLE_SIZE = 50;

    /**
     * Windows of recent coordinates from points with firstFlag set, each capped at SAMPLE_SIZE.
     * Any point without the flag clears both, so isStable only ever judges an uninterrupted run.
     */
    private ArrayList<Short> xSamples = new ArrayList<>(SAMPLE_SIZE);
    private ArrayList<Short> ySamples = new ArrayList<>(SAMPLE_SIZE);

    /**
     * 本次连接开始定位标识
     */
    protected PenPoint firstPoint = null;
    /**
     * 本次连接结束定位标识
     */
    protected PenPoint secondPoint = null;

    private final IBinder binder = new LocalBinder();

    /**
     * Set when firstPoint is captured and cleared by processPoints at the first point without
     * firstFlag. processPoint accepts no second corner while it is set, so the second corner needs
     * a new run of flagged points.
     */
    protected boolean firstLocated = false;

    public void setBroadcastEnabled(boolean enabled) {
        this.broadcastEnabled = enabled;
    }

    /**
     * Saves a scene only when both corners exist. It always calls reset afterwards, even when
     * nothing was saved. Example: first (1000,2000), second (3000,5000) gives w=2000, h=3000,
     * dx=1000-3000=-2000, dy=2000.
     */
    public void completeLocation() {
        if (firstPoint != null && secondPoint != null) {
            int w = Math.abs(secondPoint.x - firstPoint.x);
            int h = secondPoint.y - firstPoint.y;
            int dx = w / 2 - secondPoint.x;
            int dy = firstPoint.y;
            saveScene(SceneType.CUSTOM, w, h, dx, dy);
        }

        reset();
    }

    /**
     * Calls the listener first, then, if enabled, broadcasts the point's toExtra form under the
     * pen_point extra.
     */
    public void dispatchPoint(PenPoint p) {
        if (pointListener != null) {
            pointListener.onPointReceived(p);
        }

        if (broadcastEnabled) {
            Intent in = new Intent("com.smart.pen.core.services.Send_Point");
            in.putExtra("pen_point", p.toExtra());
            sendBroadcast(in);
        }
    }

    /**
     * 返回场景的高度
     */
    public short getSceneHeight() {
        return sceneConfig.getSceneHeight();
    }

    /**
     * 读取保存的场景类型
     */
    public SceneType loadSceneType() {
        SharedPreferences sp = getSharedPreferences("SMART_PEN_DEFAULT_SETTING_KEY", MODE_PRIVATE);
        // NOTHING is the default when nothing was saved, and in that case sceneConfig is left as
        // it was.
        int value = sp.getInt("DEFAULT_SCENE_KEY", SceneType.NOTHING.getValue());
        SceneType ret = SceneType.toSceneType(value);
        if (ret != SceneType.NOTHING) {
            sceneConfig = new PenPoint();
            sceneConfig.setSceneType(ret);
            if (ret == SceneType.CUSTOM) {
                // Stored ints are narrowed to short, so values outside the short range wrap.
                short width = (short) sp.getInt("DEFAULT_SCENE_WIDTH_KEY", 0);
                short height = (short) sp.getInt("DEFAULT_SCENE_HEIGHT_KEY", 0);
                short dx = (short) sp.getInt("DEFAULT_SCENE_OFFSET_X_KEY", 0);
                short dy = (short) sp.getInt("DEFAULT_SCENE_OFFSET_Y_KEY", 0);
                sceneConfig.setCustomScene(width, height, dx, dy);
            }
        }

        return ret;
    }

    /**
     * 返回场景的宽度
     */
    public short getSceneWidth() {
        return sceneConfig.getSceneWidth();
    }

    /**
     * 返回场景的左边距
     */
    public short getSceneOffsetX() {
        return sceneConfig.getSceneOffsetX();
    }

    /**
     * Returns false until both windows hold SAMPLE_SIZE samples. It then compares the integer mean
     * of each axis with the oldest sample, and both must differ by less than 50. Example: oldest x
     * 1000 and mean 1030 give diffX 30, which passes.
     */
    protected boolean isStable() {
        int stability = 0;

        if (xSamples.size() >= SAMPLE_SIZE && ySamples.size() >= SAMPLE_SIZE) {
            int sumX = 0;
            for (int i = 0; i < xSamples.size(); i++) {
                sumX += xSamples.get(i);
            }
            int sumY = 0;
            for (int i = 0; i < ySamples.size(); i++) {
                sumY += ySamples.get(i);
            }

            int diffX = sumX / xSamples.size() - xSamples.get(0);
            int diffY = sumY / ySamples.size() - ySamples.get(0);

            if (Math.abs(diffX) < 50) {
                stability++;
            }

            if (Math.abs(diffY) < 50) {
                stability++;
            }
        }

        return stability == 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public abstract boolean onSceneCheck(SceneCallback sceneCallback);

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void setLocationTimeout(int value) {
        this.locationTimeoutMs = value;
    }

    public abstract void startPenScan();

    public abstract void onLocationState(LocationState ls);

    /**
     * 获取连接的一个状态
     */
    public abstract ConnectState getConnectState();

    /**
     * 获取连接的最后一个状态
     */
    public abstract ConnectState getLastConnectState();

    public void setConnectStateListener(ConnectStateListener connectStateListener) {
        this.connectStateListener = connectStateListener;
    }

    /**
     * 设置连接的坐标点
     */
    public void setPointListener(PointListener pointListener) {
        this.pointListener = pointListener;
    }

    /**
     * 设置连接的定位
     */
    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * The broadcast carries the address and the int value of connectState.
     */
    public void notifyConnectState(String deviceAddress, ConnectState connectState) {
        if (connectStateListener != null) {
            connectStateListener.onConnectStateChanged(deviceAddress, connectState);
        }

        if (broadcastEnabled) {
            Intent in = new Intent("com.smart.pen.core.services.ble.Connect_State");
            in.putExtra("device_address", deviceAddress);
            in.putExtra("connect_state", connectState.getValue());
            sendBroadcast(in);
        }
    }

    /**
     * Does nothing, not even a state change, when no location listener is set. The initial
     * SecondComp is what gets reported once both corners are already set.
     */
    protected void processPoint(PenPoint p) {
        if (locationListener == null) {
            return;
        }

        LocationState ls = LocationState.SecondComp;

        // First corner: a stable sample window captures the current point and reports FirstComp;
        // otherwise DontLocation.
        if (firstPoint == null) {
            if (isStable() ) {
                firstPoint = p;
                firstLocated = true;
                ls = LocationState.FirstComp;
            } else {
                ls = LocationState.DontLocation;
            }

        } else if (secondPoint == null) {
            // The second point must lie right of and below the first by at least MIN_SEPARATION on
            // both axes. Example: first (1000,1000), point (1400,1600) fails on x (400 < 500) and
            // gives LocationSmall. A point up or left of the first keeps FirstComp.
            if (!firstLocated && isStable()) {
                if (p.x >= firstPoint.x && p.y >= firstPoint.y) {
                    if (p.x - firstPoint.x >= MIN_SEPARATION
                            && p.y - firstPoint.y >= MIN_SEPARATION) {
                        secondPoint = p;
                        ls = LocationState.SecondComp;
                    } else {
                        ls = LocationState.LocationSmall;
                    }
                } else {
                    ls = LocationState.FirstComp;
                }

            } else {
                ls = LocationState.FirstComp;
            }
        }

        // Reached on every call while a listener is set, so SecondComp is reported again for each
        // batch until reset.
        onLocationState(ls);
    }

    /**
     * 保存场景类型
     */
    public boolean saveSceneType(SceneType sceneType) {
        return saveSceneSize(sceneType, 0, 0);
    }

    /**
     * 保存场景大小
     */
    public boolean saveSceneSize(SceneType sceneType, int width, int height) {
        return saveScene(sceneType, width, height, 0, 0);
    }

    /**
     * Writes all five keys in one commit. Only when the commit succeeds is sceneConfig rebuilt,
     * with custom values narrowed to short. The commit result is returned.
     */
    public boolean saveScene(SceneType st, int width, int height, int dx, int dy) {
        SharedPreferences sp = getSharedPreferences("SMART_PEN_DEFAULT_SETTING_KEY", MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt("DEFAULT_SCENE_KEY", st.getValue());
        e.putInt("DEFAULT_SCENE_WIDTH_KEY", width);
        e.putInt("DEFAULT_SCENE_HEIGHT_KEY", height);
        e.putInt("DEFAULT_SCENE_OFFSET_X_KEY", dx);
        e.putInt("DEFAULT_SCENE_OFFSET_Y_KEY", dy);
        boolean ret = e.commit();
        if (ret) {
            sceneConfig = new PenPoint();
            sceneConfig.setSceneType(st);
            if (st == SceneType.CUSTOM) {
                sceneConfig.setCustomScene((short) width, (short) height, (short) dx, (short) dy);
            }
        }
        return ret;
    }

    /**
     * Null or empty batches are ignored. Only the batch's last point reaches processPoint, after
     * the loop has recorded the whole batch as samples, so isStable sees the latest data.
     */
    protected void processPoints(List<PenPoint> ps) {
        if (ps != null && ps.size() > 0) {
            PenPoint p = null;
            for (int i = 0; i < ps.size(); i++) {
                p = ps.get(i);

                // CUSTOM copies size and offsets onto the point; any other scene copies only the
                // type.
                if (sceneConfig.getSceneType() == SceneType.CUSTOM) {
                    p.setCustomScene(sceneConfig.getSceneWidth(), sceneConfig.getSceneHeight(),
                            sceneConfig.getSceneOffsetX(), sceneConfig.getSceneOffsetY());
                } else {
                    p.setSceneType(sceneConfig.getSceneType());
                }

                dispatchPoint(p);

                recordSample(p);

                // The first point without firstFlag ends the run that produced firstPoint, which
                // allows the second corner.
                if (firstLocated) {
                    if (!p.firstFlag) {
                        firstLocated = false;
                    }
                }
            }

            processPoint(p);
        }
    }

    /**
     * Each call adds at most one sample per axis, so the trimming loops remove at most one entry.
     * The oldest entry goes first, keeping index 0 the oldest for isStable.
     */
    protected void recordSample(PenPoint p) {
        if (p.firstFlag) {
            xSamples.add(p.x);
            ySamples.add(p.y);
            while (xSamples.size() > SAMPLE_SIZE) {
                xSamples.remove(0);
            }
            while (ySamples.size() > SAMPLE_SIZE) {
                ySamples.remove(0);
            }
        } else {
            xSamples.clear();
            ySamples.clear();
        }
    }

    /**
     * Clears the corners, the flag and the samples; sceneConfig and the stored settings are left
     * as they are.
     */
    public void reset() {
        firstPoint = null;
        secondPoint = null;
        firstLocated = false;
        xSamples.clear();
        ySamples.clear();
    }

}
