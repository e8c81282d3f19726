/*
 * Plain mutable record of one scanned Bluetooth beacon: signal strength, name and MAC address.
 */
package com.ixtevia.entity;

/**
 * 扫描到的蓝牙信标
 */
public class LanYaEntity {
    /**
     * An int that defaults to 0 until setRssi runs.
     */
    private int rssi;
    private String name;
    private String mac;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
