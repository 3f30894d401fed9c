// Stand-in for the host framework: an attribute of a model class that points to objects of a class.
package com.cyrarix.model;

public class TLReference extends TLClassPart {

	private final TLAssociationEnd _end;

	/** A reference of the given class to objects of the given type; composite if they are parts of the owner. */
	public TLReference(TLClass owner, String name, TLType targetType, boolean composite) {
		super(owner, name);
		setType(targetType);
		_end = new TLAssociationEnd(composite);
	}

	/** The end at the referenced objects. */
	public TLAssociationEnd getEnd() {
		return _end;
	}

	@Override
	public ModelKind getModelKind() {
		return ModelKind.REFERENCE;
	}

}
