// Stand-in for the host framework: manages the milestones of a holder; a milestone refers to its holder by its attribute "msRange".
package com.cyrarix.milestone.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.milestone.util.MilestoneVetoListener;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;
import com.cyrarix.util.model.ModelService;

public class MSRangeManager {

	/** The module of the milestone types. */
	public static final String MILESTONE_STRUCTURE = "Milestones";

	/** The table that milestones are kept in. */
	public static final String MILESTONE_TABLE = "Milestone";

	/** The attribute of a milestone that holds its holder. */
	public static final String MS_RANGE = "msRange";

	/** The type name of ordinary milestones. */
	public static final String MILESTONE_TYPE = "Milestone";

	/** The type name of start milestones. */
	public static final String START_MILESTONE_TYPE = "StartMilestone";

	/** The type name of end milestones. */
	public static final String END_MILESTONE_TYPE = "EndMilestone";

	private final MilestoneHolder _holder;

	private final List<MilestoneVetoListener> _vetoListeners = new CopyOnWriteArrayList<>();

	private final List<ChangeListener> _changeListeners = new CopyOnWriteArrayList<>();

	public MSRangeManager(MilestoneHolder aHolder) {
		_holder = aHolder;
	}

	/** The date of the start milestone. */
	public Date getStartDate() throws IllegalStateException {
		return getStartMilestone().getDate();
	}

	/** The date of the end milestone. */
	public Date getEndDate() throws IllegalStateException {
		return getEndMilestone().getDate();
	}

	/** The start milestone of the holder. */
	public StartMilestone getStartMilestone() throws IllegalStateException {
		for (Milestone milestone : allMilestones()) {
			if (milestone instanceof StartMilestone) {
				return (StartMilestone) milestone;
			}
		}
		throw new IllegalStateException("No start milestone is assigned to " + _holder);
	}

	/** The end milestone of the holder. */
	public EndMilestone getEndMilestone() throws IllegalStateException {
		for (Milestone milestone : allMilestones()) {
			if (milestone instanceof EndMilestone) {
				return (EndMilestone) milestone;
			}
		}
		throw new IllegalStateException("No end milestone is assigned to " + _holder);
	}

	/** Moves the start and the end milestone to the given dates. */
	public void setStartEnd(Date aStartDate, Date anEndDate) throws IllegalArgumentException, MilestoneVetoException {
		if (aStartDate == null || anEndDate == null) {
			throw new IllegalArgumentException("Start and end date must be given.");
		}
		if (aStartDate.after(anEndDate)) {
			throw new IllegalArgumentException("The start date " + aStartDate + " is after the end date " + anEndDate + ".");
		}
		setDate(getStartMilestone(), aStartDate);
		setDate(getEndMilestone(), anEndDate);
		fireChange();
	}

	/**
	 * Creates a new milestone with the given date and name.
	 *
	 * @throws IllegalArgumentException
	 *         If the date is missing, or lies outside the range between start and end milestone.
	 */
	public Milestone addNewMilestone(Date aDate, String aName) throws IllegalArgumentException, IllegalStateException {
		if (aDate == null) {
			throw new IllegalArgumentException("The date of the new milestone is missing.");
		}
		if (hasStartAndEnd() && !isInRange(aDate)) {
			throw new IllegalArgumentException("The date " + aDate + " is not within the range of " + _holder + ".");
		}
		Milestone milestone = createMilestone(aName, MILESTONE_TYPE);
		setDate(milestone, aDate);
		fireChange();
		return milestone;
	}

	/**
	 * Sets the date of the given milestone of this holder.
	 *
	 * @return Whether all milestones still lie between the start and the end milestone.
	 */
	public boolean move(Milestone aMilestone, Date aNewDate) throws IllegalArgumentException {
		if (aMilestone == null || aNewDate == null) {
			throw new IllegalArgumentException("Milestone and date must be given.");
		}
		if (!allMilestones().contains(aMilestone)) {
			throw new IllegalArgumentException(aMilestone + " does not belong to " + _holder + ".");
		}
		setDate(aMilestone, aNewDate);
		fireChange();
		if (!hasStartAndEnd()) {
			return true;
		}
		for (Milestone milestone : allMilestones()) {
			Date date = milestone.getDate();
			if (date != null && !isInRange(date)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes the given milestone from this holder and deletes it.
	 *
	 * @return Whether the milestone belonged to this holder.
	 * @throws IllegalStateException
	 *         For the start and the end milestone.
	 */
	public boolean removeMilestone(Milestone aMilestone) throws IllegalArgumentException, IllegalStateException {
		if (aMilestone == null) {
			throw new IllegalArgumentException("No milestone given.");
		}
		if (aMilestone instanceof StartMilestone || aMilestone instanceof EndMilestone) {
			throw new IllegalStateException("The start and the end milestone can not be removed from " + _holder + ".");
		}
		if (!allMilestones().contains(aMilestone)) {
			return false;
		}
		aMilestone.setValue(MS_RANGE, null);
		aMilestone.tDelete();
		fireChange();
		return true;
	}

	/** The milestones of the holder ordered by date, with or without the start and end milestone. */
	public List<Milestone> getMilestones(boolean includeStartEnd) throws IllegalStateException {
		List<Milestone> result = new ArrayList<>();
		for (Milestone milestone : allMilestones()) {
			if (includeStartEnd || !(milestone instanceof StartMilestone || milestone instanceof EndMilestone)) {
				result.add(milestone);
			}
		}
		return result;
	}

	/** All milestones of the holder ordered by date. */
	public List<Milestone> getMilestones() throws IllegalStateException {
		return getMilestones(true);
	}

	public void addVetoListener(MilestoneVetoListener aListener) {
		_vetoListeners.add(aListener);
	}

	public void removeVetoListener(MilestoneVetoListener aListener) {
		_vetoListeners.remove(aListener);
	}

	public void addChangeListener(ChangeListener aListener) {
		_changeListeners.add(aListener);
	}

	public void removeChangeListener(ChangeListener aListener) {
		_changeListeners.remove(aListener);
	}

	/** Whether the given date lies between the dates of the start and the end milestone (both included). */
	public boolean isInRange(Date aDate) throws IllegalArgumentException, IllegalStateException {
		if (aDate == null) {
			throw new IllegalArgumentException("No date given.");
		}
		Date start = getStartDate();
		Date end = getEndDate();
		return (start == null || !aDate.before(start)) && (end == null || !aDate.after(end));
	}

	/**
	 * Creates a milestone of this holder with the given name, of the milestone type of the given
	 * name ("Milestone", "StartMilestone", "EndMilestone", in the module "Milestones"). Types that
	 * have no wrapper class bound get the plain milestone class of their kind.
	 */
	public Milestone createMilestone(String aName, String aTypeName) {
		TLClass type = (TLClass) ModelService.getApplicationModel().getModule(MILESTONE_STRUCTURE).getType(aTypeName);
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(defaultImplementation(aTypeName));
		}
		KnowledgeBase kb = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
		KnowledgeObject ko = kb.createKnowledgeObject(MILESTONE_TABLE, type);
		Wrapper wrapper = ko.getWrapper();
		if (!(wrapper instanceof Milestone)) {
			kb.delete(ko);
			throw new IllegalStateException("The class bound to type " + type + " does not create milestones: " + wrapper);
		}
		wrapper.setValue("name", aName);
		wrapper.setValue(MS_RANGE, _holder);
		return (Milestone) wrapper;
	}

	private static Class<?> defaultImplementation(String aTypeName) {
		if (START_MILESTONE_TYPE.equals(aTypeName)) {
			return StartMilestoneImpl.class;
		}
		if (END_MILESTONE_TYPE.equals(aTypeName)) {
			return EndMilestoneImpl.class;
		}
		return MilestoneImpl.class;
	}

	private boolean hasStartAndEnd() {
		boolean start = false;
		boolean end = false;
		for (Milestone milestone : allMilestones()) {
			start |= milestone instanceof StartMilestone;
			end |= milestone instanceof EndMilestone;
		}
		return start && end;
	}

	private List<Milestone> allMilestones() {
		List<Milestone> result = new ArrayList<>();
		if (_holder instanceof TLObject) {
			TLClass all = MetaElementFactory.getInstance().getGlobalMetaElement(MILESTONE_STRUCTURE + ".all");
			for (TLObject referer : AttributeOperations.getReferers((TLObject) _holder, all.getPart(MS_RANGE))) {
				if (referer instanceof Milestone) {
					result.add((Milestone) referer);
				}
			}
		}
		Collections.sort(result, MilestoneComparator.INSTANCE);
		return result;
	}

	private static void setDate(Milestone aMilestone, Date aDate) {
		if (aMilestone instanceof AbstractMilestone) {
			((AbstractMilestone) aMilestone).setDate(aDate);
		} else {
			aMilestone.setValue(Milestone.DATE, aDate);
		}
	}

	private void fireChange() {
		ChangeEvent event = new ChangeEvent(_holder);
		for (ChangeListener listener : _changeListeners) {
			listener.stateChanged(event);
		}
	}
}
