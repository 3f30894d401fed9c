/*
 * Provides a command that switches an EditAttributedComponent into compare mode, offered only
 * while its model is a historic Wrapper. When compare starts, createCompareObject picks a shared
 * compare algorithm by model type, and setCompareObject and getCompareObject store and read it as
 * the component's compare algorithm. Each algorithm maps a historic object to a current
 * counterpart. For status and program reports, the algorithms also locate the matching form field
 * by rewriting its qualified name. MixedAlgorithm bundles these dispatches and also serves as
 * field resolver and detail decorator, rendering through adapters that invert CREATED and REMOVED
 * and show both version labels in tooltips.
 */
package com.cyrarix.project.pos.layout.common;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.LazyTypedAnnotatable;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.compare.AbstractCompareAlgorithm;
import com.cyrarix.layout.compare.CompareAlgorithm;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.decorator.AbstractCompareCommandHandler;
import com.cyrarix.layout.form.decorator.ChangeInfo;
import com.cyrarix.layout.form.decorator.CollectionCompareInfo;
import com.cyrarix.layout.form.decorator.CompareInfo;
import com.cyrarix.layout.form.decorator.CompareService;
import com.cyrarix.layout.form.decorator.DefaultCompareInfoDecorator;
import com.cyrarix.layout.form.decorator.DefaultFieldResolver;
import com.cyrarix.layout.form.decorator.DetailDecorator;
import com.cyrarix.layout.form.decorator.FieldResolver;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.layout.MilestoneListModelFilterComponent;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.project.pos.layout.project.version.I18NConstants;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.Resources;

import java.io.IOException;
import java.util.Map;

/**
 * Invoke the compare mode for a specific {@link EditAttributedComponent}.
 */
public class SimpleAttributedCompareCommandHandler<C extends EditAttributedComponent> extends AbstractCompareCommandHandler<C> {

    /**
     * Decorator wrapper to change the change info of the compare decorator
     * to take into account that it has comparison results from
     * its "wrong" side. {@link CollectionCompareInfo}
     */
    public static class CompareInfoAdapter extends CompareInfo {

        /**
         * The wrapped info; it is read only for its i18n key and its value tooltips when the
         * tooltip is built.
         */
        private CompareInfo _orig;

        private String _version1;

        private String _version2;

        /**
         * Base value, change value and labels are copied from orig into the superclass, so the
         * inherited change detection runs on the same values before getChangeInfo inverts it.
         */
        public CompareInfoAdapter(CompareInfo orig, String version1, String version2) {
            super(orig.getBaseValue(), orig.getChangeValue(), orig.getLabels());
            this._orig = orig;
            // Stored crossed over: _version1 gets the second argument. With MixedAlgorithm passing
            // (historic timestamp, current label), _version1 holds the current label and _version2
            // the timestamp.
            this._version1 = version2; // Labels should be swapped
            this._version2 = version1;
        }

        /**
         * ChangeInfo is invers due to algorithm order (see {@link MixedAlgorithm})
         */
        @Override
        public ChangeInfo getChangeInfo() {
            // CREATED and REMOVED are exchanged, and every other result passes through unchanged;
            // for example, a superclass result of CREATED reaches the caller as REMOVED.
            ChangeInfo res = super.getChangeInfo();
            switch (res) {
                case CREATED:
                    return ChangeInfo.REMOVED;
                case REMOVED:
                    return ChangeInfo.CREATED;
                default:
                    return res;
            }
        }

        /**
         * Tooltip with dates.
         */
        public ResKey getTooltip() {
            ResKey baseKey = _orig.getI18NKey();
            // For an original key k, the message key is k.tooltipWithDates. Its arguments are base
            // tooltip, change tooltip, _version1 and _version2, in that order, with the labels
            // already swapped by the constructor.
            ResKey tooltipKey = baseKey.suffix(".tooltipWithDates");

            return ResKey.message(tooltipKey, _orig.getBaseValueTooltip(), _orig.getChangeValueTooltip(), _version1,
                    _version2);
        }
    }

    /**
     * Decorator wrapper to change the change info of the compare decorator
     * to take into account that it has comparison results from
     * its "wrong" side.
     */
    public static class CollectionCompareInfoAdapter extends CollectionCompareInfo {

        /**
         * Typed as plain CompareInfo, because only its i18n key and value tooltips are used.
         */
        private CompareInfo _orig;

        private String _version1;

        private String _version2;

        public CollectionCompareInfoAdapter(CollectionCompareInfo orig, String version1, String version2) {
            // Unlike CompareInfoAdapter, this passes the original's resource provider rather than
            // labels, matching the CollectionCompareInfo constructor.
            super(orig.getBaseValue(), orig.getChangeValue(), orig.getResourceProvider());
            this._orig = orig;
            // Swapped exactly as in CompareInfoAdapter, so both adapters produce the same tooltip
            // argument order.
            this._version1 = version2; // Labels should be swapped
            this._version2 = version1;
        }

        /**
         * ChangeInfo is invers due to algorithm order (see {@link MixedAlgorithm})
         */
        @Override
        public ChangeInfo getChangeInfo() {
            // Same inversion as CompareInfoAdapter: CREATED becomes REMOVED and REMOVED becomes
            // CREATED, applied to the collection comparison result.
            ChangeInfo res = super.getChangeInfo();
            switch (res) {
                case CREATED:
                    return ChangeInfo.REMOVED;
                case REMOVED:
                    return ChangeInfo.CREATED;
                default:
                    return res;
            }
        }

        /**
         * Tooltip with dates.
         */
        public ResKey getTooltip() {
            // Builds the tooltip key and its four arguments the same way as
            // CompareInfoAdapter.getTooltip.
            ResKey baseKey = _orig.getI18NKey();
            ResKey tooltipKey = baseKey.suffix(".tooltipWithDates");

            return ResKey.message(tooltipKey, _orig.getBaseValueTooltip(), _orig.getChangeValueTooltip(), _version1,
                    _version2);
        }
    }

    /**
     * {@link CompareAlgorithm} that determines the current version of a historic object as its compare object.
     */
    public static class MixedAlgorithm extends LazyTypedAnnotatable implements CompareAlgorithm, FieldResolver, DetailDecorator {

        /**
         * Label for the compared model, computed once in the constructor and handed to every
         * adapter that start creates.
         */
        private String _version1;

        /**
         * Label for the compare object resolved in the constructor.
         */
        private String _version2;

        /**
         * The compare object is resolved eagerly, and both it and the model are cast to Wrapper to
         * derive their labels.
         */
        public MixedAlgorithm(LayoutComponent component, Object model) {
            Object compareObject = getCompareObject(component, model);
            this._version1 = getTimestampLabel((Wrapper) model);
            this._version2 = getTimestampLabel((Wrapper) compareObject);
            // Registering itself under both keys makes getPlugin return this instance as field
            // resolver and as detail decorator.
            this.set(CompareService.FIELD_RESOLVER, this);
            this.set(CompareService.DETAIL_DECORATOR, this);
        }

        /**
         * Timestamp label, which represents the given {@link Wrapper}s
         * {@link Revision}s timestamp.
         * 
         * @param wrap the TL{@link Wrapper}, to get the timestamp from
         * @return the created label
         */
        private String getTimestampLabel(Wrapper wrap) {
            // A current revision yields the localized CURRENT_LABEL text; any other revision
            // yields its date formatted with the HTML date-time format.
            Revision rev = WrapperHistoryUtils.getRevision(wrap);
            if (rev.isCurrent()) {
                return Resources.getInstance().getString(I18NConstants.CURRENT_LABEL);
            } else {
                return HTMLFormatter.getInstance().getDateTimeFormat().format(Long.valueOf(rev.getDate()));
            }
        }

        /**
         * Checks run in a fixed order: status report, program report, milestone filter
         * configuration, then generic Wrapper. Any other model is logged as an error and yields
         * null.
         */
        public Object getCompareObject(LayoutComponent component, Object model) {
            if (model instanceof StatusReport) {
                return StatusReportAlgorithm.INSTANCE.getCompareObject(component, model);
            }
            if (model instanceof ProgramReport) {
                return ProgramReportAlgorithm.INSTANCE.getCompareObject(component, model);
            }
            if (model instanceof MilestoneListModelFilterComponent.MilestoneFilterConfiguration) {
                MilestoneListModelFilterComponent.MilestoneFilterConfiguration conf = (MilestoneListModelFilterComponent.MilestoneFilterConfiguration) model;
                // The configuration's model is resolved recursively, and a new configuration is
                // built around the resolved holder, so the caller gets a configuration rather than
                // a Wrapper.
                MilestoneHolder holder = (MilestoneHolder) conf.getModel();
                Object compareHolder = getCompareObject(component, holder);
                return new MilestoneListModelFilterComponent.MilestoneFilterConfiguration((MilestoneHolder) compareHolder);
            }
            if (!(model instanceof Wrapper)) {
                Logger.error("Component " + component + " with model " + model
                        + " should be excluded for compare or a special handling to get compare-object must be implemented.",
                        MixedAlgorithm.class);
                return null;
            }
            // Plain wrappers are compared with their current version.
            return CurrentWrapperAlgorithm.INSTANCE.getCompareObject(component, model);
        }

        public FormField findCompareField(FormField field, FormContext compareContext) {
            // Reports need their own resolver because their current counterpart is a different
            // object. A missing component or any other model falls back to the default resolver.
            LayoutComponent component = FormComponent.componentForMember(field);
            if (component != null) {
                Object model = component.getModel();
                if (model instanceof StatusReport) {
                    return StatusReportAlgorithm.INSTANCE.findCompareField(field, compareContext);
                }
                if (model instanceof ProgramReport) {
                    return ProgramReportAlgorithm.INSTANCE.findCompareField(field, compareContext);
                }
            }
            return DefaultFieldResolver.INSTANCE.findCompareField(field, compareContext);
        }

        public void start(DisplayContext context, TagWriter out, CompareInfo info, DetailDecorator.Context renderContext)
                throws IOException {
            CompareInfo wrappedInfo;
            // CollectionCompareInfo is tested first because it is itself a CompareInfo, so the
            // general branch would otherwise catch it.
            if (info instanceof CollectionCompareInfo) {
                wrappedInfo = new CollectionCompareInfoAdapter((CollectionCompareInfo) info, this._version1,
                        this._version2);
            } else {
                wrappedInfo = new CompareInfoAdapter(info, this._version1, this._version2);
            }
            // Rendering is delegated to the default decorator, which receives the adapter and
            // therefore the inverted change info and swapped labels.
            DefaultCompareInfoDecorator.INSTANCE.start(context, out, wrappedInfo, renderContext);
        }

        public void end(DisplayContext context, TagWriter out, CompareInfo info, DetailDecorator.Context renderContext)
                throws IOException {
            // End passes the unwrapped info to the default decorator.
            DefaultCompareInfoDecorator.INSTANCE.end(context, out, info, renderContext);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getPlugin(TypedAnnotatable.Property<T> pluginKey) {
            // Values come from the annotatable properties. The unchecked cast relies on each
            // property holding a value of its own type, as the two entries set in the constructor
            // do.
            return (T) get(pluginKey);
        }
    }

    /**
     * {@link ExecutabilityRule} that determines if the model is <b>not</b> current (is historic).
     */
    public static class NotCurrentRule implements ExecutabilityRule {

        @Override
        public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
            // Only historic wrappers are executable. A current wrapper, or any model that is not a
            // Wrapper, hides the command.
            if (model instanceof Wrapper) {
                if (WrapperHistoryUtils.isCurrent((Wrapper) model)) {
                    return ExecutableState.NOT_EXEC_HIDDEN;
                }
                return ExecutableState.EXECUTABLE;
            } else {
                return ExecutableState.NOT_EXEC_HIDDEN;
            }
        }

    }

    /**
     * Copied once at class initialization, so Icons must already have its images set by then.
     */
    public static final ThemeImage COMPARE_ACTIVE = Icons.COMPARE_MODE_ACTIVE;

    public static final ThemeImage COMPARE_INACTIVE = Icons.COMPARE_MODE_INACTIVE;

    public SimpleAttributedCompareCommandHandler(InstantiationContext context, Config config) {
        super(context, config);
    }

    /**
     * The command is offered on historic versions only, see {@link NotCurrentRule}.
     */
    @Override
    protected ExecutabilityRule intrinsicExecutability() {
        // A new rule instance is created on each call.
        return new NotCurrentRule();
    }

    @Override
    protected void setCompareObject(C component, Object anotherModel) {
        // Whatever is passed must implement CompareAlgorithm or the cast fails.
        // createCompareObject here returns only such singletons.
        component.setCompareAlgorithm((CompareAlgorithm) anotherModel);
    }

    @Override
    protected Object getCompareObject(C component) {
        return component.getCompareAlgorithm();
    }

    /**
     * Adapt command model depending whether compare is active.
     */
    @Override
    protected void adaptCommandModel(DisplayContext context, CommandModel model, LayoutComponent component,
            boolean comparisonActive) {
        // The base adaptation runs first, so only the image is overridden afterwards.
        super.adaptCommandModel(context, model, component, comparisonActive);

        ThemeImage image;
        // The icon shows the opposite of the current state: while comparison is active, the
        // inactive image is used, and the reverse.
        if (comparisonActive) image = COMPARE_INACTIVE;
        else image = COMPARE_ACTIVE;

        model.setImage(image);
    }
    
    private static class CurrentWrapperAlgorithm extends AbstractCompareAlgorithm {
    	/**
    	 * One shared stateless instance, returned by createCompareObject for every model that is
    	 * neither kind of report.
    	 */
    	static CurrentWrapperAlgorithm INSTANCE = new CurrentWrapperAlgorithm();

        @Override
        public Object getCompareObject(LayoutComponent component, Object model) {
            // The model must be a Wrapper; it is mapped to the current version of the same object.
            return WrapperHistoryUtils.getCurrent((Wrapper) model);
        }
    };
    
    private static class StatusReportAlgorithm extends AbstractCompareAlgorithm implements FieldResolver {
    	static StatusReportAlgorithm INSTANCE = new StatusReportAlgorithm();

        @Override
        public Object getCompareObject(LayoutComponent component, Object model) {
            // The counterpart is the newest status report of the owner's current version, not the
            // current version of the historic report itself.
            StatusReport historicReport = (StatusReport) model;
            StatusReport currentReport = findCurrentReport(historicReport);
            return currentReport;
        }

        private StatusReport findCurrentReport(StatusReport historicReport) {
            Wrapper owner = historicReport.getOwner();
            // The owner's current version is cast to AbstractProjectElement, so owners of any
            // other kind fail here.
            AbstractProjectElement project = (AbstractProjectElement) WrapperHistoryUtils.getCurrent(owner);
            return project.getStatusReportLast();
        }

        @Override
        public FormField findCompareField(FormField field, FormContext compareContext) {
            // The field's component model must be a StatusReport.
            Object model = FormComponent.componentForMember(field).getModel();
            StatusReport historicReport = (StatusReport) model;
            StatusReport currentReport = findCurrentReport(historicReport);
            // The unversioned object names serve as search and replacement text within the
            // qualified field name.
            String histName = WrapperHistoryUtils.getUnversionedIdentity(historicReport).getObjectName().toStorageValue()
            .toString();
            String currName = WrapperHistoryUtils.getUnversionedIdentity(currentReport).getObjectName().toStorageValue()
            .toString();
            String qName = field.getQualifiedName();
            // Replaces every occurrence. For example, qName form.r17.progress with histName r17
            // and currName r42 becomes form.r42.progress. When both names are equal, qName stays
            // the same.
            qName = qName.replace(histName, currName);
            return DefaultFieldResolver.fieldForQualifiedName(compareContext, qName);
        }
    }
    
    private static class ProgramReportAlgorithm extends AbstractCompareAlgorithm implements FieldResolver {
    	static ProgramReportAlgorithm INSTANCE = new ProgramReportAlgorithm();

        @Override
        public Object getCompareObject(LayoutComponent component, Object model) {
            ProgramReport historicReport = (ProgramReport) model;
            ProgramReport currentReport = findCurrentReport(historicReport);
            return currentReport;
        }

        private ProgramReport findCurrentReport(ProgramReport historicReport) {
            // The counterpart is the in-progress report of the program's current version, so it
            // can differ from the historic report's own current version.
            ProjectProgram project = (ProjectProgram) WrapperHistoryUtils.getCurrent(historicReport.getProgram());
            return project.getInProgressReport();
        }

        @Override
        public FormField findCompareField(FormField field, FormContext compareContext) {
            // The field's component model must be a ProgramReport.
            Object model = FormComponent.componentForMember(field).getModel();
            ProgramReport historicReport = (ProgramReport) model;
            ProgramReport currentReport = findCurrentReport(historicReport);
            String histName = WrapperHistoryUtils.getUnversionedIdentity(historicReport).getObjectName().toStorageValue()
            .toString();
            String currName = WrapperHistoryUtils.getUnversionedIdentity(currentReport).getObjectName().toStorageValue()
            .toString();
            String qName = field.getQualifiedName();
            // Same name rewrite as in StatusReportAlgorithm: each occurrence of the historic
            // report's object name becomes the current report's name.
            qName = qName.replace(histName, currName);
            return DefaultFieldResolver.fieldForQualifiedName(compareContext, qName);
        }
    }
    
    @Override
    protected Object createCompareObject(DisplayContext context, C component, Map<String, Object> someArguments) {
        // StatusReport is checked before ProgramReport. Every other model, including non-Wrappers,
        // gets CurrentWrapperAlgorithm, which casts to Wrapper only when it resolves the compare
        // object.
        Object model = component.getModel();
        if (model instanceof StatusReport) {
        	return StatusReportAlgorithm.INSTANCE;
        } else if (model instanceof ProgramReport) {
        	return ProgramReportAlgorithm.INSTANCE;
        } else {
        	return CurrentWrapperAlgorithm.INSTANCE;
        }
    }
}
