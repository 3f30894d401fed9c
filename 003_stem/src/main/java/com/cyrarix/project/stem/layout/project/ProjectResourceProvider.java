package com.cyrarix.project.stem.layout.project;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.model.util.TLModelNamingConvention;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.util.Resources;

import java.text.DateFormat;

/**
 * {@link ResourceProvider} for {@link AbstractProjectElement} instances.
 * 
 * @see WrapperResourceProvider
 * 
 *      Adds a tooltip with additional information about the {@link AbstractProjectElement}
 */
public class ProjectResourceProvider extends WrapperResourceProvider {

    @Override
    protected ResKey getTooltipNonNull(Object object) {
        // Only AbstractProjectElement instances are accepted; anything else fails the cast.
        AbstractProjectElement theProject = (AbstractProjectElement) object;
        PersonContact responsible = theProject.getResponsible();
		// Tooltip arguments: label, duration, type label and responsible; when there is no
		// responsible person, an unquoted empty string is used.
		return I18NConstants.TOOLTIP.fill(quote(getLabel(theProject)), quote(getProjectDuration(theProject)),
			quote(Resources.getInstance().getString(TLModelNamingConvention.getTypeLabelKey(theProject.tType()))),
			responsible != null ? quote(responsible.getFullname()) : "");
    }

    /**
     * Creates the tooltip field 'duration'
     *
     * @param aProject the project element
     * @return the value to be displayed in the tooltip field
     */
    protected String getProjectDuration(AbstractProjectElement aProject) {
    	// Short date format, e.g. "<start> - <end>" for the duration field.
    	DateFormat theFormat = getDateFormat();
        return theFormat.format(aProject.getStartDate()) + " - " + theFormat.format(aProject.getEndDate());
    }
    
    /**
     * Returns short date format.
     *
     * @return the short date format
     */
	protected DateFormat getDateFormat() {
		return HTMLFormatter.getInstance().getShortDateFormat();
	}

}
