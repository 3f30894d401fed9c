package com.cyrarix.project.stem.util;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.layout.table.provider.GenericTableConfigurationProvider;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.Utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Utility class that bundles some util methods in a sensible encapsulation.
 *
 * 
 */
public class StemUtil {

    /**
     * Creates a {@link TableField} with the passed name, group, and columns which displays the passed {@link Milestone}s.
     * 
     * @param comp
     *            {@link FormComponent} that should have the table as member within the passed context, must not be
     *            <code>null</code>.
     * @param milestones
     *            is the {@link List} of {@link Milestone}s that should be displayed in the {@link TableField}.
     * @param context
     *            is the {@link FormContext} to which the {@link FormGroup} and the {@link TableField} are added,
     *            must not be <code>null</code>.
     * @param milestoneTableColumns
     *            are the columns for the {@link ObjectTableModel}
     * @param tableFieldName
     *            is the name of the {@link TableField} for the table
     * @param groupName
     *            is the name of the group which contains the {@link TableField}
     * @param xmlConfigName
     *            is the name of the xml file which provides the table configuration
     * @return the created {@link TableField}.
     */
    public static TableField createMilestoneTable(FormComponent comp, List<Milestone> milestones, FormContext context,
            String[] milestoneTableColumns, String tableFieldName, String groupName, String xmlConfigName) {

        // Configurations are combined in order: the generic milestone type configuration, then the
        // component's named XML configuration, then the explicit column list.
        TableConfigurationProvider theMsTableConfigProvider =
            GenericTableConfigurationProvider.getTableConfigurationProvider("me:Milestones.all");
        TableConfigurationProvider theXmlConfigProvider = comp.lookupTableConfigurationBuilder(xmlConfigName);
        TableConfigurationProvider theColumnProvider =
            GenericTableConfigurationProvider
                .adjustColumns(Arrays.asList(milestoneTableColumns), Collections.<String> emptySet());
        // The same column array must also be passed to the table model, so the configured and
        // displayed columns match.
        TableConfiguration tableConfiguration =
            TableConfigurationFactory.build(theMsTableConfigProvider, theXmlConfigProvider, theColumnProvider);

        ObjectTableModel theTableModel = new ObjectTableModel(milestoneTableColumns, tableConfiguration, milestones);
        FormGroup theGroup = new FormGroup(groupName, comp.getResPrefix());
        FormTableModel theTable = new FormTableModel(theTableModel, theGroup);
        TableField theField = FormFactory.newTableField(tableFieldName, theTable);

        // The group is added to the context as well as used as the table's parent, so both are
        // reachable by name; saveMilestoneTable later finds the field by tableFieldName.
        context.addMember(theGroup);
        context.addMember(theField);

        return theField;

    }

    /**
     * Sets the values from the table into the corresponding {@link Milestone} objects
     * @param context the {@link FormContext} that contains the tables
     * @param tableFieldName the name of the {@link TableField}
     * @param attributesToSave the names of the columns whose values are stored
     * @return always <code>true</code>
     */
    public static boolean saveMilestoneTable(FormContext context, String tableFieldName, List<String> attributesToSave) {
        // The field must have been created by createMilestoneTable, otherwise the casts fail with
        // a ClassCastException.
        TableField theTable = (TableField) context.getField(tableFieldName);
        FormTableModel theModel = (FormTableModel) theTable.getTableModel();
        // Every row is written back, changed or not, and each row object must be a Milestone.
        for (int aRow = 0; aRow < theModel.getRowCount(); aRow++) {
            Milestone theMilestone = (Milestone) theModel.getRowObject(aRow);
            for (String attributeName : attributesToSave) {
                saveMilestoneInformation(theModel, aRow, theMilestone, attributeName);
            }
        }

        return true;
    }

    private static void saveMilestoneInformation(FormTableModel aTableModel, int aRow, Milestone aMilestone,
            String aColumnName) {
        // An unknown column name resolves to index 0, so the first column's value would be written
        // under that name.
        int theColumn = getColumnIndex(aTableModel, aColumnName);
        FormField theField = (FormField) aTableModel.getValueAt(aRow, theColumn);
        Object fieldValue = theField.getValue();
        // The state column is stored as a long. A multi-value selection keeps only its first
        // element, and a list element is converted through its beacon three-state value first;
        // the "noBeaconValue" option clears the state.
        if ("state".equals(aColumnName)) { // tricky, the state field must be
            // saved as number
            if (fieldValue instanceof Collection) {
                fieldValue = CollectionUtil.getFirst((Collection<?>) fieldValue);
            }
            if (fieldValue instanceof FastListElement) {
                fieldValue =
                    Utils.getlongValue(ExportUtil.getBeaconThreeState((FastListElement) fieldValue));
            } else {
                fieldValue = "noBeaconValue".equals(fieldValue) ? null : Utils.getlongValue(fieldValue);
            }

        }
        aMilestone.setValue(aColumnName, fieldValue);      
    }


    /**
     * @param aModel A {@link FormTableModel} for extraction the index
     * @param aColumnName The column name of the wanted column
     * @return the columnIndex for a given columnName, 0 if there is no such column
     */
    private static int getColumnIndex(FormTableModel aModel, String aColumnName) {
        for (int i = 0; i < aModel.getColumnCount(); i++) {
            // The first column whose name matches exactly wins.
            if (aModel.getColumnName(i).equals(aColumnName)) return i;
        }
        // 0 is also a valid index, so callers cannot tell a missing column from the first one.
        return 0;
    }
}
