/*
 * Builds the editable cells of the effort plan table for four columns. The budget per day, plan
 * days and plan budget columns become formatted complex fields filled from the row's EffortLine
 * values. The commands column becomes a pair of add and remove buttons bound to that row. Whether
 * money and day values show decimals is read once from application configuration when the class
 * loads, and kept in static flags that the format getters consult. The sum row gets a placeholder
 * instead of commands, and all of its value fields are made immutable.
 */
package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandBuilder;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormArray;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.table.model.AbstractFieldProvider;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.line.EffortLine;

import java.text.Format;

/**
 * Field provider for the columns of the effort plan table.
 * 
 */
public class EffortPlanFieldProvider extends AbstractFieldProvider {

    /**
     * The package icons used for the remove button, in its executable and its non-executable
     * state.
     */
    static private final ThemeImage DELETE_BUTTON = Icons.DELETE_BUTTON;
    static private final ThemeImage DELETE_BUTTON_DISABLED = Icons.DELETE_BUTTON_DISABLED;

    /**
     * The initial true values are overwritten by the static initializer below, and both flags are
     * shared by every instance.
     */
    private static boolean useDecimalsForMoney = true;

    private static boolean useDecimalsForDays = true;

    /**
     * Application configuration that decides, per kind of value, whether decimals are shown; both
     * options default to true when not configured.
     */
    public static interface Config extends ConfigurationItem {

        @Name("useDecimalsForMoney")
        @BooleanDefault(value = true)
        boolean getUseDecimalsForMoney();

        @Name("useDecimalsForDays")
        @BooleanDefault(value = true)
        boolean getUseDecimalsForDays();

    }

    static {
        // Runs once when the class is loaded, so the flags keep the values read at that moment.
        Config cfg = ApplicationConfig.getInstance().getConfig(Config.class);
        useDecimalsForMoney = cfg.getUseDecimalsForMoney();
        useDecimalsForDays = cfg.getUseDecimalsForDays();
    }

    /**
     * Creates a new {@link EffortPlanFieldProvider}.
     */
    public EffortPlanFieldProvider() {
        super();
    }

    /**
     * Creates the field for the given line and column.
     * 
     * @throws IllegalArgumentException
     *         If the column is not supported by this provider.
     */
    @Override
    public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
        // Because of this cast the model must be an EffortLine; any other row object fails here
        // with a ClassCastException.
        EffortLine theLine = (EffortLine) aModel;
        FormMember theField;
        // This is checked before the plain _commands branch so the sum row never gets add or
        // remove buttons, only a read-only "---" placeholder.
        if ((theLine instanceof EffortPlanComponent.SumEffortLine) && "_commands".equals(aProperty)) {
            theField = EffortTableHelper.emtpyField(aProperty);
        } else if ("_budgetPerDay".equals(aProperty)) {
            // The day factor is a money amount per day, so it uses the money format; the field's
            // value is then replaced by its display value.
            theField = createComplexField(theLine, aProperty, "dayFactor", getMoneyFormat());
            initializeDisplayValue(theField);
        } else if ("_planDays".equals(aProperty)) {
            // Unlike the money columns, plan days keep the raw value from the line without the
            // display value conversion.
            theField = createComplexField(theLine, aProperty, "planSumDays", getDayFormat());
        } else if ("_planBudget".equals(aProperty)) {
            theField = createComplexField(theLine, aProperty, "planSum", getMoneyFormat());
            initializeDisplayValue(theField);
        }
        else if ("_commands".equals(aProperty)) {
            // Returns at once and skips the immutability step below; sum rows never reach this
            // branch because the first branch already handled them.
            return createCommandFields(theLine, aProperty);
        }
        else {
            // Any column not listed above is rejected, with the property name as the message.
            throw new IllegalArgumentException(aProperty);
        }
        // Only sum rows are locked. Every field reaching this point is a FormField, so the cast
        // holds.
        if (theLine instanceof EffortPlanComponent.SumEffortLine) {
            ((FormField) theField).setImmutable(true);
        }
        return theField;
    }

    /**
     * Re-initialises the value of the given field with its display value.
     */
    protected FormMember initializeDisplayValue(FormMember field) {
        // Members that are not FormFields are returned untouched. The value must be a Number or
        // null, otherwise the cast fails.
        if (field instanceof FormField) {
            Number value = (Number) ((FormField) field).getValue();
            ((FormField) field).initializeField(EffortConfiguration.asDisplayValue(value));
        }
        return field;
    }

    /**
     * Builds a FormArray named after the property, holding an add and a remove command. Both
     * builders capture line, so each row's buttons act on the row they were created for.
     */
    private FormMember createCommandFields(EffortLine line, String property) {
        FormArray fields = new FormArray(property, I18NConstants._COMMANDS);
        CommandField addCommand = FormFactory.newCommandField("add", new CommandBuilder() {
            @Override
            public Command build(CommandModel model) {
                return new EffortPlanComponent.AddRowCommand((CommandField) model, line);
            }
        });
        // Makes this button's activation independent of the deactivation of its enclosing
        // container.
        addCommand.setInheritDeactivation(false);
        // The expand icon serves as the add symbol, and its disabled variant is shown when the
        // command cannot run.
        addCommand.setImage(Icons.EXPAND_ALL);
        addCommand.setNotExecutableImage(Icons.EXPAND_ALL_DISABLED);
        fields.addMember(addCommand);

        CommandField removeCommand = FormFactory.newCommandField("remove", new CommandBuilder() {
            @Override
            public Command build(CommandModel model) {
                return new EffortPlanComponent.RemoveRowComand((CommandField) model, line);
            }
        });
        removeCommand.setInheritDeactivation(false);
        removeCommand.setImage(DELETE_BUTTON);
        removeCommand.setNotExecutableImage(DELETE_BUTTON_DISABLED);
        fields.addMember(removeCommand);
        return fields;
    }

    /**
     * Creates a {@link ComplexField} for given line and given property.
     * 
     * @param theProjectElement
     *        The source for all plan effort values.
     * @param type
     *        The name of the created field.
     * @param attribute
     *        The property of the model transported by the field.
     * @param format
     *        The format of the field.
     * @return The newly created and filled {@link ComplexField}.
     */
    protected FormField createComplexField(EffortLine theProjectElement, String type, String attribute, Format format) {
        ComplexField theComplexField = FormFactory.newComplexField(type, format);
        // With a null or empty attribute the field is left uninitialized and has no value.
        if (!StringServices.isEmpty(attribute)) {
            theComplexField.initializeField(theProjectElement.getValue(attribute));
        }
        return theComplexField;
    }

    /**
     * {@link Format} for values of type <code>double</code>.
     */
    protected static Format getFormat(boolean showDecimals) {
        // With decimals the plan number format is used; without them the non-decimal actual number
        // format is used, for both days and money.
        return (showDecimals) ? (POSUtil.getEffortPlanNumberFormat()) : (POSUtil.getEffortActualNumberFormatNonDecimal());
    }

    /**
     * {@link Format} for values of days.
     */
    protected static Format getDayFormat() {
        // Example: with useDecimalsForDays set to false in the configuration, plan days render
        // through the non-decimal format.
        return getFormat(useDecimalsForDays());
    }

    /**
     * {@link Format} for values of money.
     */
    protected static Format getMoneyFormat() {
        return getFormat(useDecimalsForMoney());
    }

    
    /**
     * Indicates that day fields should show decimals.
     */
    protected static boolean useDecimalsForDays() {
        return useDecimalsForDays;
    }
    
    /** 
     * Indicates that money fields should show decimals.
     */
    protected static boolean useDecimalsForMoney() {
        return useDecimalsForMoney;
    }
}
