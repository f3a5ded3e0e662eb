/*
 * Callbacks a fragment host implements for lifecycle stages, pen connection, loss and removal, and
 * disabling a start button.
 */
package com.zendeza.cloud.ui.input;

public interface FragmentHost {

    public void onConnected();

    public void onStart();

    public void onStop();

    public void onDestroy();

    public void onDetach();

    public void onPenConnected();

    public void onPenLost();

    public void onPenRemoved();

    public void disableStartButton();

}
