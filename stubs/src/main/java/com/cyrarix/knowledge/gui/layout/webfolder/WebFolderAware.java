// Stand-in for the host framework: an object that has a web folder.
package com.cyrarix.knowledge.gui.layout.webfolder;

import com.cyrarix.knowledge.wrap.WebFolder;

public interface WebFolderAware {

	WebFolder getWebFolder();

}
