// Stand-in for the host framework: a primitive type of the model (string, number, date, ...).
package com.cyrarix.model;

public class TLPrimitive implements TLType {

	/** The kinds of primitive values. */
	public enum Kind {
		STRING, INT, FLOAT, BOOLEAN, DATE, BINARY, CUSTOM
	}

	private final TLModule _module;

	private final String _name;

	private final Kind _kind;

	public TLPrimitive(TLModule module, String name, Kind kind) {
		_module = module;
		_name = name;
		_kind = kind;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public TLModule getModule() {
		return _module;
	}

	/** The kind of values of this type. */
	public Kind getKind() {
		return _kind;
	}

	@Override
	public String toString() {
		return _module == null ? _name : _module.getName() + "." + _name;
	}

}
