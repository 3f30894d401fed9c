// Stand-in for the host framework: a value of an enumeration (e.g. an element of a fast list).
package com.cyrarix.model;

public interface TLClassifier extends TLObject, TLNamed {

}
