/*
 * Room data-access contract for the device table: bulk insert and a read of every row.
 */
package app.device;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DeviceDao {

  @Insert
  void insertAll(DeviceEntity ... entities);

  @Query("SELECT * FROM device")
  List<DeviceEntity> getAll();
}
