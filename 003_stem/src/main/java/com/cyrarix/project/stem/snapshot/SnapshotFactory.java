/*
 * Creates and looks up snapshot objects through the model factory registered under the name
 * Snapshot. A snapshot belongs to a context wrapper through its snapshotContext attribute. Lookups
 * read the referers of that attribute on the context, sort them with ProgramReport.DATE_COMPARATOR
 * and then filter them by whether each snapshot is finished. Creation with a context first makes
 * sure the context has no unfinished snapshot, so along that path a context holds at most one
 * snapshot in progress.
 */
package com.cyrarix.project.stem.snapshot;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.meta.kbbased.AbstractElementFactory;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.stem.program.ProgramReport;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * {@link AbstractElementFactory} to handle Snapshot structures.
 * 
 */
public final class SnapshotFactory extends AbstractElementFactory {

	/**
	 * The name under which DynamicModelService holds this factory; SnapshotWrapper reuses it for
	 * all its type constants.
	 */
	public static final String STRUCTURE_NAME = "Snapshot";

	/**
	 * Return the only one SnapshotFactory
	 */
	public static SnapshotFactory getInstance() {
		// Fails with ClassCastException if the factory held under this name is of another class.
		return (SnapshotFactory) DynamicModelService.getFactoryFor(STRUCTURE_NAME);
	}

	/**
	 * Factory method for creating a new InnoPPS element of given type.
	 * 
	 * @param aElementType
	 *            the element type, must be compatible with existing meta element
	 *            {@value SnapshotWrapper#ME_TYPE}.
	 * @return may be <code>null</code> if something gone wrong (check log file for details)
	 */
	public Snapshot createNewSnapshot(String aElementType) {
		// The wrapper's class decides the outcome. Anything that does not implement Snapshot, null
		// included, is logged and turned into a null result instead of an exception.
		AttributedWrapper theWrapper = this.createNewWrapper(aElementType);
		if (theWrapper instanceof Snapshot) {
			return (Snapshot) theWrapper;
		} else {
			Logger.error("Failed to create new snapshot of type '" + aElementType + "'.", this);
			return null;
		}
	}

	/**
	 * Erzeugt einen neuen InnoPPS Snapshot mit gewünschtem Typ und Context.
	 * 
	 * @param aElementType
	 *        Der Typ des zu erzeugenden Snapshots, muss mit dem existierenden Meta Element
	 *        {@value SnapshotWrapper#ME_TYPE} kompatibel sein.
	 * @param aContext
	 *        Das Objekt, das als Snapshot Context gespeichert werden soll. Es muss ein
	 *        {@link Wrapper} sein.
	 * 
	 * @return Der neue Snapshot. Es wird eine Exception geworfen, wenn sich bereits ein nicht
	 *         abgeschlossener Snapshot am Context befindet.
	 */
	public SnapshotWrapper createNewSnapshot(String aElementType, Object aContext) {
		// Both checks run before anything is created, so a rejected call leaves no new object
		// behind.
		if (!(aContext instanceof Wrapper))
			throw new IllegalArgumentException("aContext must be instanceof Wrapper.");

		// A second unfinished snapshot for the same context is refused with IllegalStateException.
		if (this.getInProgressSnapshot(aElementType, aContext) != null)
			throw new IllegalStateException("For context '" + aContext + "' is a snapshot already in progress.");

		// The context is set only after creation, so from this point the new snapshot is one of
		// the context's referers and will be found by later lookups.
		SnapshotWrapper theSnap = (SnapshotWrapper) this.createNewSnapshot(aElementType);
		theSnap.setValue(SnapshotWrapper.ATTR_SNAPSHOT_CONTEXT, aContext);
		return theSnap;
	}

	/**
	 * Erzeugt einen neuen InnoPPS Snapshot mit gewünschtem Typ, Name und Context.
	 * 
	 * @param aElementType
	 *        Der Typ des zu erzeugenden Snapshots, muss mit dem existierenden Meta Element
	 *        {@value SnapshotWrapper#ME_TYPE} kompatibel sein.
	 * @param aContext
	 *        Das Objekt, das als Snapshot Context gespeichert werden soll. Es muss ein
	 *        {@link Wrapper} sein.
	 * @param aName Der gewünschte Name des Snapshots.
	 *
	 * @return Der neue Snapshot. Es wird eine Exception geworfen, wenn sich bereits ein nicht
	 *         abgeschlossener Snapshot am Context befindet.
	 */
	public SnapshotWrapper createNewSnapshot(String aElementType, Object aContext, String aName) {
	    // The name is checked before the context checks and the creation in the two-argument
	    // overload, so an empty or null name fails without creating anything.
	    if (StringServices.isEmpty(aName)) 
	        throw new IllegalArgumentException("aName must not be empty.");
	    
	    SnapshotWrapper theSnap = createNewSnapshot(aElementType, aContext);
	    theSnap.setValue(SnapshotWrapper.ATTR_NAME, aName);
	    return theSnap;
	}

	/** <p> Returns all available snapshots for the given object. </p>
	 *
	 * @param aElementType
	 *        the element type / structure name.
	 * @param aContext
	 *        the object for which the snapshot should be looked up.
	 * 
	 * @return List with all available {@link Snapshot}s for the snapshot context.
	 *         The returned list is never <code>null</code>.
	 */
	public List getAllSnapshotsFor(String aElementType, Object aContext) {
		if (!(aContext instanceof Wrapper))
			throw new IllegalArgumentException("aContext must be instanceof Wrapper.");

		// The meta element comes from getMEType for the given type. Its snapshotContext attribute
		// is the reference every snapshot of this context holds.
		TLClass theME = MetaElementFactory.getInstance().getGlobalMetaElement(getMEType(aElementType));
		try {
			TLStructuredTypePart theAtt = MetaElementUtil.getMetaAttribute(theME, SnapshotWrapper.ATTR_SNAPSHOT_CONTEXT);

			// The context's referers through that attribute are its snapshots. They are put into a
			// modifiable list because it is sorted here, and getFinishedSnapshotsFor removes
			// entries from it.
			List theList = CollectionUtil.modifiableList(AttributeOperations.getReferers((Wrapper)aContext, theAtt));
			Collections.sort(theList, ProgramReport.DATE_COMPARATOR);

			return theList;
		}
		catch (NoSuchAttributeException e) {
			// A missing snapshotContext attribute means the model itself is broken, so it surfaces
			// as an unchecked exception.
			throw new IllegalStateException("Failed to get attribute 'snapshotContext'.");
		}
	}

	/** <p> Returns all finished snapshots for the given object. </p>
	 *
	 * @param aElementType
	 *        the element type / structure name.
	 * @param aContext
	 *        the object for which the snapshot should be looked up.
	 * 
	 * @return List with all finished {@link Snapshot}s for the snapshot context.
	 *         The returned list is never <code>null</code>.
	 */
	public List getFinishedSnapshotsFor(String aElementType, Object aContext) {
		List theSnapshots = this.getAllSnapshotsFor(aElementType, aContext);
		Iterator it = theSnapshots.iterator();
		// Removes unfinished snapshots from the list in place, keeping the DATE_COMPARATOR order
		// of the finished ones.
		while (it.hasNext()) {
			Snapshot theSnap = (Snapshot) it.next();
			if (theSnap.isFinished() == false)
				it.remove();
		}
		return theSnapshots;
	}

	/** 
	 * Returns the latest finished snapshot for the given snapshot context.
	 * 
	 * @param aElementType
	 *            the element type / structure name.
	 * @param aContext
	 *            the object for which the snapshot should be looked up.
	 *
	 * @return The latest finished snapshot or <code>null</code> if no such exists.
	 */
	public Snapshot getLatestFinishedSnapshot(String aElementType, Object aContext) {
		// Takes the first finished snapshot in DATE_COMPARATOR order, so which one counts as
		// latest rests on that comparator. With no finished snapshot the result is null.
		return (Snapshot) CollectionUtil.getFirst(this.getFinishedSnapshotsFor(aElementType, aContext));
	}

	/** <p> Returns the latest snapshot (finished or not) for the given object. </p>
	 *
	 * @param aElementType
	 *            the element type / structure name.
	 * @param aContext
	 *            the object for which the snapshot should be looked up.
	 * 
	 * @return The latest {@link  Snapshot} or <code>null</code> when no snapshot exists.
	 */
	public Snapshot getLatestSnapshot(String aElementType, Object aContext) {
		// Same rule as above, but over all snapshots, finished or not.
		return (Snapshot) CollectionUtil.getFirst(this.getAllSnapshotsFor(aElementType, aContext));
	}

	/** Returns the snapshot that is currently in progress for the given object aContext.
	 *  Currently in progress means, that it is not finished.
	 *  
	 * @param aElementType
	 *        the element type / structure name.
	 * @param aContext
	 *        the object for which the snapshot should be looked up.
	 * 
	 * @return The snapshot in progress or <code>null</code>.
	 */
	public Snapshot getInProgressSnapshot(String aElementType, Object aContext) {
		Collection theSnapshots = this.getAllSnapshotsFor(aElementType, aContext);
		Iterator it = theSnapshots.iterator();
		// Returns the first unfinished snapshot in sorted order. createNewSnapshot relies on this
		// to refuse a second one for the same context.
		while (it.hasNext()) {
			Snapshot theSnap = (Snapshot) it.next();
			if (theSnap.isFinished() == false)
				return theSnap;
		}
		return null;
	}

}
