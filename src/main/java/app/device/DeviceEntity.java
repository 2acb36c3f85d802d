package app.device;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import app.state.ValueHolder;

import lombok.Getter;
import lombok.Setter;

/**
 * Row of the device table. Lombok generates the accessors DeviceDaoImpl calls. The _uid key is the
 * inherited uid, and 0 leaves it unassigned on insert.
 */
@Getter
@Setter
@Entity(tableName = "device")
public class DeviceEntity extends ValueHolder {

  @ColumnInfo(name = "device_id")
  public String deviceId;

  @ColumnInfo(name = "manufacturer")
  public String manufacturer;

  @ColumnInfo(name = "brand")
  public String brand;

  @ColumnInfo(name = "model")
  public String model;

  @ColumnInfo(name = "cpu_abi")
  public String cpuAbi;

  @ColumnInfo(name = "fingerprint")
  public String fingerprint;

  @ColumnInfo(name = "supported_32_bit_abis")
  public String supported32BitAbis;

  @ColumnInfo(name = "supported_64_bit_abis")
  public String supported64BitAbis;

  @ColumnInfo(name = "supported_abis")
  public String supportedAbis;

  /**
   * The inherited uid, the _uid key, is not included in this text.
   */
  @Override
  public String toString() {
    return "DeviceEntity{" +
            "deviceId='" + deviceId + '\'' +
            ", manufacturer='" + manufacturer + '\'' +
            ", brand='" + brand + '\'' +
            ", model='" + model + '\'' +
            ", cpuAbi='" + cpuAbi + '\'' +
            ", fingerprint='" + fingerprint + '\'' +
            ", supported32BitAbis='" + supported32BitAbis + '\'' +
            ", supported64BitAbis='" + supported64BitAbis + '\'' +
            ", supportedAbis='" + supportedAbis + '\'' +
            '}';
  }
}
