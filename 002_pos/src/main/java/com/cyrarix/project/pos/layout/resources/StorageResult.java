package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.TLID;
import com.cyrarix.basic.col.MapUtil;
import com.cyrarix.basic.col.Mapping;
import com.cyrarix.basic.col.Mappings;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.perf.db.DBRowMatcher;
import com.cyrarix.perf.db.RowMatcherFactory;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.impl.UsedSkillProfile;
import com.cyrarix.resources.storage.ResourceMonthStorage;
import com.cyrarix.resources.storage.ResourceStorage;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holder class for results from the resource storage.
 */
class StorageResult {
	
	private final DateFormat _dayRangeFormat;

	private final ResourcePlanningConstants.Kind _storageKind;

	/**
	 * Result of {@link #initValuesForRange(Date, Date, Collection)}
	 */
	private Map<String, Map<String, Double>> _valuesByResource;

	/**
	 * Result of {@link #initSumForDay(Collection, List)}
	 */
	private Map<Resource, Map<Date, Double>> _sumForDay;

	/**
	 * Result of {@link #initPlannedPSPElements(Collection, List, com.cyrarix.project.pos.layout.resources.ResourcePlanningConstants.Level)}
	 */
	private Map<Resource, Map<String, List<TLID>>> _plannedPSPElements;

	private final ResourceStorage _storage;

	/**
	 * Creates a {@link StorageResult}.
	 *
	 */
	public StorageResult(DateFormat dayRangeFormat, ResourcePlanningConstants.Kind storageKind, ResourceStorage storage) {
		_dayRangeFormat = dayRangeFormat;
		_storageKind = storageKind;
		_storage = storage;
	}

	/**
	 * Gets the plan or real sum for each day in the month in the given range.
	 * 
	 * @param startDay
	 *        Day of the first month to load.
	 * @param endDay
	 *        Day of the last month to load.
	 */
	void initValuesForRange(Date startDay, Date endDay, Collection resources) {
		// With no resources there is nothing to query, and the empty map keeps later lookups from
		// failing on null.
		if (resources.isEmpty()) {
			_valuesByResource = Collections.emptyMap();
			return;
		}
		
		// A PersonContact also pulls in the ids of all its skill profiles, so getValuesForRange
		// can later add their values onto the person's days.
		Set<TLID> resourceIds = CollectionUtil.newSet(resources.size());
		for (Object resource : resources) {
			if (resource instanceof Resource) {
				resourceIds.add(id((Resource) resource));
				if (resource instanceof PersonContact) {
					Set<UsedSkillProfile> correspondingSkillProfiles = POSUtil.getAllSkillProfilesFor((Resource) resource);
					for (UsedSkillProfile profile : correspondingSkillProfiles) {
						resourceIds.add(id(profile));
					}
				}
			}
		}
		// The same format turns dates into keys for the range query and parses them back in
		// fillResult, so both sides must use the one instance or the lookups will not match.
		DateFormat format = dayRangeFormat();
		// The four matchers follow the storage's column order: resource ids, any second column,
		// the date range as formatted strings, then the plan or real kind.
		DBRowMatcher[] matcher = new DBRowMatcher[] {
			RowMatcherFactory.newInMatcher(resourceIds),
			RowMatcherFactory.getAnythingMatcher(),
			RowMatcherFactory.newRangeMatcher(format.format(startDay), format.format(endDay)),
			RowMatcherFactory.newEqualityMatcher(storageKind())
		};

		// Grouping by resource and date gives keys of the form [resourceId, formattedDay], which
		// the loop below reads by position 0 and 1.
		Map<List<String>, Double> rangeValues =
			_storage.aggregate(matcher, "SUM", new String[] { resourceColumn(), dateColumn() });
		// An empty aggregation leaves an empty map, so getValuesForRange returns an empty result
		// instead of failing.
		if (rangeValues.isEmpty()) {
			_valuesByResource = Collections.emptyMap();
			return;
		}
		String currentResource = null;
		_valuesByResource = new HashMap<>();
		Map<String, Double> values = Collections.emptyMap();
		for (Map.Entry<List<String>, Double> entry : rangeValues.entrySet()) {
			String resourceId = entry.getKey().get(0);
			String date = entry.getKey().get(1);
			// Entries of one resource may arrive in any order, so a change of resource looks up
			// the existing inner map instead of starting a new one; creating a fresh map here
			// would drop earlier dates of that resource.
			if (!resourceId.equals(currentResource)) {
				values = _valuesByResource.get(resourceId);
				if (values == null) {
					values = new HashMap<>();
					_valuesByResource.put(resourceId, values);
				}
				currentResource = resourceId;
			}
			values.put(date, entry.getValue());
		}
	}

	/**
	 * @param resource
	 *        The {@link Resource} the values are for.
	 * @param startDay
	 *        The {@link Date} with the day to start the values with.
	 * @param endDay
	 *        The {@link Date} with the day to end the values with.
	 * 
	 * @return The values for the given resource for each day within the range defined by startDay and endDay.
	 */
	Map<Date, Double> getValuesForRange(Resource resource, Date startDay, Date endDay) {
		// The person's own values come first and each skill profile's values are then added to the
		// same days, so one day holds the total over person and profiles.
		Map<Date, Double> result = new HashMap<>();
		
		Map<String, Double> valuesForResource = _valuesByResource.get(String.valueOf(id(resource)));
		fillResult(startDay, endDay, valuesForResource, result);

		if (resource instanceof PersonContact) {
			Set<UsedSkillProfile> correspondingSkillProfiles = POSUtil.getAllSkillProfilesFor(resource);
			for (UsedSkillProfile profile : correspondingSkillProfiles) {
				Map<String, Double> valuesForProfile = _valuesByResource.get(String.valueOf(id(profile)));
				fillResult(startDay, endDay, valuesForProfile, result);
			}
		}
		return result;
	}

	/**
	 * Helper method for {@link #getValuesForRange(Resource, Date, Date)}.
	 */
	protected void fillResult(Date startDay, Date endDay, Map<String, Double> valuesForResource,
			Map<Date, Double> result) {
		if (valuesForResource == null) {
			return;
		}
		for (Map.Entry<String, Double> entry : valuesForResource.entrySet()) {
			Date date;
			try {
				// Keys that cannot be parsed are logged and skipped, so one bad row does not stop
				// the rest.
				date = dayRangeFormat().parse(entry.getKey());
			} catch (ParseException ex) {
				Logger.error("Unable to parse result date", ex, StorageResult.class);
				continue;
			}
			// The stored map can cover whole months, while the caller may ask for a shorter range;
			// both bounds are inclusive.
			if (date.after(endDay) || date.before(startDay)) {
				// Skip values outside the requested range.
				continue;
			}
			// A day that already has a value from another profile is summed, not overwritten.
			Double valueForDate = result.get(date);
			if (valueForDate != null) {
				result.put(date, entry.getValue() + valueForDate);
			} else {
				result.put(date, entry.getValue());
			}
		}
	}
	
	/**
	 * Init method for the sum for a day in percent. Collects all resources with their corresponding resource
	 * profiles. All entries in the historictable for that resources on the given dates are used for the
	 * sum(in percent)
	 * 
	 * @param resources
	 *        All resources that should be considered for skill profiles as well.
	 * @param dates
	 *        The dates
	 */
	void initSumForDay(Collection<Resource> resources, List<Date> dates) {
		// Day sums are only kept for plan data; for any other kind _sumForDay stays unset and
		// getSumForDayInPercent must not be called.
		if (_storageKind != ResourcePlanningConstants.Kind.PLAN) {
			return;
		}
		Set<Resource> relevantResources = collectRelevantResources(resources);
		// The dates list must not be empty and must be sorted, since its first and last elements
		// bound the query. This call also replaces _valuesByResource.
		initValuesForRange(dates.get(0), dates.get(dates.size() - 1), relevantResources);
		Map<Resource, Map<Date, Double>> sum = MapUtil.newMap(relevantResources.size());
		for (Resource resource : relevantResources) {
			Map<String, Double> valuesForResource = _valuesByResource.get(String.valueOf(id(resource)));
			// Resources without stored values get no entry, so getSumForDayInPercent returns 0.0
			// for them.
			if (valuesForResource == null) {
				continue;
			}
			Map<Date, Double> planForDay = MapUtil.newMap(dates.size());
			sum.put(resource, planForDay);
			for (Date day : dates) {
				String formattedDay = dayRangeFormat().format(day);
				if (valuesForResource.containsKey(formattedDay)) {
					Double dayValue = valuesForResource.get(formattedDay);
					// Stored values are hours; they are kept here as percent of the resource's
					// capacity on that day.
					planForDay.put(day, convertHourToPercent(dayValue, resource, day));
				}
			}
		}
		_sumForDay = sum;
	}

	/**
	 * Collect the resource together with its skill profiles.
	 * 
	 * @param resources
	 *        Resources to collect the already existing {@link UsedSkillProfile}s from.
	 */
	protected Set<Resource> collectRelevantResources(Collection<Resource> resources) {
		// A set, so a profile reached from several resources is counted once.
		Set<Resource> relevantResources = new HashSet<>();
		relevantResources.addAll(resources);
		Set<UsedSkillProfile> usedSkillProfilesForResources = new HashSet<>();
		for (Resource resource : resources) {
			usedSkillProfilesForResources.addAll(POSUtil.getAllSkillProfilesFor(resource));
		}
		relevantResources.addAll(usedSkillProfilesForResources);
		return relevantResources;
	}

	/**
	 * Calculates the sum (in percent) for the given {@link Resource} and {@link Date}
	 * 
	 * @param resource
	 *        The resource to use
	 * @param day
	 *        the day to use.
	 */
	double getSumForDayInPercent(Resource resource, Date day) {
		assert _storageKind == ResourcePlanningConstants.Kind.PLAN : "Variable just initialized for "
			+ ResourcePlanningConstants.Kind.PLAN;
		// Both a missing resource and a missing day count as 0.0, not as an error.
		Map<Date, Double> valuesForResource = _sumForDay.get(resource);
		if (valuesForResource == null) {
			return 0.0;
		}
		Double value = valuesForResource.get(day);
		if (value == null) {
			return 0.0;
		}
		return value;
	}

	/**
	 * Init method for overplanned skill profiles.
	 * 
	 * @param resources
	 *        Resources to check for overplanned values.
	 * @param dates
	 *        The list of dates that define the view
	 * @param level
	 *        The level of the ResourcePlanningView. This defines the representation of the date in the view
	 *        and therefore the communication with the database.
	 */
	void initPlannedPSPElements(Collection<Resource> resources, List<Date> dates,
			ResourcePlanningConstants.Level level) {
		if (_storageKind != ResourcePlanningConstants.Kind.PLAN) {
			return;
		}
		// Day and month views read overplanning from different sources: day level from the percent
		// sums of initSumForDay, month level from a fresh range query.
		switch (level) {
		case MONTH:
			initPlannedPSPElementsForLevelMonth(resources, dates);
			break;
		case DAY:
			initPlannedPSPElementsForLevelDay(resources, dates);
			break;
		default:
			throw new IllegalArgumentException("Initialization not implemented for " + level);
		}
	}

	/**
	 * Init method for the level day.
	 * 
	 * @param days
	 *        The dates for which the PSPElements should be collected.
	 * @param resources
	 *        The resources that should be checked for overplanning skill profiles.
	 */
	private void initPlannedPSPElementsForLevelDay(Collection<Resource> resources, List<Date> days) {
		_plannedPSPElements = MapUtil.newMap(resources.size());
		for (Resource resource : resources) {
			List<Date> overplannedDays = new ArrayList<>();
			Set<UsedSkillProfile> correspondingSkillProfiles = POSUtil.getAllSkillProfilesFor(resource);
			for (Date day : days) {
				// This reads _sumForDay, so initSumForDay must have run before for the same
				// resources and days.
				double resourceDaySum = getSumForDayInPercent(resource, day);
				resourceDaySum = addSkillProfileValues(correspondingSkillProfiles, day, resourceDaySum);
				// A day is overplanned only when person plus profiles go strictly above 100
				// percent; exactly 100 is fine.
				if (resourceDaySum > 100) {
					overplannedDays.add(day);
				}
			}
			if (overplannedDays.isEmpty()) {
				continue;
			}
			// The planned elements are looked up for the person together with its skill profiles,
			// so entries booked on a profile show up as well.
			Set<Resource> relevantResources = collectRelevantResources(Collections.singletonList(resource));
			Map<String, List<TLID>> plannedPSPElementsForResource =
				_storage.getPlannedPSPElementsFor(relevantResources, overplannedDays);
			_plannedPSPElements.put(resource, plannedPSPElementsForResource);
		}
	}

	/**
	 * Adds the values for all skill profiles that correspond to the given resource at the given day. 
	 */
	protected double addSkillProfileValues(Set<UsedSkillProfile> correspondingSkillProfiles, Date day,
			double resourceDaySum) {
		for (UsedSkillProfile skillProfile : correspondingSkillProfiles) {
			resourceDaySum += getSumForDayInPercent(skillProfile, day);
		}
		return resourceDaySum;
	}

	/**
	 * Init method for the level month.
	 * 
	 * @param months
	 *        The dates for which the PSPElements should be collected.
	 * @param resources
	 *        The resources that should be checked for overplanning skill profiles.
	 */
	private void initPlannedPSPElementsForLevelMonth(Collection<Resource> resources, List<Date> months) {
		_plannedPSPElements = MapUtil.newMap(resources.size());
		// The range is widened to whole months, e.g. months from mid March to mid May give 1 March
		// through 31 May.
		Date startDay = DateUtil.adjustDateToMonthBegin(months.get(0));
		Date endDay = DateUtil.adjustDateToMonthEnd(months.get(months.size() - 1));
		for (Resource resource : resources) {
			List<Date> overplannedDays = new ArrayList<>();
			// This reads _valuesByResource as left by the last initValuesForRange call, so that
			// call must have covered these resources and months.
			Map<Date, Double> range = getValuesForRange(resource, startDay, endDay);
			for (Map.Entry<Date, Double> entry : range.entrySet()) {
				Date day = entry.getKey();
				double percent = convertHourToPercent(entry.getValue(), resource, day);
				if (percent > 100) {
					overplannedDays.add(day);
				}
			}
			if (overplannedDays.isEmpty()) {
				continue;
			}
			Set<Resource> relevantResources = collectRelevantResources(Collections.singletonList(resource));
			Map<String, List<TLID>> plannedPSPElementsForResource =
				_storage.getPlannedPSPElementsFor(relevantResources, overplannedDays);
			_plannedPSPElements.put(resource, plannedPSPElementsForResource);
		}
	}
	
	/**
	 * Getter for the planned PSPElements of a given resource.
	 */
	List<TLID> getPlannedPSPElementsFor(Resource resource, Date date) {
		assert _storageKind == ResourcePlanningConstants.Kind.PLAN : "Variable just initialized for "
			+ ResourcePlanningConstants.Kind.PLAN;
		Map<String, List<TLID>> plannedForResource = _plannedPSPElements.get(resource);
		if (plannedForResource == null) {
			return Collections.emptyList();
		}
		// Keys are days in the view's date format, so the lookup must use the same format the
		// storage results were stored with.
		List<TLID> pspElementList = plannedForResource.get(dayRangeFormat().format(date));
		if (pspElementList == null) {
			return Collections.emptyList();
		}
		return pspElementList;
	}

	/**
	 * Gets the sum of values for the given month.
	 * 
	 * @param relevantPSPElements
	 *        The {@link AbstractProjectElement} to sum for.
	 * @param resource
	 *        The {@link Resource} to get the PSPElements for.
	 * @param start
	 *        {@link Date} with the first month to load.
	 * @param end
	 *        {@link Date} with the last month to load.
	 */
	double getMonthSum(ArrayList<AbstractProjectElement> relevantPSPElements, Resource resource, Date start,
			Date end) {
		ResourceMonthStorage storage = new ResourceMonthStorage(_storage);
		double result;
		// No elements means no query and zero; one element uses the single-id storage call; more
		// than one passes the list of ids.
		switch (relevantPSPElements.size()) {
		case 0:
			result = 0.0;
			break;
		case 1:
			TLID projectId = id(relevantPSPElements.get(0));
			result = storage.getMonthSum(id(resource),
				projectId, start, end, storageKind())[0];
			break;
		default:
			List<TLID> projectIds = Mappings.map(idMapping(), relevantPSPElements);
			result = storage.getMonthSum(id(resource), projectIds, start, end,
				storageKind())[0];
			break;
		}
		return result;
	}
	
	/**
	 * Gets the values of {@link ResourceStorage} for the day and PSPElements
	 * @param day
	 *        {@link Date} with the first day to load. Also used to adjust the value for the holidays of
	 *        the resource.
	 * @param relevantPSPElements
	 *        The {@link AbstractProjectElement} to sum for.
	 * @param resource
	 *        The {@link Resource} to get the PSPElements for.
	 */
	double getDayValue(Date day, List<AbstractProjectElement> relevantPSPElements, Resource resource)
			throws DimensionalException {
		double result;
		ResourceStorage storage = _storage;
		switch (relevantPSPElements.size()) {
		case 0:
			result = 0.0;
			break;
		case 1:
			Object[] vector = storage.getPSPElementVector(resource, relevantPSPElements.get(0),
				day, storageKind());
			result = storage.getValue(vector);
			break;
		default:
			// For several elements the row matcher takes the identifiers of the elements.
			DBRowMatcher[] matcher = new DBRowMatcher[] {
				RowMatcherFactory.newEqualityMatcher(id(resource)),
				RowMatcherFactory.newInMatcher(Mappings.map(idMapping(), relevantPSPElements)),
				RowMatcherFactory.newEqualityMatcher(dayRangeFormat().format(day)),
				RowMatcherFactory.newEqualityMatcher(storageKind())
			};
			result = _storage.aggregate(matcher,
				"SUM");
			break;
		}
		return result;
	}

	private String storageKind() {
		return _storageKind.getStorageValue();
	}

	private DateFormat dayRangeFormat() {
		return _dayRangeFormat;
	}

	private TLID id(Wrapper wrapper) {
		return (TLID) idMapping().map(wrapper);
	}

	private Mapping<Wrapper, TLID> idMapping() {
		return Wrapper.IDENTIFIER_MAPPING;
	}

	private String resourceColumn() {
		return _storage.getResourceColumn();
	}

	private String dateColumn() {
		return _storage.getDateColumn();
	}

	/**
	 * Converts the stored hours for one resource and day into percent of what that resource can
	 * work that day.
	 */
	private double convertHourToPercent(Double value, Resource resource, Date day) {
		return Double.valueOf(ResourcePlanningComponent.convertHoursToPercent(resource, day, value.doubleValue()));
	}
}
