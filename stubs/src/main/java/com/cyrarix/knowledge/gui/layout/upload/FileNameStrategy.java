// Stand-in for the host framework: decides whether a file name is accepted for an upload.
package com.cyrarix.knowledge.gui.layout.upload;

import com.cyrarix.basic.util.ResKey;

public interface FileNameStrategy {

	/** <code>null</code> if the given name is accepted; else the key of the message why not. */
	ResKey checkFileName(String fileName);

}
