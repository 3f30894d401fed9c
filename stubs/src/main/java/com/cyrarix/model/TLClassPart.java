// Stand-in for the host framework: an attribute of a model class, with its value type and flags.
package com.cyrarix.model;

public class TLClassPart implements TLStructuredTypePart {

	private final TLClass _owner;

	private final String _name;

	private TLType _type;

	private boolean _derived;

	private boolean _mandatory;

	private boolean _multiple;

	private String _computation;

	private String _backReferenceOf;

	public TLClassPart(TLClass owner, String name) {
		_owner = owner;
		_name = name;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public TLClass getOwner() {
		return _owner;
	}

	@Override
	public TLType getType() {
		return _type;
	}

	public void setType(TLType type) {
		_type = type;
	}

	@Override
	public boolean isDerived() {
		return _derived;
	}

	public void setDerived(boolean value) {
		_derived = value;
	}

	@Override
	public boolean isMandatory() {
		return _mandatory;
	}

	public void setMandatory(boolean value) {
		_mandatory = value;
	}

	@Override
	public boolean isMultiple() {
		return _multiple;
	}

	public void setMultiple(boolean value) {
		_multiple = value;
	}

	/**
	 * The name of the method of the wrapper that computes the value of this derived attribute, or
	 * null.
	 */
	public String getComputation() {
		return _computation;
	}

	public void setComputation(String methodName) {
		_computation = methodName;
	}

	/**
	 * For a back reference: the name of the reference attribute of the value type whose values
	 * are the objects that this attribute gives; else null.
	 */
	public String getBackReferenceOf() {
		return _backReferenceOf;
	}

	public void setBackReferenceOf(String referenceName) {
		_backReferenceOf = referenceName;
	}

	@Override
	public ModelKind getModelKind() {
		return ModelKind.PROPERTY;
	}

	@Override
	public String toString() {
		return _owner + "#" + _name;
	}

}
