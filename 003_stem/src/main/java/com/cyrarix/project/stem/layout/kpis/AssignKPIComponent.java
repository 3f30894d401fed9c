package com.cyrarix.project.stem.layout.kpis;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.AbstractFormMember;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.NodeGroupInitializer;
import com.cyrarix.layout.form.treetable.component.AbstractApplyTreeEditCommandHandler;
import com.cyrarix.layout.form.treetable.component.StructureEditComponent;
import com.cyrarix.layout.form.treetable.component.TableDeclarationProvider;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeModel;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TLTreeModel;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.mig.html.I18NResourceProvider;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.perf.db.DBStorageRegistry;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectStructureTreeBuilder;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.export.RiskExportSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link StructureEditComponent} to assign KPIs to the elements of a project structure.
 * 
 */
public class AssignKPIComponent extends StructureEditComponent implements NodeGroupInitializer {

    /** Name of the XML attribute containing the name of the add dialog. */
    public static final String XML_ATTR_ADD_DIALOG = "addDialog";

    /**
     * Property to access a {@link AbstractKPIndicator} at a {@link BooleanField}.
     */
    public static final TypedAnnotatable.Property<AbstractKPIndicator> PROP_KPI =
        TypedAnnotatable.property(AbstractKPIndicator.class, "KPI");

    /**
     * Prefix for col id of a {@link AbstractKPIndicator}.
     */
    public static final String KPI_PREFIX = "_KPI.";
    
    /** Config interface for {@link AssignKPIComponent}. */
    public static interface Config extends StructureEditComponent.Config {
        
        /**
         * The dialog opened by the create button.
         * 
         * @return The component name of the dialog.
         */
        @Name(XML_ATTR_ADD_DIALOG)
        @Mandatory
        public ComponentName getAddDialog();
        
        /**
         * @see com.cyrarix.layout.form.component.FormComponent.Config#getApplyCommand()
         */
        @StringDefault(AssignKPIApplyCommandHandler.COMMAND_ID)
        @Override
        public String getApplyCommand();

    }

    /**
     * Maps each project element in the tree to its checkbox fields. It is rebuilt on every
     * createFormContext and read by createNodeGroup.
     */
    private Map<Object, Collection<AbstractFormMember>> formMembers;
    private LayoutComponent addDialog;
    

    private ComponentName addDialogName;


    /**
     * Creates a {@link AssignKPIComponent}.
     * 
     * @param context
     *        The context in which the component is created.
     * @param someAtts
     *        The configuration for the component.
     * 
     * @throws ConfigurationException
     *         If the configuration is invalid.
     */
    public AssignKPIComponent(InstantiationContext context, Config someAtts)
            throws ConfigurationException {
        super(context, someAtts);
        this.addDialogName = someAtts.getAddDialog();
    }

    @Override
    public void createNodeGroup(FormTree aFormTree, FormGroup aNodeGroup, Object aNode) {
        // This assumes createFormFields has already filled the map for this object; otherwise null
        // members are added.
        Object theBO = ((TLTreeNode<?>) aNode).getBusinessObject();
        aNodeGroup.addMembers(formMembers.get(theBO));
    }

    @Override
    public FormContext createFormContext() {
        // The super call builds the form tree. The map is filled afterwards from that tree's root,
        // so it exists before node groups ask for their members.
        FormContext theContext = super.createFormContext();

        // create the KPI fields for all nodes of the tree
        formMembers = new HashMap<>();
        if (getModel() != null) {
            // The cast assumes the tree model is the DefaultMutableTLTreeModel built in
            // createTreeModel.
            createFormFields((DefaultMutableTLTreeNode) getFormTree().getTreeApplicationModel().getRoot());
        }
        return theContext;
    }

    /**
     * {@link com.cyrarix.mig.html.layout.LayoutComponent.Config#getCommand(String) Densely
     * enlisted} {@link ApplyCommandHandler} for the {@link AssignKPIComponent}.
     */
    public static class AssignKPIApplyCommandHandler extends AbstractApplyTreeEditCommandHandler {

        /** Id of the command to store the modifications. */
        public static final String COMMAND_ID = "assignKPI";

        /**
         * Creates a {@link AssignKPIApplyCommandHandler}.
         */
        public AssignKPIApplyCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
            super(context, config);
        }

        @Override
        protected boolean storeValue(Wrapper aWrapper, FormField aField) {
            if (aField instanceof BooleanField) {
                BooleanField theField = (BooleanField) aField;
                AbstractKPIndicator theKPI = theField.get(PROP_KPI);
                // The box is checked, so a goal is added with no check for an existing one.
                // Storing again on a field that is already set can add a second goal.
                if (theField.getAsBoolean()) {
                    ((AbstractProjectElement) aWrapper).addAssignedGoalFor(theKPI);
                } else {
                    List<AssignedGoal> assignedGoals = ((AbstractProjectElement) aWrapper).getAssignedGoals(theKPI);
                    for (AssignedGoal assignedGoal : assignedGoals) {
                        ((AbstractProjectElement) aWrapper).removeAssignedGoal(assignedGoal);
                }
            }
                // Returning true marks the boolean field as handled by this handler; false leaves
                // other fields to the caller.
                return true;
            }
            return false;
        }
    }

    /**
     * {@link Accessor} for {@link FormGroup}s used by {@link AssignKPIComponent} which provides
     * direct access to a {@link FormMember} for a specific {@link AbstractKPIndicator}.
     * 
     */
    public static class AssignKPIAccessor extends ReadOnlyAccessor<FormGroup> {
        
        /** Singleton */
        public static final AssignKPIAccessor INSTANCE = new AssignKPIAccessor();
        
        private AssignKPIAccessor() {
            // singleton instance
        }

        @Override
        public Object getValue(FormGroup anObject, String aProperty) {
            String theKey;
            // Column ids are KPI_PREFIX plus the KPI number. The field names use '_' in place of
            // '.', so the same mapping is applied here: "_KPI.1.2" looks up member "1_2".
            if (aProperty.startsWith(KPI_PREFIX)) {
                theKey = aProperty.substring(KPI_PREFIX.length()).replace('.', '_');
            } else {
                theKey = aProperty;
            }
            // Rows without a field for the column, such as a KPI missing for that element, give
            // null instead of an error.
            if (anObject.hasMember(theKey)) {
                return anObject.getMember(theKey);
            }
            return null;
        }
    }

    /**
     * {@link TableDeclarationProvider} for the {@link AssignKPIComponent}.
     * 
     * Supply a column for every {@link AbstractKPIndicator} of this {@link AssignKPIComponent}.
     */
    public class AssignKPITableDeclarationProvider extends StructureEditTableDeclarationProvider {
        /** 
         * Creates an {@link AssignKPITableDeclarationProvider}.
         */
        public AssignKPITableDeclarationProvider() {
            super(AssignKPIComponent.this);
        }

        @Override
        public String[] getColumns() {
            List<String> theColumns = new ArrayList<>(Arrays.asList(super.getColumns()));
            // The "_kpis" placeholder column is replaced, at its own position, by one column per
            // KPI. With columns [name, _kpis, x] and KPIs 1 and 2, the result is [name, _KPI.1,
            // _KPI.2, x]. Without the placeholder, no KPI columns are added.
            int thePos = theColumns.indexOf("_kpis");
            if (thePos >= 0) {
                theColumns.remove(thePos);
                for (AbstractKPIndicator theKPI : getKPIs()) {
                    theColumns.add(thePos++, KPI_PREFIX + theKPI.getKPNr());
                }
            }
            return theColumns.toArray(new String[theColumns.size()]);
        }

        @Override
        protected String getContentColumnStyle(String aColumn) {
            if (aColumn.startsWith(KPI_PREFIX)) {
                // pos KPIs right aligned
                return "text-align: right;";
            }
            return null;
        }
    }
    
    /**
     * {@link com.cyrarix.mig.html.I18NResourceProvider} for the {@link AssignKPIComponent}. Adds
     * a special handling for {@link AssignKPIComponent.AssignKPITableDeclarationProvider columns}
     * representing {@link AbstractKPIndicator}s.
     */
    public static class AssignKPIResourceProvider extends I18NResourceProvider {
        /** 
         * Creates an {@link com.cyrarix.mig.html.I18NResourceProvider} with the
         * {@link I18NConstants#COLUMN default prefix}.
         */
        public AssignKPIResourceProvider() {
            this(I18NConstants.COLUMN);
        }

        /** 
         * Creates an {@link com.cyrarix.mig.html.I18NResourceProvider} with the given prefix.
         * 
         * @param aPrefix
         *        The prefix for generated keys.
         */
        public AssignKPIResourceProvider(ResPrefix aPrefix) {
            super(aPrefix);
        }

        @Override
        public String getLabel(Object anObject) {
            if (anObject instanceof String) {
                String theString = (String) anObject;
                if (theString.startsWith(KPI_PREFIX)) {
                    // KPI column ids are reduced to their KPI number and labelled with the KPI
                    // itself. Unknown numbers fall back to the normal resource lookup.
                    String theID = theString.substring(KPI_PREFIX.length());
                    KPCategory theKPI = (KPCategory) KPFactory.getByKPNr().get(theID);
                    if (theKPI != null) {
                        return MetaLabelProvider.INSTANCE.getLabel(theKPI);
                    }
                }
            }
            return super.getLabel(anObject);
        }
    }

    @Override
    protected boolean supportsInternalModel(Object anObject) {
        // The component only accepts models while the performance storage module is active.
        return (DBStorageRegistry.Module.INSTANCE.isActive() && anObject instanceof AbstractProjectElement);
    }

    @Override
    protected TLTreeModel<DefaultMutableTLTreeNode> createTreeModel() {
        DefaultMutableTLTreeModel theModel = new DefaultMutableTLTreeModel();
        Object theBO = getModel();
        if (theBO != null) {
            // using the model of the project structure component ...
            theModel = new DefaultMutableTLTreeModel(new ProjectStructureTreeBuilder(), theBO);
        }
        return theModel;
    }

    @Override
    protected NodeGroupInitializer getNodeGroupInitializer() {
        return this;
    }

    @Override
    protected TableDeclarationProvider getTableDeclarationProvider() {
        return new AssignKPITableDeclarationProvider();
    }

    @Override
    protected boolean allowMoveNode(Object aNode) {
        return false;
    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    protected List<CommandField> createButtons(FormTree aTree) {
        List<CommandField> theButtons = super.createButtons(aTree);
        // The create button comes first, before the buttons of the superclass.
        theButtons.add(0, createButton(aTree, "create", new OpenDialogCommand(this, getAddDialog()), IMAGE_CREATE, IMAGE_CREATE_DISABLED));
        return theButtons;
    }

    /**
     * Access the dialog opened by the create button.
     * 
     * @return The resolved dialog.
     */
    protected LayoutComponent getAddDialog() {
        if (addDialog == null) {
            // The dialog is looked up by name once and cached. This assumes the main layout has a
            // component of that name; if not, null ends up in OpenDialogCommand, which rejects it.
            addDialog = (LayoutComponent) getMainLayout().getComponentByName(addDialogName);
        }
        return addDialog;
    }

    /**
     * The element for which the {@link AbstractKPIndicator}s are assigned to.
     * 
     * @see #getModel()
     */
    protected AbstractProjectElement getElement() {
        return (AbstractProjectElement) getModel();
    }

    /**
     * The possible {@link AbstractKPIndicator}s for this component.
     * 
     * @see AbstractProjectElement#getKPIsSorted()
     */
    protected List<? extends AbstractKPIndicator> getKPIs() {
        return getElement().getKPIsSorted();
    }
    
    @Override
    protected Object getExportValues(DefaultProgressInfo progressInfo) {
        return RiskExportSupport.getInstance().excelValuesFromTreeWithContextInfo(getFormTree().getTreeModel(),
                getTableDeclaration(), getModel(), getResString("exportTitle"));
    }
    
    /**
     * Creates the {@link FormMember}s used for this Component.
     * 
     * Creates for every project element in the subtree of the given node a
     * {@link com.cyrarix.layout.form.model.BooleanField} per {@link #getKPIs() KPI} that shows
     * whether the {@link AbstractKPIndicator} is assigned to that element or not. The fields of the
     * given node itself are read-only.
     */
    protected <N extends DefaultMutableTLTreeNode> void createFormFields(N aNode) {
        createFormFields(aNode, aNode, getKPIs());
    }
    

    /**
     * Creates the {@link FormField}s for each node in the subtree with given top element.
     * 
     * @param aNode
     *        The top element.
     * @param aRoot
     *        The root of the whole tree. The fields are created read-only for this node.
     * 
     * @param someKPIs
     *        The KPIs to create a field for at each node.
     */
    protected <N extends DefaultMutableTLTreeNode> void createFormFields(N aNode, N aRoot, 
            Collection<? extends AbstractKPIndicator> someKPIs) {

        // Children are handled before the node itself, so the whole subtree is in the map when
        // this call returns.
        for (DefaultMutableTLTreeNode theNode : aNode.getChildren()) {
            createFormFields(theNode, aRoot, someKPIs);
        }
            
        AbstractProjectElement theBO = (AbstractProjectElement) aNode.getBusinessObject();
        // Only the starting node gets read-only fields, so the element being edited cannot change
        // its own assignments here.
        formMembers.put(theBO, createFormFieldsFor(theBO, someKPIs, aNode == aRoot));
    }

    /**
     * Creates the {@link FormField}s for the {@link AbstractProjectElement}. 
     * 
     * @param isReadOnly
     *        <code>true</code> if the members should be disabled. Typically <code>true</code> for
     *        the root element.
     * @param someKPIs
     *        The KPIs.
     * @return The created fields.
     */
    protected Set<AbstractFormMember> createFormFieldsFor(AbstractProjectElement anElement,
            Collection<? extends AbstractKPIndicator> someKPIs, 
            boolean isReadOnly) {
        Set<AbstractFormMember> theResult = new HashSet<>();
        
        // Each element shows its own assignments, against the full KPI list of the component's
        // model element.
        List<? extends AbstractKPIndicator> theKPIs = anElement.getKPIsSorted();
        for (AbstractKPIndicator theKPI : someKPIs) {
            boolean theValue = theKPIs.contains(theKPI);
            // '.' in the KPI number is turned into '_' for the field name, the same mapping that
            // AssignKPIAccessor uses.
            BooleanField theField = FormFactory.newBooleanField(theKPI.getKPNr().replace('.', '_'), theValue, isReadOnly);
            theField.set(PROP_KPI, theKPI);
            theResult.add(theField);
        }
        return theResult;
        
    }

}
