// Stand-in for the host framework: something of the model that has a name.
package com.cyrarix.model;

public interface TLNamed {

	String getName();

}
