/*
 * Aggregates effort figures over a project element and all project elements below it. The
 * constructor recursively builds a tree with one DefaultEffortCalculation for each element's own
 * lines and one nested instance for each child project element. All nodes share the root's soll
 * date. Totals, cumulative plan and the two overridden derived values are summed over this tree.
 * The remaining ratios and time deviation from AbstractEffortCalculation are then evaluated on
 * these aggregated sums.
 */
package com.cyrarix.project.stem.effort.calculate;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link EffortCalculation} of sums over a project plan hierarchy.
 */
public class HierarchicalEffortCalculation extends AbstractEffortCalculation {

	/**
	 * The {@link AbstractProjectElement} to calculate aggregate values for.
	 */
	private final AbstractProjectElement _project;

	/**
	 * {@link EffortCalculation}s for the children of {@link #_project}.
	 */
	private final List<EffortCalculation> _children;

	/**
	 * {@link EffortCalculation} for {@link #_project}.
	 */
	private final EffortCalculation _delegate;

	/**
	 * Creates a {@link HierarchicalEffortCalculation}.
	 */
	public HierarchicalEffortCalculation(StatusReport report) {
		super(getSollDate(report));
		// Read back so that every descendant uses the root report's date.
		Date sollDate = getSollDate();
		// The delegate resolves the same historic project, so its own lines match the children
		// taken below.
		_delegate = new DefaultEffortCalculation(report);
		_project = getHistoricProject(report);

		// Children without a project type are skipped and add nothing.
		List<? extends StructuredElement> children = _project.getChildren();
		_children = new ArrayList<>(children.size());
		for (StructuredElement child : children) {
			if (child instanceof AbstractProjectElement) {
				_children.add(new HierarchicalEffortCalculation((AbstractProjectElement) child, sollDate));
			}
		}
	}

	/**
	 * Creates a {@link HierarchicalEffortCalculation}.
	 * 
	 * @param parent
	 *        The {@link AbstractProjectElement} to calculate a {@link EffortCalculation}
	 *        for.
	 * @param sollDate
	 *        Taken over from the parent.
	 */
	public HierarchicalEffortCalculation(AbstractProjectElement parent, Date sollDate) {
		super(sollDate);
		_project = parent;
		// Child delegates use the element's last status report, not the root report.
		_delegate = new DefaultEffortCalculation(_project, sollDate);

		List<? extends StructuredElement> children = _project.getChildren();
		_children = new ArrayList<>(children.size());
		for (StructuredElement child : children) {
			if (child instanceof AbstractProjectElement) {
				_children.add(new HierarchicalEffortCalculation((AbstractProjectElement) child, sollDate));
			}
		}
	}

	/**
	 * Not cached here: each call walks the whole subtree, while each DefaultEffortCalculation
	 * caches only its own total.
	 */
	@Override
	public Double getPlanGesamt() {
		Double sum = _delegate.getPlanGesamt();
		for (EffortCalculation child : _children) {
			sum = sum + child.getPlanGesamt();
		}
		return sum;
	}

	@Override
	public Double getIstGesamt() {
		Double sum = _delegate.getIstGesamt();
		for (EffortCalculation child : _children) {
			sum = sum + child.getIstGesamt();
		}
		return sum;
	}

	@Override
	public Double getRestActual() {
		Double sum = _delegate.getRestActual();
		for (EffortCalculation child : _children) {
			sum = add(sum, child.getRestActual());
		}
		return sum;
	}

	/**
	 * Each element looks up its own version in firstReport, and elements missing from it add 0.
	 */
	@Override
	public Double getPlanGesamtInitial(StatusReport firstReport) {
		Double sum = _delegate.getPlanGesamtInitial(firstReport);
		for (EffortCalculation child : _children) {
			sum = add(sum, child.getPlanGesamtInitial(firstReport));
		}
		return sum;
	}

	@Override
	public Double getVoraussichtlicherGesamtaufwand() {
		// Summed per element rather than recomputed from the aggregated Ist and rest totals.
		Double sum = _delegate.getVoraussichtlicherGesamtaufwand();
		for (EffortCalculation child : _children) {
			sum = add(sum, child.getVoraussichtlicherGesamtaufwand());
		}
		return sum;
	}

	@Override
	public Double getFertigstellungswertIst() {
		Double sum = _delegate.getFertigstellungswertIst();
		for (EffortCalculation child : _children) {
			sum = add(sum, child.getFertigstellungswertIst());
		}
		return sum;
	}

	/**
	 * Only this element's start date is used. Children's dates do not widen the search range.
	 */
	@Override
	protected Date getStartPeriod() {
		return _project.getStartDate();
	}

	@Override
	protected Date getEndPeriod() {
		return _project.getEndDate();
	}

	/**
	 * Used by getFertigstellungswertSoll and the month search in getZeitabweichungZielDate, so
	 * both see the whole subtree's cumulative plan.
	 */
	@Override
	public Double getPlanSum(Date period) {
		Double sum = _delegate.getPlanSum(period);
		for (EffortCalculation child : _children) {
			sum = add(sum, child.getPlanSum(period));
		}
		return sum;
	}

}
