/*
 * Process-wide agent settings held as static fields that other classes read and write: fixed log
 * tag and names, the collector URL, a session timer, proxy and MAC values, and feature flags. The
 * collector URL is read once, when the class loads, from the system property "prob.service.api",
 * with the concatenated string as the default.
 */
package cmcc.ueprob.agent;

public class PublicResource
{

    public static final String LOG_TAG = "TRACE-Agent";

    public static final String AGENT_NAME = "TRACE-Agent";

    public static final String SYSTEM_NAME = "Android";

    public static int LOG_LEVEL                                 = 0x65;

    //web-service related
    public static String webservice_log_api                     = System.getProperty("prob.service.api", "http://collector.example:8080" +
                                                                  "/TRACEProbeService/accept");

    //timer related
    public static long new_session_timer                        = 60 * 1000;

    //proxy setting
    public static String wifi_proxy_addr                        = null;

    public static int wifi_proxy_port                           = 0x00;

    //wifi mac address
    public static String wifi_mac_addr                          = null;

    public static int flag_batch_policy                         = 0x0B;// 1011

    public static int flag_upload_policy                        = 0x1D;// 11101

    public static boolean flag_activity_duration_track          = true;

    /**
     * When true, Util_JsonTools.CreateHeaderJson replaces a real IMEI with its AgentUtils.md5
     * value before storing it in the header.
     */
    public static boolean flag_imei_md5                         = false;

    /**
     * Same as the IMEI flag, but for the IMSI.
     */
    public static boolean flag_imsi_md5                         = false;

    /**
     * Controls whether CreateHeaderJson adds latitude and longitude to the header at all.
     */
    public static boolean flag_user_location_open               = false;

}
