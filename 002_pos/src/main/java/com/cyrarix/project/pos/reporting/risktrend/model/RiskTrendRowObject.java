package com.cyrarix.project.pos.reporting.risktrend.model;

import com.cyrarix.knowledge.wrap.Wrapper;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.util.Iterator;
import java.util.Set;

/**
 * Pairs the paint of one chart row with the series it draws, so the legend and the line share one
 * colour.
 */
public class RiskTrendRowObject {

	private Paint paint;

	private RiskTrendSeries riskTrendSeries;

	/**
	 * Creates a new {@link RiskTrendRowObject} with given data.
	 * 
	 * @param aPaint
	 *            the paint the row stands for
	 * @param aRiskTrendSeries
	 *            the corresponding risk item set containing the
	 *            {@link RiskItem}s which should be displayed in the report.
	 */
	public RiskTrendRowObject(Paint aPaint, RiskTrendSeries aRiskTrendSeries) {
		super();
		this.paint = aPaint;
		this.riskTrendSeries = aRiskTrendSeries;
	}

	/**
	 * the paint the row stands for
	 */
	public Paint getPaint() {
		return this.paint;
	}

	/**
	 * Returns a {@link Color} with which the corresponding series should be
	 * colored.
	 */
	public Color getPaintAsColor() {
		// Only Color and GradientPaint can be turned into a single colour; a gradient yields its
		// first colour.
		if (this.paint instanceof Color) {
			return (Color) getPaint();
		} else if (this.paint instanceof GradientPaint) {
			return ((GradientPaint) this.paint).getColor1();
		}
		// Any other Paint, or a null paint, ends here, so callers must only pass Color or
		// GradientPaint when they need a colour.
		throw new IllegalStateException("The paint can't returned as Color!");
	}

	/**
	 * Returns name of the risk value.
	 */
	public String getLabel() {
		return this.getRiskTrendSeries().getLabel();
	}

	/**
	 * Returns the corresponding risk item set containing the {@link RiskItem}s
	 * which should be displayed in the report.
	 */
	public Set getRisks() {
		return this.getRiskTrendSeries().getRiskItems();
	}

	/**
	 * Returns the corresponding risk item set containing the {@link RiskItem}s
	 * which should be displayed in the report.
	 */
	private RiskTrendSeries getRiskTrendSeries() {
		return this.riskTrendSeries;
	}

	@Override
	public String toString() {
		// Holds the comma separated risk names of the series; 30 characters per name only sizes
		// the buffer.
		StringBuffer theBuffer = new StringBuffer(getRisks().size() * 30);
		Iterator iter = this.getRisks().iterator();
		while (iter.hasNext()) {
			Wrapper aWrapper = (Wrapper) iter.next();
			theBuffer.append(aWrapper.getName());
			if (iter.hasNext()) {
				theBuffer.append(',');
			}
		}
		return this.getLabel() + " (" + theBuffer + ")";
	}
}
