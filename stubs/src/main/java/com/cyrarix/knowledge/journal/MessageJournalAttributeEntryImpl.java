// Stand-in for the host framework: a note of the journal on an attribute of an object: a message text.
package com.cyrarix.knowledge.journal;

public class MessageJournalAttributeEntryImpl {

	private final String _label;

	private final String _type;

	private final String _attribute;

	private final String _message;

	public MessageJournalAttributeEntryImpl(String label, String type, String attribute, String message) {
		_label = label;
		_type = type;
		_attribute = attribute;
		_message = message;
	}

	public String getLabel() {
		return _label;
	}

	/** The table of the object. */
	public String getType() {
		return _type;
	}

	public String getAttribute() {
		return _attribute;
	}

	public String getMessage() {
		return _message;
	}

	@Override
	public String toString() {
		return _attribute + ": " + _label + ": " + _message;
	}

}
