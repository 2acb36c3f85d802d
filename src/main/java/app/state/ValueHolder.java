package app.state;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

/**
 * The generated _uid key of a row; 0 leaves it unassigned on insert.
 */
public class ValueHolder {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_uid")
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
