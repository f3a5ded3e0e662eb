package device.utdid;

import android.content.Context;

import com.ta.utdid2.device.c_2;

public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        // Delegates to c_2.getUtdid with the given context; this class adds no logic of its own.
        return c_2.getUtdid(context);
    }
}
