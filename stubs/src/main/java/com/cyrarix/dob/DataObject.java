// Stand-in for the host framework: data with named attribute values.
package com.cyrarix.dob;

public interface DataObject {

	Object getAttributeValue(String attribute);

	void setAttributeValue(String attribute, Object value);

}
