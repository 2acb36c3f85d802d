/*
 * Implements DeviceDao against Room with hand-written SQL, binding and cursor mapping for the
 * device table. The constructor builds three statement adapters that share one RoomDatabase: an
 * insert, a delete keyed on _uid, and an update keyed on _uid. insertAll runs the insert adapter
 * inside a database transaction. getAll runs SELECT * and turns each cursor row into a
 * DeviceEntity, looking up columns by name. A pooled query statement and a cursor are opened for
 * each read and are released in a finally block.
 */
package app.device;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDaoImpl implements DeviceDao {
  // Single database handle used by every adapter and query here, so all of them work on the same
  // connection pool and transaction state.
  public final RoomDatabase database;

  public final EntityInsertionAdapter<DeviceEntity> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<DeviceEntity> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<DeviceEntity> updateAdapter;

  public DeviceDaoImpl(RoomDatabase database) {
    this.database = database;
    // Each entity's nine string fields and its uid are bound to the ten placeholders in the same
    // order as the column list in createQuery.
    this.insertAdapter = new EntityInsertionAdapter<DeviceEntity>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw out of insert. nullif(?, 0) writes NULL
        // instead of a bound uid of 0 and leaves any other uid unchanged, so uid 0 is stored as
        // NULL and uid 7 is stored as 7.
        return "INSERT OR ABORT INTO `device` (`device_id`,`manufacturer`,`brand`,`model`,`cpu_abi`,`fingerprint`,`supported_32_bit_abis`,`supported_64_bit_abis`,`supported_abis`,`_uid`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        if (value.getDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceId());
        }
        if (value.getManufacturer() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getManufacturer());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBrand());
        }
        if (value.getModel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModel());
        }
        if (value.getCpuAbi() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCpuAbi());
        }
        if (value.getFingerprint() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFingerprint());
        }
        if (value.getSupported32BitAbis() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSupported32BitAbis());
        }
        if (value.getSupported64BitAbis() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSupported64BitAbis());
        }
        if (value.getSupportedAbis() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSupportedAbis());
        }
        // The uid is bound as a long and then passes through the nullif wrapper in the SQL above.
        stmt.bindLong(10, value.getUid());
      }
    };
    // Deletion matches only on _uid, so two entities with the same uid and different field values
    // delete the same row.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DeviceEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `device` WHERE `_uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    // Rewrites all ten columns of the row whose _uid equals the entity's uid. OR ABORT makes a
    // constraint conflict throw instead of changing the row.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DeviceEntity>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `device` SET `device_id` = ?,`manufacturer` = ?,`brand` = ?,`model` = ?,`cpu_abi` = ?,`fingerprint` = ?,`supported_32_bit_abis` = ?,`supported_64_bit_abis` = ?,`supported_abis` = ?,`_uid` = ? WHERE `_uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        if (value.getDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceId());
        }
        if (value.getManufacturer() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getManufacturer());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBrand());
        }
        if (value.getModel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModel());
        }
        if (value.getCpuAbi() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCpuAbi());
        }
        if (value.getFingerprint() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFingerprint());
        }
        if (value.getSupported32BitAbis() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSupported32BitAbis());
        }
        if (value.getSupported64BitAbis() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSupported64BitAbis());
        }
        if (value.getSupportedAbis() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSupportedAbis());
        }
        // Index 10 is the SET value for _uid and index 11 is the WHERE key. Both come from getUid,
        // so the key never changes; for example, uid 5 gives SET _uid = 5 WHERE _uid = 5.
        stmt.bindLong(10, value.getUid());
        stmt.bindLong(11, value.getUid());
      }
    };
  }

  // Returns an empty list, so this DAO declares no type converters.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(DeviceEntity... entities) {
    // Room's check that this blocking call is not running inside a suspending transaction. It runs
    // before the transaction opens.
    database.assertNotSuspendingTransaction();
    // The transaction makes the whole batch atomic. If the second of three entities aborts, the
    // exception skips setTransactionSuccessful and endTransaction rolls back the first as well.
    database.beginTransaction();
    try {
      insertAdapter.insert(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<DeviceEntity> getAll() {
    final String _sql = "SELECT * FROM device";
    // Zero bind arguments. The statement comes from Room's pool and must be released after the
    // read, as the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // The false flag asks DBUtil not to copy the cursor, and the null argument passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are found once by name, so the column order of SELECT * does not matter.
      // A missing column makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfCpuAbi = CursorUtil.getColumnIndexOrThrow(_cursor, "cpu_abi");
      final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerprint");
      final int _cursorIndexOfSupported32BitAbis = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_32_bit_abis");
      final int _cursorIndexOfSupported64BitAbis = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_64_bit_abis");
      final int _cursorIndexOfSupportedAbis = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_abis");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "_uid");
      // The list is sized to the row count, so an empty table returns an empty list, not null.
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceEntity _item;
        _item = new DeviceEntity();
        final String _tmpDeviceId;
        // Checking isNull before getString keeps a SQL NULL as a Java null in the entity. Each
        // column below follows the same pattern.
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        final String _tmpManufacturer;
        if (_cursor.isNull(_cursorIndexOfManufacturer)) {
          _tmpManufacturer = null;
        } else {
          _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        }
        _item.setManufacturer(_tmpManufacturer);
        final String _tmpBrand;
        if (_cursor.isNull(_cursorIndexOfBrand)) {
          _tmpBrand = null;
        } else {
          _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
        }
        _item.setBrand(_tmpBrand);
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        _item.setModel(_tmpModel);
        final String _tmpCpuAbi;
        if (_cursor.isNull(_cursorIndexOfCpuAbi)) {
          _tmpCpuAbi = null;
        } else {
          _tmpCpuAbi = _cursor.getString(_cursorIndexOfCpuAbi);
        }
        _item.setCpuAbi(_tmpCpuAbi);
        final String _tmpFingerprint;
        if (_cursor.isNull(_cursorIndexOfFingerprint)) {
          _tmpFingerprint = null;
        } else {
          _tmpFingerprint = _cursor.getString(_cursorIndexOfFingerprint);
        }
        _item.setFingerprint(_tmpFingerprint);
        final String _tmpSupported32BitAbis;
        if (_cursor.isNull(_cursorIndexOfSupported32BitAbis)) {
          _tmpSupported32BitAbis = null;
        } else {
          _tmpSupported32BitAbis = _cursor.getString(_cursorIndexOfSupported32BitAbis);
        }
        _item.setSupported32BitAbis(_tmpSupported32BitAbis);
        final String _tmpSupported64BitAbis;
        if (_cursor.isNull(_cursorIndexOfSupported64BitAbis)) {
          _tmpSupported64BitAbis = null;
        } else {
          _tmpSupported64BitAbis = _cursor.getString(_cursorIndexOfSupported64BitAbis);
        }
        _item.setSupported64BitAbis(_tmpSupported64BitAbis);
        final String _tmpSupportedAbis;
        if (_cursor.isNull(_cursorIndexOfSupportedAbis)) {
          _tmpSupportedAbis = null;
        } else {
          _tmpSupportedAbis = _cursor.getString(_cursorIndexOfSupportedAbis);
        }
        _item.setSupportedAbis(_tmpSupportedAbis);
        // The _uid is read back into the entity, which delete and update later match on.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is returned to the pool even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
