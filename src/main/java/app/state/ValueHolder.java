/*
 * Room reads and writes the _uid primary key through getUid and setUid. An entity extending this
 * class gets that column.
 */
package app.state;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

/**
 * The generated _uid key of a row; 0 leaves it unassigned on insert.
 */
public class ValueHolder {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_uid")
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
