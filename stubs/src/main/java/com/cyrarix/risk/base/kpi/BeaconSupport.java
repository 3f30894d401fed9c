// Stand-in for the host framework: the beacons (traffic lights) of KPIs: their list, numbers and form fields.
package com.cyrarix.risk.base.kpi;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.module.ManagedClass;
import com.cyrarix.basic.module.TypedRuntimeModule;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.model.TLClassifier;

public class BeaconSupport extends ManagedClass {

	/**
	 * Name of the list holding the beacons: the three-state beacons the project configures, ordered
	 * from the best (gray: none) to the worst one.
	 */
	private static final String BEACON_LIST_NAME = "tl.beacon.three";

	/** Property of a beacon field holding the assigned goal value the field edits. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static final TypedAnnotatable.Property<AssignedGoalValue<?>> PROP_ASSIGNED_GOAL_VALUE =
		(TypedAnnotatable.Property) TypedAnnotatable.property(AssignedGoalValue.class, "assignedGoalValue");

	/**
	 * Creates the beacon support service.
	 */
	public BeaconSupport(InstantiationContext context, ServiceConfiguration<BeaconSupport> config) {
		super(context, config);
	}

	/**
	 * The beacon support service.
	 */
	public static BeaconSupport getInstance() {
		return Module.INSTANCE.getImplementationInstance();
	}

	/**
	 * The list of beacons, ordered from the best to the worst one.
	 */
	public FastList getFastList() {
		return FastList.getFastList(BEACON_LIST_NAME);
	}

	private List<?> getBeacons() {
		FastList theList = getFastList();
		if (theList == null) {
			return Collections.emptyList();
		}
		List<?> theBeacons = theList.copyElements();
		return theBeacons == null ? Collections.emptyList() : theBeacons;
	}

	/**
	 * The number of the given beacon: its position in the beacon list counted from its end,
	 * starting with 1 for the worst beacon, so a lower number is worse.
	 *
	 * @param aBeacon
	 *        the beacon, may be <code>null</code>
	 * @param unknownAsZero
	 *        whether a <code>null</code> or unknown beacon gets 0 (otherwise -1)
	 */
	public int getBeaconValueAsNumber(TLClassifier aBeacon, boolean unknownAsZero) {
		List<?> theBeacons = getBeacons();
		int theIndex = aBeacon == null ? -1 : theBeacons.indexOf(aBeacon);
		if (theIndex < 0) {
			return unknownAsZero ? 0 : -1;
		}
		return theBeacons.size() - theIndex;
	}

	/**
	 * The number of the given list element as beacon (see
	 * {@link #getBeaconValueAsNumber(TLClassifier, boolean)}) as decimal number.
	 */
	public Double getBeaconValueAsNumber(FastListElement aBeacon, boolean unknownAsZero) {
		return Double.valueOf(getBeaconValueAsNumber((TLClassifier) aBeacon, unknownAsZero));
	}

	/**
	 * The beacon with the given number (see {@link #getBeaconValueAsNumber(TLClassifier, boolean)}),
	 * <code>null</code> if there is none.
	 */
	TLClassifier getBeaconForNumber(int aNumber) {
		List<?> theBeacons = getBeacons();
		if (aNumber < 1 || aNumber > theBeacons.size()) {
			return null;
		}
		Object theBeacon = theBeacons.get(theBeacons.size() - aNumber);
		return (TLClassifier) theBeacon;
	}

	/**
	 * Adds a select field for the beacon value of the given type to the given group. The field is
	 * named after the type and holds the value in {@link #PROP_ASSIGNED_GOAL_VALUE}.
	 */
	public SelectField createBeaconField(FormGroup aGroup, AssignedGoalValueAccessor anAccessor,
			AssignedGoalValueType aType, boolean isReadOnly) {
		return createBeaconField(aGroup, anAccessor.getAssignedGoalValue(aType), aType, isReadOnly);
	}

	/**
	 * Adds a field choosing the beacon of the given value (named by the given type) to the given
	 * group; choosing a beacon and saving the field (see {@link #saveBeaconField(FormGroup, String)})
	 * sets the value.
	 */
	public SelectField createBeaconField(FormGroup aGroup, AssignedGoalValue<?> theValue, AssignedGoalValueType aType,
			boolean isReadOnly) {
		Object theBeacon = theValue == null ? null : theValue.getValue();
		boolean theImmutable = isReadOnly || theValue == null || !theValue.isEditable();
		SelectField theField = FormFactory.newSelectField(aType.toString(), getBeacons(), false,
			theBeacon == null ? Collections.emptyList() : Collections.singletonList(theBeacon), theImmutable);
		theField.set(PROP_ASSIGNED_GOAL_VALUE, theValue);
		aGroup.addMember(theField);
		return theField;
	}

	/**
	 * Stores the selected beacon of the field with the given name in the group into the value of
	 * the field.
	 *
	 * @return whether a value was changed
	 */
	/**
	 * Stores the selected beacon of the field of the given value type in the group into the value
	 * of the field.
	 *
	 * @return whether a value was changed
	 */
	public boolean saveBeaconField(FormGroup aGroup, AssignedGoalValueType aType) {
		return aType != null && saveBeaconField(aGroup, aType.toString());
	}

	@SuppressWarnings("unchecked")
	public boolean saveBeaconField(FormGroup aGroup, String aKey) {
		if (!aGroup.hasMember(aKey)) {
			return false;
		}
		FormMember theMember = aGroup.getMember(aKey);
		if (!(theMember instanceof SelectField)) {
			return false;
		}
		SelectField theField = (SelectField) theMember;
		AssignedGoalValue<TLClassifier> theValue =
			(AssignedGoalValue<TLClassifier>) theField.get(PROP_ASSIGNED_GOAL_VALUE);
		if (theValue == null || theField.isImmutable() || !theField.isChanged()) {
			return false;
		}
		Object theSelection = theField.getSingleSelection();
		theValue.setValue(theSelection instanceof TLClassifier ? (TLClassifier) theSelection : null);
		return true;
	}

	/**
	 * Renderer of beacons.
	 */
	public static class BeaconRenderer implements Renderer<Object> {

		/** The renderer instance. */
		public static final BeaconRenderer INSTANCE = new BeaconRenderer();

		/**
		 * Creates a renderer; subclasses change the images.
		 */
		protected BeaconRenderer() {
			// Stateless.
		}

		/**
		 * Writes the image of the given beacon (a classifier, or a collection holding one);
		 * nothing for no beacon.
		 */
		@Override
		public void write(DisplayContext aContext, TagWriter anOut, Object aValue) throws IOException {
			Object theValue = aValue instanceof Collection<?> ? CollectionUtil.getFirst((Collection<?>) aValue) : aValue;
			if (!(theValue instanceof TLClassifier)) {
				return;
			}
			String theKey = getImageKey((TLClassifier) theValue);
			anOut.beginBeginTag("img");
			anOut.writeAttribute("src", getBeaconPath(theKey));
			anOut.writeAttribute("alt", theKey);
			anOut.endEmptyTag();
		}

		/**
		 * The key of the image of the given beacon: the name of the beacon, <code>null</code> for
		 * no beacon.
		 */
		public String getImageKey(TLClassifier aBeacon) {
			return aBeacon == null ? null : aBeacon.getName();
		}

		/**
		 * The path of the image of the beacon with the given key.
		 */
		public String getBeaconPath(String aKey) {
			return "/beacon/" + aKey + ".png";
		}

	}

	/**
	 * The module of the {@link BeaconSupport} service.
	 */
	public static final class Module extends TypedRuntimeModule<BeaconSupport> {

		/** The module instance. */
		public static final Module INSTANCE = new Module();

		@Override
		public Class<BeaconSupport> getImplementation() {
			return BeaconSupport.class;
		}

	}

}
