/*
 * Holds the app-wide PenServiceManager and turns its connection-state changes into calls on the
 * registered FragmentHost. On connect failure, service failure or an allowed disconnect, it
 * unbinds the pen service if bound and brings up PenConnectionFragment so the user can reconnect.
 * onDestroy clears showDisconnectToast before destroyPen, so a DISCONNECTED state reported after
 * that is ignored.
 */
package com.zendeza.cloud.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.example.stukid.penwrapper.ConnectionState;
import com.example.stukid.penwrapper.PenCallbacks;
import com.example.stukid.penwrapper.PenServiceManager;
import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.input.FragmentHost;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.common.BaseApplication;

public class CloudPenActivity extends CloudSwipeActivity {

    public static final String TAG2 = CloudPenActivity.class.getSimpleName();
    protected PenServiceManager penManager;
    protected boolean showDisconnectToast = true;
    protected FragmentHost penCallback;
    /**
     * States not listed in the switch are ignored, and every forward to penCallback is skipped
     * while no host is set.
     */
    protected PenCallbacks.ConnectionListener penStateListener = new PenCallbacks.ConnectionListener() {

        @Override
        public void onConnectionStateChanged(String penMac, ConnectionState state) {
            switch (state) {
                case CONNECTED:

                    if (penCallback != null) {
                        penCallback.onConnected();
                    }
                    break;
                case PEN_INIT_COMPLETE:
                    if (penCallback != null) {
                        penCallback.onPenConnected();
                    }
                    break;

                case CONNECT_FAIL:
                    if (penCallback != null) {
                        penCallback.onPenRemoved();
                    }
                    resetPenConnection();
                    break;
                case SERVICES_FAIL:
                    if (penCallback != null) {
                        penCallback.onPenLost();
                    }
                    resetPenConnection();
                    break;
                case DISCONNECTED:

                    // While showDisconnectToast is false, a disconnect does nothing at all: no
                    // toast, no host call and no reset.
                    if (showDisconnectToast) {
                        CloudToast.makeText(CloudPenActivity.this,
                                getString(R.string.disconnected), 2000).show();
                        if (penCallback != null) {
                            penCallback.disableStartButton();
                        }
                        resetPenConnection();
                    }
                    break;
            }
        }
    };

    /**
     * Unbinds only when the manager reports it is bound, then shows the connection screen.
     */
    private void resetPenConnection() {
        if (penManager.bound) {
            penManager.unbindPenService();
        }
        showConnectionFragment();
    }

    /**
     * Looks up the fragment by the tag "PenConnectionFragment". The first time it is added to
     * R.id.container and the back stack; later it is shown again if hidden and told to resume.
     * commitAllowingStateLoss lets the transaction go through even when a pen callback arrives
     * after the activity's state has been saved.
     */
    private void showConnectionFragment() {
        FragmentTransaction fragTransaction = beginFragmentTransaction();

        PenConnectionFragment fragment = (PenConnectionFragment) this.getFragmentByTag("PenConnectionFragment");

        if (fragment == null) {
            fragment = PenConnectionFragment.newInstance();
            fragTransaction.add(R.id.container, fragment, "PenConnectionFragment").addToBackStack(TAG2);
        } else {
            if (fragment.isHidden()) {
                fragTransaction.show(fragment);
            }
            fragment.onFragmentResume();
        }
        fragTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context, so the shared manager does not hold on to this activity.
        penManager = PenServiceManager.getInstance(BaseApplication.getInstance().getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds first; then, if a pen is still connected, turns off the disconnect handling
        // before destroyPen.
        if (penManager.bound) {
            penManager.unbindPenService();
        }
        if (penManager.isConnected()) {
            showDisconnectToast = false;
            penManager.destroyPen();
        }
    }

    /**
     * Only one host is kept: a later call replaces it, and null stops all forwarding.
     */
    public void setPenCallback(FragmentHost penCallback) {
        this.penCallback = penCallback;
    }
}
