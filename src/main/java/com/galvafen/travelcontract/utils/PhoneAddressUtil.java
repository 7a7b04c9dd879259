package com.galvafen.travelcontract.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own IP address, which WeChat pay wants with each order.
 */
public class PhoneAddressUtil {
    /**
     * The first IPv4 address that is not loopback, or 127.0.0.1 when the device has none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PhoneAddressUtil", e.toString());
        }
        return "127.0.0.1";
    }
}
