// Stand-in for the host framework: a type of the model, kept in a module.
package com.cyrarix.model;

public interface TLType extends TLNamed {

	TLModule getModule();

}
