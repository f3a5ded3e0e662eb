/*
 * Lets the user switch on Bluetooth, bind the pen service, scan for pens, connect one, and preview
 * its strokes on a drawing board before starting homework. ensureBluetoothEnabled either starts
 * the service at once or asks the system first, and the answer arrives in onActivityResult under
 * request code 1. startPenService then builds the scan list, and tapping the status text feeds
 * scan results through scanListener into the adapter. Choosing a device, or a scan that ends with
 * exactly one device, goes through connectPen and connectDevice; once onPenConnected runs, the
 * start button is enabled and the board is shown, where penDataListener moves the PenView marker
 * and draws each pen packet.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stukid.penwrapper.BatteryState;
import com.example.stukid.penwrapper.ConnectionState;
import com.example.stukid.penwrapper.PenCallbacks;
import com.example.stukid.penwrapper.PenPacket;
import com.example.stukid.penwrapper.PenPageInfo;
import com.example.stukid.penwrapper.PenServiceManager;
import com.example.stukid.penwrapper.WrapperSceneType;
import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.adapters.PenAdapter;
import com.zendeza.cloud.ui.input.FragmentHost;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.PenView;
import com.zendeza.cloud.widgets.DrawingBoard;
import com.zendeza.common.BaseApplication;

import java.util.HashMap;

/**
 * The host activity must implement Callback, which onAttach checks, and must be a
 * CloudPenActivity, which onViewCreated casts to. The Callback's activity name decides which start
 * and back paths are taken.
 */
public class PenConnectionFragment extends CloudFragment implements HeadView.LeftViewClickListener,
		View.OnClickListener, FragmentHost {
	public static final String TAG = "PenConnectionFragment";

    private Callback callback;
    private FrameLayout rwbLayout;
    private DrawingBoard drawingBoard;
    private PenAdapter penAdapter;
    private TextView startButton;
    private ListView scanList;
    private TextView connectedStatus;
    private TextView connectedPenName;
    /**
     * The name shown once connected. It is set from the chosen item's scene id just before
     * connecting and stays empty until then.
     */
    private String penName = "";

    /**
     * Overlay added to rwbLayout in onViewCreated that marks the latest pen position and pressure.
     */
    private PenView penView;
    public static PenConnectionFragment newInstance() {
        return new PenConnectionFragment();
    }

    /**
     * Shared manager fetched in onViewCreated, so every pen call here assumes the view has already
     * been created.
     */
    private PenServiceManager penManager;
    /**
     * Shows a toast and stops if the device has no Bluetooth adapter. If Bluetooth is off it asks
     * the system to enable it with request code 1, which onActivityResult must match; otherwise it
     * starts the pen service right away.
     */
    private void ensureBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            CloudToast.makeText(getActivityContext(), getString(R.string.connecting_nobluetooth), 2000).show();
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBluetoothIntent, 1);
        } else {
            startPenService();
        }
    }

    /**
     * Reveals the board container hidden in onViewCreated and sizes the board window to 275 by 245
     * dp converted to pixels; penDataListener later maps pen coordinates into this width and
     * height.
     */
    private void showDrawingBoard() {
        rwbLayout.setVisibility(View.VISIBLE);
        drawingBoard.setMode(1);
        drawingBoard.setWindowSize(
                CloudUtils.dpToPx(getActivityContext(), 275.0F),
                CloudUtils.dpToPx(getActivityContext(), 245.0F)
        );
    }

    private void prepareScene() {
        selectPaperScene(false);
    }

    /**
     * Unlike ensureBluetoothEnabled, this never asks to enable Bluetooth. It only reports false,
     * and it shows a toast only when there is no adapter at all.
     */
    private boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            CloudToast.makeText(getActivityContext(), getString(R.string.connecting_nobluetooth), 2000).show();
            return false;
        }

        if (!bluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;

    }

    /**
     * Binds the service and then builds a new adapter and item click handler, so any devices
     * listed earlier are dropped.
     */
    private void startPenService() {
        CloudToast.makeText(getActivityContext(), getString(R.string.connecting_bluetoothopening), 2000).show();
        connectedStatus.setText(getApplicationContext().getString(R.string.service_ble_start));
        penManager.bindPenService("com.smart.pen.core.services.SmartPenService");
        setupScanList("com.smart.pen.core.services.SmartPenService");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled; results other than OK or CANCELED leave
        // the status text unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                startPenService();
                return;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                CloudToast.makeText(getActivityContext(), getString(R.string.connecting_forbidbluetooth), 2000).show();
                // Re-enabling the status view and setting the failed text lets a later tap call
                // ensureBluetoothEnabled again, because onClick compares against that exact
                // string.
                connectedStatus.setEnabled(true);
                connectedStatus.setText(getApplicationContext().getString(R.string.smart_pen_connected_failed));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the PenConnectionFragment#Callback.");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            // Activity names are matched by suffix here, while onFragmentBackPressed and
            // onViewCreated test for exact equality with "PaperHomeworkActivity". A name matching
            // neither suffix makes the button do nothing.
            if (this.callback.getActivityName().endsWith("MessageHomeworkActivity")) {
                this.callback.onMessageHomeworkPen(this);
            } else if (this.callback.getActivityName().endsWith("PaperHomeworkActivity")) {
                this.callback.onPaperHomeworkPen(this);
            }
        }
        if (v == connectedStatus) {
            // The status label's text doubles as state: the failed message means Bluetooth must be
            // requested again, and any other text starts a fresh scan.
            if ((connectedStatus.getText().toString()).equals(getString(R.string.smart_pen_connected_failed))) {
                ensureBluetoothEnabled();
            } else {
                if (isBluetoothEnabled()) {
                    connectedStatus.setText(getApplicationContext().getString(R.string.connecting_scanning));
                    // The label stays disabled while scanning; onPagesReceived turns it back on
                    // when the scan finishes.
                    connectedStatus.setEnabled(false);
                    penAdapter.clearDevices();
                    penAdapter.notifyDataSetChanged();
                    // Registering scanListener is what brings in scan results. The device list is
                    // cleared first so that results from earlier scans do not stay listed.
                    penManager.setPageCallback(scanListener);
                } else {
                    connectedStatus.setText(getApplicationContext().getString(R.string.smart_pen_connected_failed));
                    connectedStatus.setEnabled(true);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pen_connection, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Always returns true, so the back press counts as handled whichever path is taken.
        if (this.callback.getActivityName().equals("PaperHomeworkActivity")) {
            this.callback.onPenBackPressed(this);
        } else {
            super.onActivityBackPressed();
        }
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Location data is delivered only while the fragment is resumed; onFragmentResume and
        // connectPen both register penDataListener again.
        penManager.clearLocationListener();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        penManager.setLocationCallback(penDataListener);
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HeadView headView = (HeadView) findView(com.zendeza.cloud.R.id.head_view);
        headView.setLeftClickListener(this);
        connectedStatus = (TextView) findView(com.zendeza.cloud.R.id.connected_status);
        startButton = (TextView) findView(com.zendeza.cloud.R.id.start);
        startButton.setOnClickListener(this);
        startButton.setEnabled(false);
        scanList = (ListView) findView(com.zendeza.cloud.R.id.scan_list);
        rwbLayout = (FrameLayout) findView(com.zendeza.cloud.R.id.rwb_layout);
        rwbLayout.setVisibility(View.GONE);
        drawingBoard = (DrawingBoard) findView(R.id.rwb);
        connectedPenName = (TextView) findView(com.zendeza.cloud.R.id.connected_pen_name);
        connectedStatus.setOnClickListener(this);
        // Uses the application context, so the manager is not handed this fragment's activity.
        penManager = PenServiceManager.getInstance(BaseApplication.getInstance().getApplicationContext());
        TextView title = (TextView) findView(R.id.title);
        TextView info = (TextView) findView(R.id.info);
        // The section title is split at the full-width parentheses: "Unit 1（Part A）" gives title
        // "Unit 1" and info "Part A". If the closing mark is missing, lastIndexOf returns -1 and
        // substring throws, so the catch keeps the prefix as the title with empty info.
        if (this.callback.getActivityName().equals("PaperHomeworkActivity")) {
            headView.setTitleText(this.callback.getPaperTitle());
            String tempTitle = this.callback.getCurrentSection().title;
            String tempInfo = "";
            int first = 0x0;
            first = tempTitle.indexOf("（");
            if (first != -1) {
                String tempTitle1 = "";
                String tempInfo2 = "";
                try {
                    tempTitle1 = tempTitle.substring(0, first);
                    tempInfo2 = tempTitle.substring(first + 1, tempTitle.lastIndexOf("）"));
                    tempTitle = tempTitle1;
                    tempInfo = tempInfo2;
                } catch (Exception ex) {
                    tempTitle = tempTitle1;
                    tempInfo = tempInfo2;
                }
            }
            title.setText(tempTitle);
            info.setText(tempInfo);
        }
        penView = new PenView(getActivityContext());
        rwbLayout.addView(penView);
        // The Bluetooth check runs only after all views exist, because startPenService writes to
        // connectedStatus and scanList.
        ensureBluetoothEnabled();
        CloudPenActivity cloudPenActivity = (CloudPenActivity) this.getActivity();
        // Registers this fragment as the FragmentHost so the activity can call onPenConnected and
        // disableStartButton.
        cloudPenActivity.setPenCallback(this);
    }

    @Override
    public void disableStartButton() {
        // Skips the update when there is no activity context, such as when a callback arrives
        // after the fragment has gone.
        if (getActivityContext() != null) {
            startButton.setBackgroundResource(R.drawable.bg_btn_round_gray);
            startButton.setEnabled(false);
        }
    }


    @Override
    public void onPenConnected() {
        // Uses the same guard. When attached, it shows the pen name, locks the status label,
        // enables start and opens the drawing board through prepareScene.
        if (getActivityContext() != null) {
            connectedStatus.setText(getApplicationContext().getString(R.string.connected));
            CloudToast.makeText(getActivityContext(), getString(R.string.connected), 2000).show();
            connectedPenName.setVisibility(View.VISIBLE);
            connectedPenName.setText(penName);
            connectedStatus.setEnabled(false);
            startButton.setBackgroundResource(R.drawable.bg_btn_round_secondary_unpressed);
            startButton.setEnabled(true);
            prepareScene();
        }
    }

    @Override
    public void onPenLost() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onPenRemoved() {

    }

    /**
     * A null or empty address is accepted when the activity was launched with the USB pen service
     * name in its "value" extra; the board is then prepared without any Bluetooth connection.
     * Otherwise an empty address only shows an error toast.
     */
    private void connectPen(String penBTAddress) {
        penManager.setLocationCallback(penDataListener);
        if (penBTAddress != null && !penBTAddress.isEmpty()) {
            this.connectDevice(penBTAddress);
        } else {
            String value = getActivity().getIntent().getStringExtra("value");
            if (value != null && !value.isEmpty() && value.equals("com.smart.pen.core.services.UsbPenService")) {//usb
                this.prepareScene();
            } else {
                CloudToast.makeText(getActivityContext(), getString(R.string.pen_ip_error), 2000).show();
            }
        }
    }

    private PenCallbacks.PageListener scanListener = new PenCallbacks.PageListener() {
        @Override
        public void onPageReceived(PenPageInfo pageInfo) {
            // Each reported device is appended, and the list height is recomputed so the ListView
            // shows every item without scrolling inside its parent.
            penAdapter.addDevice(pageInfo);
            // Resize the list so that it shows all found items
            int totalHeight = 0;
            for (int i = 0; i < penAdapter.getCount(); i++) {
                View listItem = penAdapter.getView(i, null, scanList);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = scanList.getLayoutParams();
            // The height is the sum of item heights plus one divider between each pair: three 60
            // px rows with 2 px dividers give 180 + 2 × 2 = 184 px. The cast below requires the
            // list's layout params to support margins.
            params.height = totalHeight + (scanList.getDividerHeight() * (scanList.getCount() - 1));
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
            scanList.setLayoutParams(params);
            penAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPagesReceived(HashMap<String, PenPageInfo> pageInfo) {
            // Runs when a scan ends. The label switches to the rescan text and is re-enabled, so a
            // tap starts another scan.
            connectedStatus.setText(getApplicationContext().getString(R.string.connecting_rescan));
            connectedStatus.setEnabled(true);
            if (penAdapter == null) {
                return;
            }

            // With exactly one device found it connects automatically, using the same steps as
            // tapping that row; with zero or several devices the user must choose.
            if (penAdapter.getCount() == 1) {
                penManager.resetPen();
                PenPageInfo item = penAdapter.getItem(0);
                connectPen(item.getPageId());
                penName = item.getSceneId();
                scanList.setVisibility(View.GONE);
            }
        }
    };

    private PenCallbacks.PenDataListener penDataListener = new PenCallbacks.PenDataListener() {
        @Override
        public void onPenDataReceived(PenPacket penPacket) {
            if (penPacket.batteryState == BatteryState.LOW) {
                CloudToast.makeText(getActivityContext(), getString(R.string.disconnected), 2000).show();
            }

            // Pen coordinates are scaled to the board window set in showDrawingBoard, so the
            // marker and the stroke land on the same pixel.
            short x = penPacket.toWindowX(drawingBoard.getWindowWidth());
            short y = penPacket.toWindowY(drawingBoard.getWindowHeight());
            penView.penX = x;
            penView.penY = y;
            penView.pressure = penPacket.pressure;
            // invalidate makes the overlay redraw at the new position, and drawTouch below adds
            // the point with its pressure to the board.
            penView.invalidate();

            drawingBoard.drawTouch(x, y, penPacket.pressure);
        }
    };

    /**
     * Sets the label to the start text and re-enables it, then builds a fresh adapter for scan
     * results and wires row taps to a connect attempt.
     */
    private void setupScanList(String usePenService) {
        connectedStatus.setEnabled(true);
        connectedStatus.setText(getApplicationContext().getString(R.string.connecting_start));
        penAdapter = new PenAdapter(getActivityContext());
        scanList.setAdapter(penAdapter);

        scanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Clears the manager's previous pen first. The row's page id is then used as the
                // Bluetooth address and its scene id as the shown name.
                penManager.resetPen();
                PenPageInfo item = penAdapter.getItem(position);
                connectPen(item.getPageId());
                penName = item.getSceneId();
                scanList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * prepareScene passes force as false; on either branch the manager ends with the A4 scene and
     * the board is shown.
     */
    private void selectPaperScene(boolean force) {
        if (penManager.getSceneType() == WrapperSceneType.NOTHING || force) {
            final String[] options = new String[]{getString(R.string.connecting_a4_portrait), getString(R.string.connecting_a4_landscape), getString(R.string.connecting_a5_portrait), getString(R.string.connecting_a5_landscape)};
            penManager.setSceneType(WrapperSceneType.A4);
            showDrawingBoard();
        } else {
            penManager.setSceneType(WrapperSceneType.A4);
            showDrawingBoard();
        }
    }

    private void connectDevice(String penBTAddress) {
        // Any state other than CONNECTING counts as failure. The pen and service are torn down and
        // ensureBluetoothEnabled runs again, which binds the service again when Bluetooth is on.
        // On CONNECTING the label stays locked until onPenConnected arrives.
        if (penManager.connectPen(penBTAddress, this.callback.getPenConfig()) != ConnectionState.CONNECTING) {
            penManager.destroyPen();
            penManager.unbindPenService();
            CloudToast.makeText(getActivityContext(), getString(R.string.connected_fail), 2000).show();
            connectedStatus.setEnabled(true);
            connectedStatus.setText(getApplicationContext().getString(R.string.smart_pen_connected_failed));
            ensureBluetoothEnabled();
        } else {
            connectedStatus.setText(getApplicationContext().getString(R.string.connecting));
            connectedStatus.setEnabled(false);
        }
    }

    /**
     * Implemented by the host activity. getPenConfig supplies the connection listener passed to
     * connectPen, and getCurrentSection and getPaperTitle are read only when the activity name is
     * "PaperHomeworkActivity".
     */
    public interface Callback {
        void onPaperHomeworkPen(PenConnectionFragment penConnectionFragment);

        void onMessageHomeworkPen(PenConnectionFragment penConnectionFragment);

        void onPenBackPressed(PenConnectionFragment penConnectionFragment);

        PenCallbacks.ConnectionListener getPenConfig();

        PaperHomeworkPreviewFragment.SectionGroup getCurrentSection();

        String getPaperTitle();

        String getActivityName();
    }
}
