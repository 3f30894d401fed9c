// Stand-in for the host framework: a model type whose values are a fixed list of classifiers.
package com.cyrarix.model;

import java.util.List;

public interface TLEnumeration extends TLType {

	List<? extends TLClassifier> getClassifiers();

}
