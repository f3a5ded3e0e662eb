package device.utdid;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        // Delegates to UTDevice.getUtdid with the given context; this class adds no logic of its own.
        return UTDevice.getUtdid(context);
    }
}
