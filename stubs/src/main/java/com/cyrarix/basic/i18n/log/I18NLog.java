// Stand-in for the host framework: receives the messages (as internationalization keys) a job reports to its user.
package com.cyrarix.basic.i18n.log;

public interface I18NLog {
	// The project only hands it on.
}
