/*
 * A persisted device row keyed by deviceId; its public isSelected flag drives the device filtering
 * of recipes and descriptions.
 */
package com.teldevex.redmond.db_data;

import com.j256.ormlite.field.DatabaseField;

public class Device {
    @DatabaseField
    private String name;
    @DatabaseField(id = true)
    private int deviceId;
    @DatabaseField
    public boolean isSelected;

    /**
     * No-argument constructor that ORMLite uses to build objects from rows.
     */
    Device() {
    }

    public Device(String name, int deviceId) {
        this.name = name;
        this.deviceId = deviceId;
        this.isSelected = false;
    }

    public String getName() {
        return name;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
