/*
 * Reads and writes the project tree filter state in the current user's personal configuration
 * under four JSON keys: the selected project elements, the invert flag, the single project to show
 * alone, and the ID of the chosen saved filter setting. Elements are stored as two-string lists of
 * external ID and table name, and are rebuilt through WrapperFactory on load. A stored entry can
 * only be read back when both halves are written together. Writers store null to remove a key, and
 * deleteTreeFilterSettingsFromPersonalConfig clears all four keys at once.
 */
package com.cyrarix.project.pos.layout.tree;

import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.TLID;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.project.pos.model.ProjectTreeFilterSetting;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility class to load/store values from/in the personal configuration.
 */
public class ProjectTreeFilterStorage implements ProjectTreeFilterConstants {

	/**
	 * get project selection from persistent user domain storage
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static List<Project> getSelectedElementsFromPersonalConfig() {
		final PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();

		List<Project> result = new ArrayList<>();

		// Each entry is the [external ID, table name] tuple written by
		// storeFieldValuesInPersonalConfig. For example, two selected projects are stored as
		// [[idA, tableA], [idB, tableB]].
		List<List<String>> storedElements = (List<List<String>>) persConfig.getJSONValue("projectSelectorField");
		if (storedElements != null) {
			for (List<String> idTypeTuple : storedElements) {
				// skip invalid entry
				if (idTypeTuple.isEmpty()) {
					Logger.warn("There is an empty entry stored in the personal configuration of user \"" + PersonContact.getCurrentPersonContact().getFullname() + "\"", ProjectTreeFilterStorage.class);
					continue;
				}
				final Wrapper wrapper =
					WrapperFactory.getWrapper(IdentifierUtil.fromExternalForm(idTypeTuple.get(0)), idTypeTuple.get(1));
				// Entries that resolve to another element type, or to an object that is no longer
				// valid, are dropped without notice, so the returned list can be shorter than the
				// stored one.
				if (wrapper instanceof Project && wrapper.tValid()) {
					result.add((Project) wrapper);
				}
			}
		}
		return result;
	}
	

	/**
	 * get state of invert filter field from persistent user domain storage
	 * 
	 */
	public static boolean getInvertFieldValueFromPersonalConfig() {
		
		final PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();

		// The value is the boolean written by storeFieldValuesInPersonalConfig;
		// Utils.getbooleanValue turns the raw JSON object into a primitive.
		Object storedSettingID = persConfig.getJSONValue("invertFilterField");
		return Utils.getbooleanValue(storedSettingID);
		
	}
	
	/**
	 * get state of option "show only selection of selected project" from persistent user domain storage
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static Project getOnlyShowSingleProjectFromPersConfig() {
		final PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();

		// This reads the [external ID, table name] tuple written by
		// storeSingleSelectionProjectInPersonalConfig.
		final List<String> showSelectionValue = (List<String>) persConfig.getJSONValue("onlyShowSelectionButton");
		Project theProject = null;
		if (showSelectionValue != null) {
			final Wrapper wrapper = WrapperFactory.getWrapper(IdentifierUtil.fromExternalForm(showSelectionValue.get(0)),
														showSelectionValue.get(1));
			// A wrapper that is not a Project gives null, the same result as an unset key;
			// ToggleShowOnlySelectedCommand reads a non-null result as "on".
			if (wrapper instanceof Project) {
				theProject = (Project) wrapper;
			}
		}
		return theProject;
	}
	

	/**
	 * get ID of selected saved setting from personal config and return actual setting
	 */
	public static ProjectTreeFilterSetting getSettingSelectorValueFromPersonalConfig() {
		
		final PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();
		// Only the external form of the ID is stored, so the type name for the lookup is fixed as
		// "ProjectTreeFilterSetting".
		String storedSettingID = (String) persConfig.getJSONValue("filterSettings");
		ProjectTreeFilterSetting storedSetting = null;
		if (storedSettingID != null) {
			storedSetting = (ProjectTreeFilterSetting) WrapperFactory.getWrapper(IdentifierUtil.fromExternalForm(storedSettingID), 
																		"ProjectTreeFilterSetting");
			// A setting that cannot be resolved or is no longer valid is reported as null, the
			// same as no selection.
			if (storedSetting == null || !storedSetting.tValid()) {
				storedSetting = null;
			}
		}
		
		return storedSetting;
	}
	
	
	/**
	 * Stores the project as [external ID, table name], the tuple format that
	 * getOnlyShowSingleProjectFromPersConfig reads back; passing null removes the key and so turns
	 * the option off.
	 */
	public static void storeSingleSelectionProjectInPersonalConfig(Project project) {
		final PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();

		if (project != null) {
			List<String> projectValue = new ArrayList<>();
			projectValue.add(IdentifierUtil.toExternalForm(project.getID()));
			projectValue.add(project.tTable().getName());
			persConfig.setJSONValue("onlyShowSelectionButton", projectValue);
		} else {
			// null unset value
			persConfig.setJSONValue("onlyShowSelectionButton", null);
		}
	}
	
	/**
	 * Persists one form field, chosen by its name; fields with any other name are ignored. Unlike
	 * the other writers, this one uses the configuration passed in by the caller rather than
	 * fetching the current one.
	 */
	public static void storeFieldValuesInPersonalConfig(FormField field, PersonalConfiguration persConfig) {
		
		if (field.getName().equals("projectSelectorField")) {
			List<List<String>> elementsToStore = serializeElementsToStore(field);
			// An empty selection removes the key instead of storing an empty list.
			if (elementsToStore.isEmpty()) {
				// null unset property.
				persConfig.setJSONValue("projectSelectorField", null);
			} else {
				persConfig.setJSONValue("projectSelectorField", elementsToStore);
			}
		} else if (field.getName().equals("invertFilterField")) {
			persConfig.setJSONValue("invertFilterField", FormFieldHelper.getbooleanValue(field));
		}
		
	}
	
	
	/**
	 * Only the ID is stored; getSettingSelectorValueFromPersonalConfig resolves it again with the
	 * fixed type name.
	 */
	public static void storeSettingSelectionInPersonalConfig(ProjectTreeFilterSetting selectedSetting) {
		final PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();
		if (selectedSetting != null) {
			persConfig.setJSONValue("filterSettings", IdentifierUtil.toExternalForm(selectedSetting.getID()));
		} else {
			// null unset value
			persConfig.setJSONValue("filterSettings", null);
		}
	}
	
	
	
	/**
	 * delete filter setting from personal config.
	 * 
	 */
	public static void deleteTreeFilterSettingsFromPersonalConfig() {
		// After these four removals, every reader in this class reports its unset state;
		// ResetTreeFilterCommandHandler calls this before the tree builder reloads.
		final PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();

		// No more valid selection.
		persConfig.setJSONValue("filterSettings", null);
		
		// remove also all project selector elements.
		persConfig.setJSONValue("projectSelectorField", null);
		
		// Remove invert setting also
		persConfig.setJSONValue("invertFilterField", null);
		
		// remove whether we show only single project selection
		persConfig.setJSONValue("onlyShowSelectionButton", null);
	}
	


	@SuppressWarnings("unchecked")
	private static List<List<String>> serializeElementsToStore(FormField field) {
		List<List<String>> elementsToStore = new ArrayList<>();
		if (field.getName().equals("projectSelectorField")) {
			// Serialize selected project elements as (id, type) tuples.
			for (Wrapper wrapper : (Collection<Wrapper>)field.getValue()) {
				List<String> elementTuple = new ArrayList<>();
				// Wrappers that are not project elements leave the tuple empty, and the check
				// below skips them.
				if (wrapper instanceof AbstractProjectElement) {
					addProjectElement((AbstractProjectElement) wrapper, elementTuple);
				}
				if (!elementTuple.isEmpty()) {
					elementsToStore.add(elementTuple);
				}
			}
		}
		return elementsToStore;
	}

	/**
	 * Adds the external ID and the type name of the given element to the tuple, if it has an ID.
	 */
	private static void addProjectElement(AbstractProjectElement wrapper, List<String> elementTuple) {
		// An element without an ID also leaves the tuple empty, so it is not stored.
		TLID wrapperID = wrapper.getID();
		if (wrapperID != null) {
			elementTuple.add(IdentifierUtil.toExternalForm(wrapperID));
			elementTuple.add(wrapper.tTable().getName());
		}
	}
}
