package com.unicom.xiaowo.login.network;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Host name to IPv4 address, and an IPv4 address as the int that
 * ConnectivityManager.requestRouteToHost takes (first octet in the lowest byte).
 */
public class AddressUtils {

    /**
     * The host's IPv4 address as text, or null when it does not resolve.
     */
    public static String getHostAddress(String host) {
        try {
            // Only the first IPv4 address is returned; a host with only IPv6 addresses gives null.
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * -1 when the text is not a dotted IPv4 address.
     */
    public static int ipToInt(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        int result = 0;
        try {
            for (int i = 3; i >= 0; i--) {
                int octet = Integer.parseInt(parts[i]);
                if (octet < 0 || octet > 255) {
                    return -1;
                }
                result = (result << 8) | octet;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return result;
    }
}
