/*
 * Reports the device's current network as one of the integer constants below: wifi, ethernet, a
 * mobile generation from 2G to 5G, or unknown. getNetworkType checks the network-state permission,
 * reads the active network from ConnectivityManager, and for mobile networks passes the radio
 * subtype to getNetworkClass. Every early exit and any thrown error yields NETWORK_UNKNOWN, so
 * callers never see an exception.
 */
package com.alibaba.zennorio.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.zennorio.base.utils.LogUtil;

public class NetworkUtil {
    private final static String TAG = "NetworkUtil";
    /**
     * 未知网络
     */
    public static final int NETWORK_UNKNOWN = 0;
    /**
     * wifi网络
     */
    public static final int NETWORK_WIFI = 1;
    /**
     * “2G”网络
     */
    public static final int NETWORK_2G = 2;
    /**
     * “3G”网络
     */
    public static final int NETWORK_3G = 3;
    /**
     * “4G”网络
     */
    public static final int NETWORK_4G = 4;
    /**
     * “5G”网络
     */
    public static final int NETWORK_5G = 5;
    /**
     * 有线网络
     */
    public static final int NETWORK_ETHERNET = 6;

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        // Stays NETWORK_UNKNOWN unless a connected wifi, mobile or ethernet network is found.
        int netType = NETWORK_UNKNOWN;
        if (context == null) {
            return netType;
        }

        try {
            // Checking first lets a missing permission be logged, instead of the query throwing a
            // SecurityException that the catch below would swallow without a trace.
            boolean isHasPermission = preCheckNetworkStatePermission(context);
            if (!isHasPermission) {
                LogUtil.e(TAG, "ACCESS_NETWORK_STATE permission");
                return netType;
            }

            ConnectivityManager cManager = getConnectivityManager(context);
            // Null when there is no default network, for example when the device is offline.
            NetworkInfo nInfo = cManager.getActiveNetworkInfo();
            if (nInfo == null) {
                LogUtil.e(TAG, "NetworkInfo is null");
                return netType;
            }

            // A network that is present but not connected is reported as unknown.
            if (nInfo.isConnected()) {
                LogUtil.e(TAG, "NetworkInfo is " + nInfo.getType());
                if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = NETWORK_WIFI;
                } else if (nInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile networks are graded by radio subtype, for example NETWORK_TYPE_LTE
                    // gives NETWORK_4G. Other transport types such as VPN or Bluetooth match no
                    // branch and stay unknown.
                    netType = getNetworkClass(nInfo.getSubtype());
                } else if (nInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    netType = NETWORK_ETHERNET;
                }
            }
        } catch (Throwable e) {
        }
        return netType;
    }

    private static boolean preCheckNetworkStatePermission(Context context) {
        // Starts true, so if the lookup throws, the query still goes ahead and any failure there
        // is handled by the caller's catch.
        boolean ret = true;
        try {
            PackageManager pManager = context.getPackageManager();
            String pkgName = context.getPackageName();
            int permissionState = pManager.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, pkgName);
            // 0 is PackageManager.PERMISSION_GRANTED; any other result counts as missing.
            if (permissionState != 0) {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps a TelephonyManager network subtype to a generation constant; for example
     * NETWORK_TYPE_HSPAP gives NETWORK_3G.
     */
    private static int getNetworkClass(int netType) {
        int cls = NETWORK_UNKNOWN;
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                cls = NETWORK_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                cls = NETWORK_2G;
                break;
            // IWLAN is grouped with LTE and reported as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                cls = NETWORK_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                cls = NETWORK_5G;
                break;
            // Any subtype not listed above, including unknown, falls through to NETWORK_UNKNOWN.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                cls = NETWORK_UNKNOWN;
                break;
        }
        return cls;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
