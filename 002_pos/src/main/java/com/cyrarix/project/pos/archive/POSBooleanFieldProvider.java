/*
 * Builds check boxes for the archive projects table. For the setStateToArchivable and doArchive
 * columns it asks POSExecuteArchiveProjectsCommandHandler whether the project allows that step; if
 * not, the box is forced off, disabled and given the matching error text as tooltip. Any other
 * property name yields a plain enabled field.
 */
package com.cyrarix.project.pos.archive;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.table.model.AbstractFieldProvider;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.util.Resources;

/**
 * Creates a {@link BooleanField}, which is unchecked and disabled if the given
 * {@link POSProject} may not be set archivable or archived.
 */
public class POSBooleanFieldProvider extends AbstractFieldProvider {

    private String error1;

    private String error2;

    public POSBooleanFieldProvider() {
        Resources res = Resources.getInstance();
        // Both texts are resolved once, when the provider is built, not for each field.
        error1 = res.getString(I18NConstants.ERROR1);
        error2 = res.getString(I18NConstants.ERROR2);

    }

    @Override
    public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
        BooleanField theField = FormFactory.newBooleanField(aProperty);
        // The model must be a POSProject; the cast happens even for property names that are not
        // checked below.
        POSProject theProject = (POSProject) aModel;
        if ("setStateToArchivable".equals(aProperty)) {
            if (!POSExecuteArchiveProjectsCommandHandler.allowArchivableState(theProject)) {
                // The value is cleared before disabling, so a blocked step never shows as checked.
                // For example, a project that fails allowArchive gets an unchecked, disabled
                // doArchive box with the ERROR2 text.
                theField.setValue(false);
                theField.setDisabled(true);
                theField.setTooltip(error1);
            }
        } else if ("doArchive".equals(aProperty)) {
            if (!POSExecuteArchiveProjectsCommandHandler.allowArchive(theProject)) {
            	theField.setValue(false);
                theField.setDisabled(true);
                theField.setTooltip(error2);
            }
        }
        return theField;
    }

}
