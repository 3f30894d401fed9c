package com.cyrarix.project.stem.layout.statusReport;

import java.util.List;

/**
 * The {@link CloseMessageProvider} is implemented by components, which want to provide messages for
 * saving or closing.
 */
public interface CloseMessageProvider {

	/**
	 * Retrieves the {@link CloseMessage messages} for the current object.
	 * 
	 * @return A list of these retrieved close-messages.
	 */
	public List<CloseMessage> getCloseMessages();

}
