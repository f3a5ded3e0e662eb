/*
 * Static helpers that gather an IPv4 address, the SIM operator name and the app's version code as
 * strings. Each one returns "" when the value cannot be read.
 */
package com.chinamobile.andedu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device facts each behaviour record carries: its IP address, its SIM's operator and the
 * app's version code ("" where one can't be read).
 */
public class EDUPExpressMobileUtlis {

	/** The first IPv4 address of an interface that is up and not the loopback. */
	public static String getIPAddress(Context context) {
		try {
			// Any exception during the scan is caught, including one from a null interface
			// enumeration, and the method returns "".
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.isUp() || nif.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// IPv6 addresses are skipped, and the first IPv4 address in enumeration order
					// wins.
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getOperators(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony service, or no operator name, the method returns "" rather than null.
		String name = tm == null ? null : tm.getSimOperatorName();
		return name == null ? "" : name;
	}

	public static String getVersionCode(Context context) {
		try {
			// The int version code is turned into text, so a code of 12 becomes "12".
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
