package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.col.ComparableComparator;
import com.cyrarix.basic.config.AbstractConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.InstanceDefault;
import com.cyrarix.layout.Renderer;

import java.util.Comparator;

/**
 * Sorts grid values so that element placeholders always follow plain values, and compares two
 * placeholders by their wrapped values.
 */
public class StatusReportGridComparator extends AbstractConfiguredInstance<StatusReportGridComparator.Config> implements Comparator<Object> {

	/**
	 * Configuration name for the inner Comparator.
	 */
	public static final String INNER_COMPARATOR = "innerComparator";
	
	public static final String DESCENDING = "descending";
	
	public static final boolean DESCENDING_DEFAULT = false;
	
	private Comparator<Object> innerComparator;
	
	private boolean descending;

	/**
	 * Configuration interface for {@link StatusReportGridComparator}s
	 */
	public interface Config extends PolymorphicConfiguration<Renderer<?>> {

		/**
		 * the inner comparator to use
		 */
		@Name(INNER_COMPARATOR)
		@InstanceFormat
		@InstanceDefault(ComparableComparator.class)
		public Comparator<Object> getInnerComparator();
		
		/**
		 * <code>true</code> if the result of the inner comparator shall be inverted (descending sorting)<br/>
		 * otherwise <code>false</code>, the default.
		 */
		@Name(DESCENDING)
		@BooleanDefault(DESCENDING_DEFAULT)
		public boolean getDescending();
		
	}

	/**
	 * Creates a {@link StatusReportGridComparator} from the {@link Config}.
	 * 
	 * @param context
	 *            The context for instantiating sub-configurations.
	 * @param config
	 *            The configuration.
	 */
	public StatusReportGridComparator(InstantiationContext context, Config config) {
		super(context, config);
		innerComparator = config.getInnerComparator();
		descending = config.getDescending();
	}

	@Override
	public int compare(Object anO1, Object anO2) {
		if (anO1 instanceof PSPElementValuePlaceholder && anO2 instanceof PSPElementValuePlaceholder) {
			anO1 = ((PSPElementValuePlaceholder) anO1).getValue();
			anO2 = ((PSPElementValuePlaceholder) anO2).getValue();
		}
		else {
			// The placeholder goes last whatever the sort direction, because these returns are not
			// inverted for descending order.
			if (anO1 instanceof PSPElementValuePlaceholder) {
				return 1;
			}
			else if(anO2 instanceof PSPElementValuePlaceholder) {
				return -1;
			}
		}
		if (descending) {
			// The inner result is negated rather than swapping arguments; a comparator returning
			// Integer.MIN_VALUE would stay negative.
			return (-1) * innerComparator.compare(anO1, anO2);	
		}
		return innerComparator.compare(anO1, anO2);

	}
}
