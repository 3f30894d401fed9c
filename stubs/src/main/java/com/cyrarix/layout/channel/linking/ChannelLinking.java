// Stand-in for the host framework: the source of a component channel's value (e.g. another channel or a transformation).
package com.cyrarix.layout.channel.linking;

public interface ChannelLinking {

	/**
	 * Appends a description of this linking to the given builder.
	 */
	void appendTo(StringBuilder result);
}
