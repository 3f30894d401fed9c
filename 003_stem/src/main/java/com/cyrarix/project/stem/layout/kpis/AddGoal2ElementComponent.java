package com.cyrarix.project.stem.layout.kpis;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.NullDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.NodeGroupInitializer;
import com.cyrarix.layout.form.treetable.component.StructureEditComponent;
import com.cyrarix.layout.form.treetable.component.TableDeclarationProvider;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.tree.model.AbstractTreeTableModel;
import com.cyrarix.layout.tree.model.AbstractTreeUINodeModel;
import com.cyrarix.layout.tree.model.DefaultTreeTableModel;
import com.cyrarix.layout.tree.model.TreeBuilder;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.layout.tree.renderer.DefaultColumnDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link StructureEditComponent} to select the {@link com.cyrarix.risk.base.kpi.KPCategory KPIs} assigned to an element.
 * 
 * The element to be edited is set as model of this component.
 * 
 * 
 */
public class AddGoal2ElementComponent extends StructureEditComponent {

    /** Config interface for {@link AddGoal2ElementComponent} */
    public static interface Config extends StructureEditComponent.Config {

        /**
         * @see com.cyrarix.layout.form.component.FormComponent.Config#getApplyCommand()
         */
        @StringDefault(AddGoal2ElementApplyCommandHandler.COMMAND_ID)
        @Override
        public String getApplyCommand();

        /**
         * No delete command by default.
         */
        @Override
        @NullDefault
        public String getDeleteCommand();

    }

    /** Id of the field representing the tree. */
    public static final String FIELD_TREE = "treeField";

    /** Id of the field (column) where a {@link com.cyrarix.layout.form.model.BooleanField} is placed. */
    public static final String COLUMN_SELECT = "_select";

    /**
     * Property to access the KPI represented by a {@link com.cyrarix.layout.form.model.BooleanField}.
     */
    protected static final TypedAnnotatable.Property<AbstractKPIndicator> PROPERTY_KPI =
        TypedAnnotatable.property(AbstractKPIndicator.class, "kpi");

    /**
     * Creates a {@link AddGoal2ElementComponent}.
     * 
     * @param context
     *        The context in which the component is created.
     * @param atts
     *        The configuration for the component.
     * 
     * @throws ConfigurationException
     *         If the configuration is invalid.
     */
    public AddGoal2ElementComponent(InstantiationContext context, Config atts) throws ConfigurationException {
        super(context, atts);
    }

    /**
     * {@link TableDeclarationProvider} ensuring that a column {@value #COLUMN_SELECT} is present to
     * show {@link BooleanField}s.
     */
    public class AddGoal2ElementTableDeclarationProvider extends
            StructureEditTableDeclarationProvider {

        /**
         * Creates a new {@link AddGoal2ElementTableDeclarationProvider}.
         */
        public AddGoal2ElementTableDeclarationProvider() {
            super(AddGoal2ElementComponent.this);
        }

        @Override
        public TableDeclaration getTableDeclaration() {
            TableDeclaration theResult = super.getTableDeclaration();
            DefaultColumnDeclaration theColumn =
                (DefaultColumnDeclaration) theResult.getColumnDeclaration(COLUMN_SELECT);
            // The lookup assumes the configured columns contain COLUMN_SELECT. Without it,
            // getColumnDeclaration gives nothing to cast and styling it fails.
            theColumn.setStyle("text-align: center");
            theColumn.setWidth("60px");
            return theResult;
        }

    }

    /**
     * {@link com.cyrarix.mig.html.layout.LayoutComponent.Config#getCommand(String) Densely
     * enlisted} {@link com.cyrarix.layout.form.component.ApplyCommandHandler} for the
     * {@link AddGoal2ElementComponent}.
     */
    public static class AddGoal2ElementApplyCommandHandler extends AbstractApplyCommandHandler {

        /** Id of the command to store the modifications. */
        public static final String COMMAND_ID = "addGoal2Element";

        /**
         * Creates a {@link AddGoal2ElementApplyCommandHandler}.
         */
        public AddGoal2ElementApplyCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
            super(context, config);
        }

        @Override
        protected boolean storeChanges(LayoutComponent component, FormContext formContext,
                Object model) {
            AssignedGoalHolder theElement;

            // The model can be a goal instead of its holder; in that case the goal's holder is the
            // element being edited.
            if (model instanceof AssignedGoal) {
                theElement = ((AssignedGoal) model).getHolder();
            } else {
                theElement = (AssignedGoalHolder) model;
            }

            // The currently assigned KPIs are read once, before any change is stored. Every field
            // is compared against this snapshot, not against the state that grows as goals are
            // added or removed in the loop.
            Collection<? extends AbstractKPIndicator> theKPIs = theElement.getKPIs();

            // Only changed fields are stored, so an untouched checkbox never creates or removes a
            // goal.
            Collection<FormMember> theMembers = formContext.getChangedMembers();
            for (FormMember theMember : theMembers) {
                // Other changed members are ignored; only the select fields carry a KPI in
                // PROPERTY_KPI.
                if (theMember instanceof BooleanField) {
                    BooleanField theField = (BooleanField) theMember;
                    AbstractKPIndicator theKPI =
                        theField.get(PROPERTY_KPI);
                    storeChange(theElement, theKPIs, theKPI, theField.getAsBoolean());
                }
            }
            // The result reports whether anything changed, even when every change only ended in a
            // warning.
            return !CollectionUtil.isEmptyOrNull(theMembers);
        }

        /**
         * Stores given state of the field representing the given {@link AbstractKPIndicator} in
         * given element.
         * 
         * @param anElement
         *        The element that is check for (un)assigned KPIs.
         * @param someKPIs
         *        The already assigned KPIs.
         * @param aKPI
         *        The KPI to be (un)assigned.
         * @param isSet <code>true</code> if the KPI is assigned to the element, <code>false</code>
         *        if not.
         * @return The created goal, may be <code>null</code>.
         */
        public AssignedGoal storeChange(AssignedGoalHolder anElement,
                Collection<? extends AbstractKPIndicator> someKPIs,
                AbstractKPIndicator aKPI, boolean isSet) {
            // Unchecking a KPI that is not assigned, or checking one that is already assigned,
            // only logs a warning and returns null. This keeps a double submit from creating a
            // duplicate goal.
            if (!isSet) {
                if (someKPIs.contains(aKPI)) {
                    removeAssignedGoal(anElement, aKPI);
                } else {
                    Logger.warn("Given KPI ('" + aKPI.getName() + "') isn't assigned to the element!",
                        AddGoal2ElementApplyCommandHandler.class);
                }
            } else {
                if (!someKPIs.contains(aKPI)) {
                    return addAssignedGoal(anElement, aKPI);
                } else {
                    Logger.warn(
                        "Given KPI ('" + aKPI.getName() + "') is already assigned to the element!",
                        AddGoal2ElementApplyCommandHandler.class);

                }
            }
            return null;
        }

        /**
         * Adds an assigned goal to the given {@link AssignedGoalHolder}.
         * 
         * @param anElement
         *        The element the goal should be assigned to.
         * @param aKPI
         *        The goal to assign to given element.
         * @return The created assigned goal.
         * 
         * @see AssignedGoalHolder#addAssignedGoalFor(AbstractKPIndicator)
         */
        protected AssignedGoal addAssignedGoal(AssignedGoalHolder anElement,
                 AbstractKPIndicator aKPI) {
            return anElement.addAssignedGoalFor(aKPI);
        }

        /**
         * Removes the assigned goals for the given KPI from the given {@link AssignedGoalHolder}.
         * 
         * @param anElement
         *        The element the goals should be removed from.
         * @param aKPI
         *        The goal to be removed from given element.
         * 
         * @see AssignedGoalHolder#removeAssignedGoal(AssignedGoal)
         */
        protected void removeAssignedGoal(AssignedGoalHolder anElement, AbstractKPIndicator aKPI) {
            // Every goal of the KPI is removed, not just one, so duplicates left on the element
            // disappear as well.
            for (AssignedGoal theGoal : anElement.getAssignedGoals(aKPI)) {
                anElement.removeAssignedGoal(theGoal);
            }
        }

    }

    /**
     * Creates a {@link NodeGroupInitializer} that creates a {@link BooleanField} for each KPI node to
     * select it.
     * 
     * @see com.cyrarix.layout.form.model.FormTree#setNodeGroupInitializer(NodeGroupInitializer)
     * 
     * @return an initializer to create the group for each node.
     */
    protected NodeGroupInitializer getNodeGroupInitializer() {
        // The checkbox states come from the KPIs assigned when the initializer is created.
        // Assignments made later show up only in a newly created initializer.
        Collection<? extends AbstractKPIndicator> theKPIs = ((AssignedGoalHolder) getModel()).getKPIs();
        return new NodeGroupInitializer() {
            @Override
            public void createNodeGroup(FormTree aTree, FormGroup aGroup, Object aNode) {
            	// Nodes that are not TreeUINodes, and nodes whose object is not a KPI (for example
            	// categories), get no checkbox.
            	Object theBO = aNode instanceof AbstractTreeUINodeModel.TreeUINode ? ((AbstractTreeUINodeModel.TreeUINode) aNode).getBusinessObject() : null;
                if (theBO instanceof AbstractKPIndicator) {
                    // Each group holds at most one field, and it is named COLUMN_SELECT so it
                    // lands in the select column of its row.
                    BooleanField theField = FormFactory.newBooleanField(COLUMN_SELECT, theKPIs.contains(theBO), false);
                    theField.set(PROPERTY_KPI, (AbstractKPIndicator) theBO);
                    aGroup.addMember(theField);
                }
            }
        };
    }

    @Override
    protected boolean supportsInternalModel(Object anObject) {
        return anObject instanceof AssignedGoalHolder;
    }

    @Override
    protected TableDeclarationProvider getTableDeclarationProvider() {
        return new AddGoal2ElementTableDeclarationProvider();
    }

    @Override
    protected TreeUIModel<?> createTreeModel() {

        TableConfiguration theConfig = getTableConfiguration(FIELD_TREE);

        TreeBuilder<DefaultTreeTableModel.DefaultTreeTableNode> theBuilder = new DefaultTreeTableModel.DefaultTreeTableBuilder() {

            @Override
            public List<DefaultTreeTableModel.DefaultTreeTableNode> createChildList(DefaultTreeTableModel.DefaultTreeTableNode aNode) {
                StructuredElement theElement = (StructuredElement) aNode.getBusinessObject();
                List<DefaultTreeTableModel.DefaultTreeTableNode> theList = new ArrayList<>();
                AbstractTreeTableModel<DefaultTreeTableModel.DefaultTreeTableNode> theModel = aNode.getModel();
                // A null argument is passed to getChildren, so the tree lists the children of
                // every category starting at the KPI root category.
                for (StructuredElement theChild : theElement.getChildren(null)) {
                    theList.add(createNode(theModel, aNode, theChild));
                }
                return theList;
            }
        };
        // The tree always starts at the global root category, not at the edited element. The
        // visible columns come from the comma-separated columns setting.
        return new DefaultTreeTableModel(theBuilder, KPFactory.getRootCategory(),
                StringServices.toList(columns, ','), theConfig);
    }

}
