/*
 * Returns this device's row from the Room database. On first use it builds one with a random UUID
 * device id and the values from Build, inserts it and returns it. initDatabase must have run
 * first, because getDatabase is used directly.
 */
package cn.org.bjca.trust.android.lib.im.common;

import android.os.Build;
import android.text.TextUtils;

import app.db.DatabaseHolder;
import app.device.DeviceDao;
import app.device.DeviceEntity;

import java.util.List;
import java.util.UUID;

/**
 * This device's details: the stored row, or a new one with a new device id on first use.
 */
public class DeviceHelper {

    /**
     * synchronized, so two callers cannot both find the table empty and insert two devices.
     */
    public static synchronized DeviceEntity getDevice() {
        DeviceDao deviceDao = DatabaseHolder.getDatabase().deviceDao();
        List<DeviceEntity> devices = deviceDao.getAll();
        if (!devices.isEmpty()) {
            // The first row is returned, so every later call gives the same device id.
            return devices.get(0);
        }
        DeviceEntity device = new DeviceEntity();
        device.setDeviceId(UUID.randomUUID().toString());
        device.setManufacturer(Build.MANUFACTURER);
        device.setBrand(Build.BRAND);
        device.setModel(Build.MODEL);
        device.setCpuAbi(Build.CPU_ABI);
        device.setFingerprint(Build.FINGERPRINT);
        // Each ABI array is stored as comma-joined text, for example "arm64-v8a,armeabi-v7a".
        device.setSupported32BitAbis(TextUtils.join(",", Build.SUPPORTED_32_BIT_ABIS));
        device.setSupported64BitAbis(TextUtils.join(",", Build.SUPPORTED_64_BIT_ABIS));
        device.setSupportedAbis(TextUtils.join(",", Build.SUPPORTED_ABIS));
        deviceDao.insertAll(device);
        return device;
    }
}
