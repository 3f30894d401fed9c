/*
 * Chooses the recipients of a log entry: everyone holding a role on the event's project element,
 * narrowed to those who also have some role on the event's message object. Roles come from the
 * element's outgoing hasRole associations; each name is resolved through the PersonManager and
 * checked against that trigger object.
 */
package com.cyrarix.project.stem.event;

import com.cyrarix.base.bus.MonitorEvent;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.event.logEntry.LogEntry;
import com.cyrarix.event.logEntry.LogEntryReceiver;
import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.BoundObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The ProjectLogEntryReceiver ensures that events on Objects are send to additional users. A project log
 * entry should always be received by everybody who has a role in this project, not only by the
 * members of the corresponding project group.
 */
public class ProjectLogEntryReceiver extends LogEntryReceiver {

    /**
     * Creates a new {@link ProjectLogEntryReceiver} with the given config.
     */
    public ProjectLogEntryReceiver(InstantiationContext context, Config config) {
        super(context, config);
    }

	/**
	 * Returns an empty list, after a warning, when the source is not an AbstractProjectElement or
	 * the message is not a BoundObject; otherwise it returns user names as strings.
	 */
	protected List getUsersIDsForEntry(MonitorEvent anEvent, LogEntry anEntry) {
		Object                      hlp;
		AbstractProjectElement      projElt;
		Set                         allUsers;
		List                        res;
		String                      userID;
		Person                      thePerson;
		PersonManager               manager;
		Iterator                    iter;
		BoundObject                 trigger;

		hlp     = anEvent.getSourceObject();
		res     = new ArrayList();;
		if ( hlp instanceof AbstractProjectElement ) {
			projElt = (AbstractProjectElement) hlp;

			// get all the users with any role in the project element.
			allUsers = this.getAllUsersWithAnyRole(projElt);

			// check which of them really have any role in the trigger object
			hlp = anEvent.getMessage();
			// hlp now holds the message rather than the source, so the warning below reports the
			// message object.
			if ( hlp instanceof BoundObject ) {
				trigger = (BoundObject) hlp;

				manager = PersonManager.getManager();
				iter    = allUsers.iterator();
				while (iter.hasNext()) {
					// Set entries are the raw person values of the associations, turned into names
					// by toString; the set has already removed repeats.
					userID = iter.next().toString();
					try {
						thePerson = manager.getPersonByName(userID);
						// Users with no person found or no role on the trigger are skipped, and an
						// exception during lookup skips only that user.
						if ( (thePerson != null) && (trigger.hasAnyRole(thePerson)) ) {
							res.add(userID);
						}
					} catch (Exception e) {
                    	/* no person with this id found. Ignore it, could be a user id from a foreign
                    	 * user service. */
                    	continue;
                    }
				}
			}
			else {
				Logger.warn("Trigger object " + hlp + " of LogEvent is not an BoundObject. " +
						"Do not know how to get access rights.", this);
			}
		}
		else {
			Logger.warn("Source object " + hlp + " of LogEvent is not an AbstractProjectElement. " +
					"Do not know how to get access rights.", this);
		}

		return res;
	}

	/**
	 * @param   projElt   The project element to get the users with a role for.
	 * @return  never null
	 */
	private Set getAllUsersWithAnyRole(AbstractProjectElement projElt) {
		Set                   res;
		KnowledgeAssociation  ass;
		Iterator              iter;

		res = new HashSet();
		try {
			// Any failure while reading associations is logged, and the users gathered so far,
			// possibly none, are returned.
			iter = projElt.tHandle().getOutgoingAssociations("hasRole");
			while (iter.hasNext()) {
				ass = (KnowledgeAssociation) iter.next();
				// The HashSet keeps a person holding several roles only once.
				res.add(ass.getAttributeValue("person"));
			}
		}
		catch (Exception e) {
			Logger.warn("Problem getting users for AbstractProjectElement " + projElt, e, this);
		}
		return res;
	}
}
