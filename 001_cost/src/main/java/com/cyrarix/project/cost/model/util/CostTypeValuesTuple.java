package com.cyrarix.project.cost.model.util;

import com.cyrarix.perf.db.DBStorage;
import com.cyrarix.perf.db.ValFlagDescTuple;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A tuple consisting of single {@link Double} value. 
 */
public class CostTypeValuesTuple extends ValFlagDescTuple {

    /**
     * @see com.cyrarix.perf.db.Tuple#load(com.cyrarix.perf.db.DBStorage,
     *      java.sql.ResultSet, int)
     */
    @Override
    public int load(DBStorage storage, ResultSet aRes, int aPos) throws SQLException {
        // The column is read as a double, and valNull is always false, so an SQL NULL becomes 0.0.
        this.val = aRes.getDouble(aPos++);
        this.valNull = false;
        // Returns the position after the single column read.
        return aPos;
    }

}
