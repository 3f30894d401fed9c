/*
 * Orders filter values that are either a Date or a table cell holding a Date, for the date filter
 * of the milestone report. Each argument is first unwrapped to a Date. Anything else counts as
 * missing, and a missing date sorts before a present one.
 */
package com.cyrarix.project.pos.layout.milestonereport;

import com.cyrarix.layout.table.CellObject;
import com.cyrarix.layout.table.filter.DateComparator;
import com.cyrarix.layout.table.filter.FilterComparator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CellObjectDateComparator implements FilterComparator {

    /** instance for sharing in installation */
    public static final CellObjectDateComparator INSTANCE = new CellObjectDateComparator();

    @Override
    public List<Class<?>> getSupportedObjectTypes() {
        // A new list is built on each call.
        List theResult = new ArrayList();
        theResult.add(CellObject.class);
        theResult.add(Date.class);
        return theResult;
    }
    
    @Override
    public int compare(Object aO1, Object aO2) {
        Date d1 = null;
        Date d2 = null;

        // A cell whose value is not a Date, for example a String, leaves d1 null and is treated
        // like a missing date.
        if(aO1 instanceof Date){
            d1 = (Date)aO1;
        }
        else if(aO1 instanceof CellObject){
            Object theValue = ((CellObject) aO1).getValue();
            if(theValue instanceof Date){
                d1 = (Date)theValue;
            }
        }
        if(aO2 instanceof Date){
            d2 = (Date)aO2;
        }
        else if(aO2 instanceof CellObject){
            Object theValue = ((CellObject) aO2).getValue();
            if(theValue instanceof Date){
                d2 = (Date)theValue;
            }
        }

        // Example: compare(null, a cell holding a Date) gives d1 null and d2 set, so the result is
        // -1.
        if(d1 == null && d2 == null){
            return 0;
        }
        else if(d1 == null && d2 != null){
            return -1;
        }
        else if(d1 != null && d2 == null){
            return 1;
        }
        else{
            // When both dates are present, ordering is left to the shared DateComparator.
            return DateComparator.getInstance().compare(d1, d2);
        }
    }

}
