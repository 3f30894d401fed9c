package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.col.NumberComparator;

import java.util.Comparator;

/**
 * {@link Comparator} implementation for Months Options in Business Report Component columns.
 */
public class BusinessReportMonthOptionsComparator implements Comparator<String> {

    /**
     * Singleton INSTANCE.
     */
    public static final BusinessReportMonthOptionsComparator INSTANCE = new BusinessReportMonthOptionsComparator();
    
    @Override
    public int compare(String o1, String o2) {
        // Both options must be numeric strings, so months sort numerically, e.g. "10" after "9"; a
        // non-numeric option throws NumberFormatException.
        Integer month1 = Integer.valueOf(o1);
        Integer month2 = Integer.valueOf(o2);
        return NumberComparator.INSTANCE.compare(month1, month2);
    }

}
