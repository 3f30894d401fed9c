/*
 * Supplies read-only column values for milestone report rows. Each property name maps to a row
 * getter, and two derived columns give the display label and the type label of the row's milestone
 * holder. Objects that are not rows, and unknown property names, yield null.
 */
package com.cyrarix.project.pos.layout.milestonereport;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.util.Resources;

public class MilestoneReportTableAccessor extends ReadOnlyAccessor {

    /**
     * Names of the two derived columns; they are computed from the holder and are not stored in
     * the row.
     */
    public static final String PROPERTY_MSHOLDER_NAME = "msHolderName";
    public static final String PROPERTY_MSHOLDER_TYPE = "msHolderType";
    
    /**
     * @see com.cyrarix.layout.ReadOnlyAccessor#getValue(java.lang.Object,
     *      java.lang.String)
     */
    @Override
    public Object getValue(Object aObject, String aProperty) {

        if(aObject instanceof MilestoneReportTableRow){
            MilestoneReportTableRow theRow = (MilestoneReportTableRow)aObject;
            if("milestoneName".equals(aProperty)){
                return theRow.getMSName();
            }
            else if("forecast1".equals(aProperty)){
                return theRow.getFc1();
            }
            else if("forecast2".equals(aProperty)){
                return theRow.getFc2();
            }
            else if("msHolder".equals(aProperty)){
                return theRow.getMSHolder();
            }
            else if(PROPERTY_MSHOLDER_NAME.equals(aProperty)){
                // The label is computed from the holder on each access, so it follows the label
                // provider rather than a stored name.
                return MetaLabelProvider.INSTANCE.getLabel(theRow.getMSHolder());
            }
            else if(PROPERTY_MSHOLDER_TYPE.equals(aProperty)){
                Object theHolder = theRow.getMSHolder();
                return getHolderTypeString(theHolder);
            }
            else if("plan1".equals(aProperty)){
                return theRow.getPlan1();
            }
            else if("plan2".equals(aProperty)){
                return theRow.getPlan2();
            }
            else if("reached1".equals(aProperty)){
                return theRow.isReached1();
            }
            else if("reached2".equals(aProperty)){
                return theRow.isReached2();
            }
            else if("r_report".equals(aProperty)){
                return theRow.getReferenceReport();
            }
            else if("c_report".equals(aProperty)){
                return theRow.getCompareReport();
            }
        }
        // Unknown property names and non-row objects end here.
        return null;
    }

    /**
     * returns a {@link String} representing the type of the given ms holder
     */
    protected String getHolderTypeString(Object theHolder) {
        //TODO: res provider?
        if(theHolder instanceof AbstractProjectElement){
            // The resource key is built by appending the element's type to the prefix
            // "pos.structure.edit.elementType." and is then resolved through Resources.
            return Resources.getInstance().getString(I18NConstants.ELEMENT_TYPE.key(((AbstractProjectElement) theHolder).getElementType()));
        }
        else if(theHolder instanceof Wrapper){
            // For other wrapped objects, the label of their model type is used.
            return MetaLabelProvider.INSTANCE.getLabel(((Wrapper) theHolder).tType());
        }
        // Holders of any other kind have no type text.
        return null;
    }
}
