/*
 * Callback reporting network availability, network type, mobile network type and name.
 */
package com.miratia.duoshibao.listener;

public interface OnNetworkChangedListener {
    public void onNetworkChange(boolean hasNetwork, int networkType, int mobileNetworkType, String netWorkName);
}
