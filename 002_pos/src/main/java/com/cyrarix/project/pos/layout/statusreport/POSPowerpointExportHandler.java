/*
 * PowerPoint export handler that can take its template from the export data: when the value holder
 * is a POSOfficeExportValueHolder with a non-null customExportTemplate, that data's stream is
 * used. Any other holder, or a null template, falls back to the parent's file-based template
 * lookup.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.tool.export.PowerpointExportHandler;

import java.io.IOException;
import java.io.InputStream;

public class POSPowerpointExportHandler extends PowerpointExportHandler {

    public final static String COMMAND = "exportPowerpoint"; 
    
    /** 
     * Specialized Wrapper arround {@link OfficeExportValueHolder}. Its purpose is to select the correct template for a given export.
     */
    public static class POSOfficeExportValueHolder extends OfficeExportValueHolder {
    	
    	/** The custom export template to use, or <code>null</code>. */ 
        public BinaryData customExportTemplate = null;
        
		/**
		 * The template file name still goes to the parent holder, so the fallback has a file to
		 * load when customTemplate is null.
		 */
		public POSOfficeExportValueHolder(BinaryData customTemplate, String aTemplateFileName, String aDownloadFileName, Object aExportData) {
            super(aTemplateFileName, aDownloadFileName, aExportData);
            this.customExportTemplate = customTemplate;
        }
		
        public POSOfficeExportValueHolder(BinaryData customTemplate, String aTemplateFileName, String aDownloadFileName, Object aExportData, boolean autoFit) {
            super(aTemplateFileName, aDownloadFileName, aExportData, autoFit);
            this.customExportTemplate = customTemplate;
        }
    }
    
    public POSPowerpointExportHandler(InstantiationContext context,
            Config config) {
        super(context, config);
    }
    
	/** 
	 * This overriden method checks if the output could get the template file from {@link POSOfficeExportValueHolder}.
	 * Otherwise it will load the template file as usual.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected InputStream getTemplateFileInputStream(OfficeExportValueHolder anExportConfig) throws IOException {
		// Plain OfficeExportValueHolder instances skip straight to the parent lookup.
		if (anExportConfig instanceof POSOfficeExportValueHolder) {
			BinaryData customTemplate = ((POSOfficeExportValueHolder) anExportConfig).customExportTemplate;
			if (customTemplate != null) {
				return customTemplate.getStream();
			}
		}
		return super.getTemplateFileInputStream(anExportConfig);
	}
}
