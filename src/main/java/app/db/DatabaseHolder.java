/*
 * Opens one Room database file, im_sdk.db, holding the device table. The first initDatabase call
 * creates it and later calls do nothing. getDatabase returns null until initDatabase has run, and
 * deviceDao builds a new DeviceDaoImpl on each call.
 */
package app.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.device.DeviceDao;
import app.device.DeviceDaoImpl;
import app.device.DeviceEntity;

/**
 * The SDK's Room database, opened once. Its DAO is the project's own DeviceDaoImpl.
 */
@Database(entities = {DeviceEntity.class}, version = 1, exportSchema = false)
public abstract class DatabaseHolder extends RoomDatabase {

    // Static, so the whole process shares one instance. The synchronized initDatabase stops two
    // callers from both building it.
    private static DatabaseHolder database;

    public static synchronized void initDatabase(Context context) {
        if (database == null) {
            // init and DeviceHelper query on the caller's thread
            database = Room.databaseBuilder(context.getApplicationContext(), DatabaseHolder.class, "im_sdk.db")
                    .allowMainThreadQueries()
                    .build();
        }
    }

    public static DatabaseHolder getDatabase() {
        return database;
    }

    public DeviceDao deviceDao() {
        return new DeviceDaoImpl(this);
    }
}
