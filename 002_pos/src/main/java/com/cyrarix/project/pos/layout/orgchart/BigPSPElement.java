/*
 * Represents one large cell of the organigram matrix that covers _colspan table columns for a
 * project element. writeBigPSPElement hands the element, together with the resource prefix, the
 * filter settings and the colspan, to OrganigramMatrixFillingUtil. When there is no element, it
 * writes one empty td per covered column. The short constructor leaves the resource prefix and the
 * filter settings null, while the export constructor sets them. The isFirstPart flag is only
 * stored and returned here.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Class that represents each box on the matrix that is a "big" object/project/program/subproject.
 * With this class, we know how many cells in html-<code>table</code> this element covers and which
 * element this is in the end.
 * 
 */
public class BigPSPElement {

	/**
	 * How many cells in the html-<code>table</code> this element occupies.
	 */
	private int _colspan;

	/**
	 * The object that this instance represents.
	 */
	private AbstractProjectElement _pspElement;

	/**
	 * Null when the three-argument constructor is used.
	 */
	private ResPrefix _resPrefix;
	
	/**
	 * Null when the three-argument constructor is used.
	 */
	private PSPFilterSettings _pspFilterSettings;

	/**
	 * Was this instance created for the first row of matrix processing
	 */
	private boolean _isFirstPart;

	/**
	 * Default constructor.
	 * 
	 * @param colspan
	 *            how many cells in the html <code>table</code> this element occupies.
	 * @param pspElement
	 *            the object that this big box displays
	 * @param isFirst
	 *            is this element only split horizontal
	 */
	public BigPSPElement(int colspan, AbstractProjectElement pspElement, boolean isFirst) {
		super();
		setColspan(colspan);
		setPspElement(pspElement);
		setFirstPart(isFirst);
	}

	/**
	 * Constructor for exports
	 * 
	 * @param colspan
	 *            how many cells in the html <code>table</code> this element occupies.
	 * @param pspElement
	 *            the object that this big box displays
	 * @param resPrefix
	 *            the prefix to use to unmask resources.
	 * @param pspFilterSettings
	 *            the pspFilterSettings
	 * @param isFirst
	 *            is this element only split horizontal
	 */
	public BigPSPElement(int colspan, AbstractProjectElement pspElement, ResPrefix resPrefix,
			PSPFilterSettings pspFilterSettings, boolean isFirst) {
		super();
		setColspan(colspan);
		setPspElement(pspElement);
		setResPrefString(resPrefix);
		setPspFilterSettings(pspFilterSettings);
		setFirstPart(isFirst);
	}

	/**
	 * @return Returns the colspan.
	 */
	public int getColspan() {
		return _colspan;
	}

	/**
	 * @param colspan
	 *            The colspan to set.
	 */
	public void setColspan(int colspan) {
		_colspan = colspan;
	}

	/**
	 * @return Returns the pspElement.
	 */
	public AbstractProjectElement getPspElement() {
		return _pspElement;
	}

	/**
	 * @param pspElement
	 *            The pspElement to set.
	 */
	public void setPspElement(AbstractProjectElement pspElement) {
		_pspElement = pspElement;
	}

	/**
	 * @return Returns the resPrefix.
	 */
	public ResPrefix getResPrefString() {
		return _resPrefix;
	}

	/**
	 * @param resPrefix
	 *            The resPrefix to set.
	 */
	public void setResPrefString(ResPrefix resPrefix) {
		_resPrefix = resPrefix;
	}

	/**
	 * @return Returns the pspFilterSettings.
	 */
	public PSPFilterSettings getPspFilterSettings() {
		return _pspFilterSettings;
	}

	/**
	 * @param pspFilterSettings
	 *            The pspFilterSettings to set.
	 */
	public void setPspFilterSettings(PSPFilterSettings pspFilterSettings) {
		_pspFilterSettings = pspFilterSettings;
	}

	/**
	 * @param info
	 *        A progress which can be cancelled by the user.
	 * 
	 * @return writes a complex table-cell with complex content out of this PSPElement
	 * @throws Exception On error generating data.
	 */
	public String writeBigPSPElement(DefaultProgressInfo info) throws Exception {
		TagWriter bigPSPWriter = new TagWriter();
		
		try {
			// A new filling util and a new writer are created on each call; their output is
			// returned as a string.
			OrganigramMatrixFillingUtil fillingUtil = new OrganigramMatrixFillingUtil();
			// The null check is on the field itself; the getter below returns the same value.
			if (_pspElement != null) {
				fillingUtil.writeProjectElement(getPspElement(), bigPSPWriter, 
						getResPrefString(), getPspFilterSettings(), true, getColspan(), info);
			} else {
				// write the empty tds for the colspan
				for (int i = 0; i < (_colspan); i++) {
					// One empty td per covered column keeps the row as wide as the colspan the
					// export loop skips over. For example, a colspan of 3 gives three empty tds.
					bigPSPWriter.emptyTag("td");
				}
			}
			// The string is taken before the finally block closes the writer.
			return bigPSPWriter.toString();
		} finally {
			bigPSPWriter.close();
		}
	}

	/**
	 * Is this instance for the first row of the matrix.
	 */
	public boolean isFirstPart() {
		// Only stored by the constructors and the setter; nothing in this class reads it.
		return _isFirstPart;
	}

	/**
	 * Set if this instance was created for the first row of the matrix
	 */
	public void setFirstPart(boolean isFirstPart) {
		_isFirstPart = isFirstPart;
	}
}
