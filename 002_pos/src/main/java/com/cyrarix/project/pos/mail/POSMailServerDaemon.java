package com.cyrarix.project.pos.mail;

/**
 * Mail handling of the projects: reads the identifiers that the workflow mails put into their
 * subjects, such as " (p#:4711)" for the project or " (id#:12)" for the process.
 */
public class POSMailServerDaemon {

	/**
	 * Returns the identifier written after the given prefix in the given mail subject.
	 * 
	 * <p>
	 * The identifier ends at the next closing bracket or white space. The last occurrence of the
	 * prefix counts, because a reply or forward puts its own text in front of the original subject.
	 * </p>
	 * 
	 * @param aSubject
	 *        The subject of the mail, may be <code>null</code>.
	 * @param aPrefix
	 *        The prefix in front of the identifier, e.g. "id#:".
	 * @return The identifier, or <code>null</code> when the subject holds no (non-empty) identifier
	 *         with this prefix.
	 */
	public static String extractIdentifier(String aSubject, String aPrefix) {
		if (aSubject == null || aPrefix == null || aPrefix.isEmpty()) {
			return null;
		}
		int thePos = aSubject.lastIndexOf(aPrefix);
		if (thePos < 0) {
			return null;
		}
		int theStart = thePos + aPrefix.length();
		int theEnd = theStart;
		while (theEnd < aSubject.length()) {
			char theChar = aSubject.charAt(theEnd);
			if (theChar == ')' || Character.isWhitespace(theChar)) {
				break;
			}
			theEnd++;
		}
		String theId = aSubject.substring(theStart, theEnd);
		return theId.isEmpty() ? null : theId;
	}

}
