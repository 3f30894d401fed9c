/*
 * Guards the business report PowerPoint export behind a conditional memory allocation and turns
 * business report components into a prepared download. handleCommand runs the inherited command
 * handling inside a Computation passed to AllocationService, using getRequiredMemory() as the
 * threshold. A null result from that call is replaced by a notEnoughFreeMemory error. During
 * download preparation, a BusinessReportComponent supplies its own export value holder, and the
 * export runs only when no file is attached yet. The shared executability rule hides the command
 * for other components and disables it while the component has no model.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.AllocationService;
import com.cyrarix.basic.util.Computation;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.statusreport.POSPowerpointExportHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.PowerpointExportHandler;

import java.io.IOException;
import java.util.Map;

/**
 * {@link CommandHandler} implementation for Powerpoint export of Business Report Component. 
 */
public class BusinessReportExportHandler extends POSPowerpointExportHandler {
    
    public static final String COMMAND_ID = "exportBusinessReport";
    
    // This handler performs a check if at least this amount of RAM is available for Powerpoint export.
    private static final long REQUIRED_MEMORY = 300 * 1024 * 1024; 
    
    // Export is only possible for a business report component with a model.
    private static final ExecutabilityRule EXEC_RULE = new ExecutabilityRule() {

        @Override
        public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
            if(aComponent instanceof BusinessReportComponent) {
                if(aComponent.getModel() != null) {
                    return ExecutableState.EXECUTABLE;
                }
                else {
                    // The component is the right type but has no model, so the command stays
                    // visible but is disabled, with the "noModel" reason key under the component's
                    // resource prefix.
                    return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noModel"));
                }
            }
            // Any component that is not a BusinessReportComponent hides the command instead of
            // disabling it.
            return ExecutableState.NOT_EXEC_HIDDEN;
        }
    };
    
    /** 
     * C'tor.
     * 
     * @param context Instantiation context.
     * @param config Config
     */
    public BusinessReportExportHandler(InstantiationContext context, PowerpointExportHandler.Config config) {
        super(context, config);
    }
    
    /**
     * Overridable threshold in bytes; 300 * 1024 * 1024 gives 314,572,800, which still fits in int
     * arithmetic before widening to long.
     */
    protected long getRequiredMemory() {
        return REQUIRED_MEMORY;
    }
    
    @Override
    public HandlerResult handleCommand(
            final DisplayContext aContext, 
            final LayoutComponent aComponent,  
            final Object model,
            final Map<String, Object> someArguments) {
        // The inherited command runs only through the Computation, so it executes under the
        // allocation guard and its result comes back as the return value of allocateConditionally.
        HandlerResult result =
            (HandlerResult) AllocationService.getInstance().allocateConditionally(getRequiredMemory(), new Computation<HandlerResult>() {
                            
                @Override
                public HandlerResult run() {
                    // The qualified super call is needed because a plain super inside the
                    // anonymous Computation would refer to the Computation's superclass, not this
                    // handler's.
                    return BusinessReportExportHandler.super.
                        handleCommand(aContext, aComponent, model, someArguments);
                }
            });
        if (result == null) {
            result = HandlerResult.error("notEnoughFreeMemory", BusinessReportExportHandler.class);
        }
        return result;
    }
    
    @Override
    protected Object prepareDownload(LayoutComponent aComponent, DefaultProgressInfo progressInfo, Map arguments)
            throws Exception {

        // Components of any other type fall through to the inherited download preparation.
        if (aComponent instanceof BusinessReportComponent) {
            AbstractOfficeExportHandler.OfficeExportValueHolder theValues = ((BusinessReportComponent)aComponent).getBusinessReportExportValues();
            return doTheExport(theValues);
        }
        return super.prepareDownload(aComponent, progressInfo, arguments);
    }
    
    private Object doTheExport(AbstractOfficeExportHandler.OfficeExportValueHolder theValues) throws IOException  {
        if (theValues == null) {
            throw new IOException("Export values missing");
        }
        // When the holder already carries a file, validation and export are skipped and the same
        // holder is returned unchanged.
        if (theValues.myFile == null) {
            if (theValues.exportData == null) {
                throw new IOException("Export values missing");
            }
            if (!checkExportData(theValues)) {
                throw new IOException("EXPORT_DATA not valid");
            }
            // doExport works on the holder in place; the holder itself, not a new object, is the
            // download result.
            doExport(theValues);
        }
        return theValues;
    }
    
    public ExecutabilityRule createExecutabilityRule() {
        // The same stateless rule instance is returned on every call.
        return EXEC_RULE;
    }
}
