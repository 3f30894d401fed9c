/*
 * Saves which project elements and programs are checked in the report tree table whenever the
 * field's value changes. Each checked node's business object is reduced to a pair of its external
 * identifier and its table name. The list of pairs is written as JSON into the personal
 * configuration and replaces whatever was stored before. The listener keeps no state, so the one
 * shared instance serves every field.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.basic.TLID;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link ValueListener} that saves the checked program elements of the business report tree. 
 * 
 * The information about states is stored in personal configuration.
 */
public class BusinessReportTableValueListener implements ValueListener {

	/**
	 * Singleton instance.
	 */
	public static final ValueListener INSTANCE = new BusinessReportTableValueListener();

	@Override
	public void valueChanged(FormField field, Object oldValue, Object newValue) {
		PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();
		
		storeFieldValuesInPersonalConfig(field, persConfig);
	}
	
	/**
	 * Store states of checked elements in personal configuration.
	 */
	protected void storeFieldValuesInPersonalConfig(FormField field, PersonalConfiguration persConfig) {
		List<List<String>> elementsToStore = serializeElementsToStore(field);
		// The key is "projectsProgramsTable" followed by the external form of the field's context
		// id, so each report context keeps its own entry.
		persConfig.setJSONValue("projectsProgramsTable" +
				 IdentifierUtil.toExternalForm(BusinessReportComponent.getContextID(field)), elementsToStore);
	}
	
	/**
	 * Serialize program elements that are selected in field value.
	 */
	protected List<List<String>> serializeElementsToStore(FormField field) {
		List<List<String>> elementsToStore = new ArrayList<>();
		// The field value must be a collection of tree nodes. Each node contributes at most one
		// tuple, in the collection's order.
		for (DefaultMutableTLTreeNode node : (Collection<DefaultMutableTLTreeNode>) field.getValue()) {
			Object businessObject = node.getBusinessObject();
			List<String> elementTuple = new ArrayList<>();
			
			// Nodes whose object is neither a project element nor a program, and objects without
			// an identifier, give an empty tuple and are left out.
			if (businessObject instanceof AbstractProjectElement || businessObject instanceof ProjectProgram) {
				addElement((Wrapper) businessObject, elementTuple);
			} 
			
			if (!elementTuple.isEmpty()) {
				elementsToStore.add(elementTuple);
			}
		}
		return elementsToStore;
	}
	
	/**
	 * Add element to list of elements to store.
	 */
	protected void addElement(Wrapper wrapper, List<String> elementTuple) {
		// Either both entries are added, identifier first and table name second, or none. Every
		// stored tuple therefore has exactly two strings.
		TLID wrapperID = KBUtils.getWrappedObjectName(wrapper);
		if (wrapperID != null) {
			elementTuple.add(IdentifierUtil.toExternalForm(wrapperID));
			elementTuple.add(wrapper.tTable().getName());
		}
	}
	
}
