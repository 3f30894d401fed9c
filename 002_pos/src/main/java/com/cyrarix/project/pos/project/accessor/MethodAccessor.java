package com.cyrarix.project.pos.project.accessor;

import com.cyrarix.basic.Logger;
import com.cyrarix.layout.Accessor;

import java.lang.reflect.Method;

/**
 * The MethodAccessor accesses the property mapped by property to a method of aObject
 * and gives the value to the column.
 *
 */
public class MethodAccessor implements Accessor {

    /**
     *  Get the value from the source object by invoke the method with the
     *  name for this cell.
     */
    @Override
    public Object getValue(Object aObject, String aProperty) {

        if (aObject != null) {

            Class clazz = aObject.getClass();
            try {
                // Only public no-argument methods are found, including inherited ones.
                Method theMethod = clazz.getMethod(aProperty);
                return  theMethod.invoke(aObject);
            }
            catch (Exception e) {
                Logger.error("Couldn't access the property ('" + aProperty + "')", e, this);
                return null;
            }
        }
        return null;
    }

    /**
     * Sets the value on the target object by invoking the one-argument method with the
     * name of the property.
     */
    public void setValue(Object aObject, String aProperty, Object aValue) {

        if (aObject != null) {

            Class clazz = aObject.getClass();
            try {
                Method theMethod = null;
                // The first public one-argument method with the property's name wins; with
                // overloads, which one is picked depends on reflection order.
                for (Method candidate : clazz.getMethods()) {
                    if (candidate.getName().equals(aProperty) && candidate.getParameterCount() == 1) {
                        theMethod = candidate;
                        break;
                    }
                }
                if (theMethod == null) {
                    throw new NoSuchMethodException(aProperty);
                }
                theMethod.invoke(aObject,aValue);
            }
            catch (Exception e) {
                Logger.error("Couldn't access the property ('" + aProperty + "')", e, this);
            }
        }
    }

}
