package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.thread.ThreadContext;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.basic.ResourceRenderer;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.basic.XMLTag;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.HTMLConstants;
import com.cyrarix.mig.html.layout.MainLayout;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.project.pos.layout.statusreport.StatusReportComponentDialog;
import com.cyrarix.project.pos.layout.statusreport.StatusReportFormats;
import com.cyrarix.project.pos.layout.statusreport.StatusReportWithDetailsComponentDialog;
import com.cyrarix.project.pos.util.EarnedValueUtils;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.project.stem.layout.program.ProgramReportAccessor;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.tool.boundsec.BoundComponent;
import com.cyrarix.tool.boundsec.BoundHelper;
import com.cyrarix.util.Resources;

import java.io.IOException;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fills the {@link OrganigramMatrixUtil.PSPOrganigram} with information about PSP elements (in HTML Format)
 */
public class OrganigramMatrixFillingUtil implements HTMLConstants{
    protected static final String PROGRAM_BACKGROUND = "#FFF4E2";
    protected static final String PROJECT_BACKGROUND = "#E1EBFF";
    protected static final String SUBPROJECT_BACKGROUND = "#ECFFE1";
    protected static final String WORKPACKAGE_BACKGROUND = "#FFFFE1";
    protected static final String ORDER_BACKGROUND = "#F0F0F0";
    protected static final String FINISHED_BACKGROUND = "#D9D9D9";

    // Orientation: PROJECT BOX
    private static final int PSP_BOX_NUMBER_COLUMN_WIDTH = 70;
    private static final int PSP_BOX_NAME_COLUMN_WIDTH = 190;
    private static final int PSP_BOX_GLOBAL_STATE_COLUMN_WIDTH = 25;
    private static final int PSP_BOX_HARVEY_COLUMN_WIDTH = 25;
    private static final int PSP_BOX_WIDTH = PSP_BOX_NAME_COLUMN_WIDTH + PSP_BOX_NUMBER_COLUMN_WIDTH + PSP_BOX_HARVEY_COLUMN_WIDTH + PSP_BOX_GLOBAL_STATE_COLUMN_WIDTH;
    private static final int PSP_BOX_BEACON_LABEL_COLUMN_WIDTH = 51;
    private static final int PSP_BOX_BEACON_COLUMN_WIDTH = 19;
    private static final int PSP_BOX_HEADER_ROW_HEIGHT = 35;
    private static final int PSP_BOX_STANDARD_ROW_HEIGHT = 20;
    private static final int PSP_BOX_ADDITIONAL_DIV_INPUT_HEIGHT = 17;
    private static final int NAME_DIV_HEIGHT = PSP_BOX_HEADER_ROW_HEIGHT - 4;

    private static final String UPDATED = "updated";
    private static final String EARNED_VALUE = "progressExpected";

    private Renderer<Object> grayedStateRenderer;

    private Renderer<Object> stateRenderer = (Renderer) BeaconSupport.BeaconRenderer.INSTANCE;
    
    protected OrganigramMatrixFillingUtil(){
        grayedStateRenderer = GrayedBeaconRenderer.INSTANCE;
    };

    /**
     * Grays the beacons in the organigram
     * 
     */
    public static class GrayedBeaconRenderer extends BeaconSupport.BeaconRenderer {

        /**
         * Singleton {@link GrayedBeaconRenderer} instance.
         */
        public static final GrayedBeaconRenderer INSTANCE = new GrayedBeaconRenderer();

        @Override
        public String getBeaconPath(String aKey) {
            // This gives the same beacon key but with the "_inactive" image name, so a grayed
            // beacon keeps its colour meaning.
            return "/beacon/" + aKey + "_inactive.png";
        }
    }

    /**
     * Fills the given Matrix {@link OrganigramMatrixUtil.PSPOrganigram} with information about the corresponding PSP elements.
     * After this process every matrix elements contains a concrete String (HTML) which is readable by the JSP to create the table.
     * 
     * @param pspOrganigram The Matrix of the organigram which get filled.
     * @param resPrefix Prefix for resources.
     * @param pspFilterSettings Container class for all filter relevant information.
     * @param info optional information class to track the current progress of the matrix filling. If not <code>null</code> every matrix element adds +1 to the currently processed field. 
     * 
     * @throws Exception
     */
    public void fillOrganigramMatrix(OrganigramMatrixUtil.PSPOrganigram pspOrganigram, ResPrefix resPrefix, PSPFilterSettings pspFilterSettings, DefaultProgressInfo info) throws Exception{
        Object[][] pspOrganigramMatrix = pspOrganigram.getPspOrganigramMatrix();


        int maxColNumber = pspOrganigram.getMaxNumberElementsHorizontal();
        int maxRowNumber = pspOrganigram.getMaxNumberElementsVertical();

        for (int i = 0; i < maxRowNumber; i++) {
            for (int j = 0; j < maxColNumber; j++) {
                // Null cells are gaps in the organigram and are left as null, so the page can tell
                // them apart from cells that hold content.
                if (pspOrganigramMatrix[i][j] == null) {
                    //empty field. -> skip
                    continue;
                }
                // Element cells are replaced in place by their finished HTML string. After this
                // pass a cell holds a String, a BarElement, a BigPSPElement or null. Running the
                // method twice skips the strings, but bar and big cells are built again.
                if (pspOrganigramMatrix[i][j] instanceof AbstractProjectElement || pspOrganigramMatrix[i][j] instanceof ProjectProgram) {
                    TagWriter pspElementWriter = new TagWriter();
                    // isBigPSPElement is false and colspan is null here, so the name header uses
                    // the fixed name column width.
                    writeProjectElement(pspOrganigramMatrix[i][j], pspElementWriter, resPrefix, pspFilterSettings, false, null, info);
                    String pspElementHTMLSnippet = pspElementWriter.toString();

                    //Replace object in matrix with the filled html code.
                    pspOrganigramMatrix[i][j] = pspElementHTMLSnippet;
                    // The writer is closed only after toString has read its contents, so the order
                    // of these two lines matters.
                    pspElementWriter.close();
                } else if (pspOrganigramMatrix[i][j]  instanceof TupleFactory.Tuple) {  // instanceof Tuple 
                    // A tuple cell holds the category type at index 0 and the worst beacon value
                    // at index 1. The value is cast to Integer, so any other type at that index
                    // throws ClassCastException.
                    Object categoryType = ((TupleFactory.Tuple)pspOrganigramMatrix[i][j]).get(0);
                    Integer worstBeaconValue = (Integer) ((TupleFactory.Tuple)pspOrganigramMatrix[i][j]).get(1);
                    pspOrganigramMatrix[i][j] = new BarElement(categoryType, worstBeaconValue, resPrefix, pspFilterSettings);
                } else if (pspOrganigramMatrix[i][j]  instanceof BigPSPElement) {  // instanceof BigPSP Element 

                    int colspan = ((BigPSPElement)pspOrganigramMatrix[i][j]).getColspan();
                    AbstractProjectElement pspElement = ((BigPSPElement)pspOrganigramMatrix[i][j]).getPspElement();
                    boolean isFirstPart = ((BigPSPElement)pspOrganigramMatrix[i][j]).isFirstPart();
                    // A new BigPSPElement is built from the old one's colspan, element and
                    // first-part flag, now with the resource prefix and filter settings added.
                    // Only a direct project element or program updates the progress info; bar and
                    // big cells do not count.
                    pspOrganigramMatrix[i][j] = new BigPSPElement(colspan, pspElement, resPrefix, pspFilterSettings, isFirstPart);
                }

            }
        }
    }

    
    /** Exception to stop the filling of the organigram matrix when the progress info requests a stop.
     */
    public class CancelOrganigramRefreshingException extends RuntimeException {
    }

/** 
 * Writes a HTML table element with all needed data and informations for this specific PSP element.
 * e.g.: table with all Indicators like responsible, committee, costs etc.
 * 
 * @param theElt The PSP element which provides the information. 
 * if null then just an empty table gets generated
 * @param out The JSPWriter.
 * @param resPrefix Prefix for resources.
 * @param pspFilterSettings Container class for all filter relevant information.
 * @param isBigPSPElement does this element span over multiple columns
 * @param colspan  number of columns which are spanned, null if not a BigPSP element
 * @param info optional class for progress tracing
 *  
 */
protected void writeProjectElement(Object theElt, TagWriter out, ResPrefix resPrefix, PSPFilterSettings pspFilterSettings, boolean isBigPSPElement, Integer colspan, DefaultProgressInfo info) throws Exception {
    
    // Get the report in advance so I don't have to call getStatusReportLast() again for 
    // every row

    Object theReport = null;
	if (theElt instanceof AbstractProjectElement) {
	    theReport = ((AbstractProjectElement) theElt).getStatusReportLast();
	}
	else if (theElt instanceof ProjectProgram) {
	    theReport = ((ProjectProgram) theElt).getInProgressReport();
	}
	Object theStateOverall = null;
	if (theReport instanceof StatusReport) {
	    theStateOverall      = StatusReportAccessor.INSTANCE.getValue((StatusReport) theReport    , "Overall");
	} else if (theReport instanceof ProgramReport) {
	    theStateOverall      = ProgramReportAccessor.INSTANCE.getValue(theReport    , "state_overall");
	}
        
      // table element of Project element with status informations
        if (isBigPSPElement){
            out.beginBeginTag("td");
            // colspan is unboxed here, so a big element must always be given a non-null colspan or
            // this throws NullPointerException.
            out.writeAttribute("colspan", colspan.intValue());
            out.endBeginTag();
        } else {
            out.beginTag("td");
        }
        	out.beginBeginTag("table");
        		out.writeAttribute("summary", "ProjectElement"); //display hidden Summary
        		out.writeAttribute("border", 1);
        		//use class from jsp for disabled elements
        		if(isFinished(theElt) && pspFilterSettings.getDisableFinishedElts()){
        		out.writeAttribute("class", "disabledElt");
        		}
        	out.endBeginTag();
        	       	
        	writeTableHeaderRow(theElt, out, theStateOverall, isBigPSPElement, colspan, pspFilterSettings);
        	
        	// Don't show the beacons and further details if currently all details are filtered. 
        	if(!pspFilterSettings.getDisableDetails()){
        		// Rows come in the fixed order Time, Quality, Budget, Risk. Programs get the same
        		// four rows with their report, but with no beacon cell.
        		for (String beaconStateType: getBeaconStateTypes()) {
        			Object beaconState = getBeaconStateForBeaconType(theReport, beaconStateType);
        			writeRow(out, resPrefix, theElt, beaconStateType, beaconState, theReport, pspFilterSettings);
		    }// end of for
        	}
        	
        out.endTag("table");
    out.endTag("td");
   
    // Progress is counted after the whole box is written. If the info asks to stop, a
    // CancelOrganigramRefreshingException ends the whole fill with the matrix only partly
    // replaced.
    updateProgressInfo(info);
	    
	}

/**
 * Writes all Table Headers like in the standard>Organigram.PSP-Box.
 * 
 * @param theElt The PSP element which provides the information. 
 * @param out The JSPWriter.
 * @param theStateOverall value of the state of this element.
 * @param isBigPSPElement is this box spanning over multiple columns?
 * @param colspan number of columns which this box is wide.
 * @param pspFilterSettings Container class for all filter relevant information.
 *
 */
    private void writeTableHeaderRow(Object theElt, TagWriter out, Object theStateOverall, boolean isBigPSPElement, Integer colspan, PSPFilterSettings pspFilterSettings) throws IOException {
        
    out.beginBeginTag("tr");
		out.writeAttribute("class", "tblTR");
		// The row colour goes on the header only when details are hidden. Otherwise each detail
		// row sets its own bgcolor.
		if (pspFilterSettings.getDisableDetails()) {
			out.writeAttribute("style",
					"background-color:" + getMarkupColor(theElt, pspFilterSettings));
		}

	out.endBeginTag();

    // These calls set the order of the header cells: number, overall beacon, name with link, then
    // Harvey ball. Each cell uses the width constant that matches its position.
    writePSPNumberTH(theElt, out, pspFilterSettings);

    writeOverallBeaconTH(theElt, out, theStateOverall, pspFilterSettings);

    writeElementNameAndLinkTH(theElt, out, isBigPSPElement, colspan, pspFilterSettings);

    writeHarveyTH(theElt, out, colspan, pspFilterSettings);

    out.endTag("tr");

}

    /**
     * Writes the number table header of this PSPElement.
     * 
     * @param theElt The PSP element which provides the information. 
     * @param out The JSPWriter.
     * @param pspFilterSettings Container class for all filter relevant information.
     */
    private void writePSPNumberTH(Object theElt, TagWriter out, PSPFilterSettings pspFilterSettings) {
        out.beginBeginTag("th");
        out.writeAttribute("colspan", "1");
        out.writeAttribute("style", "text-align:center; width:" + PSP_BOX_NUMBER_COLUMN_WIDTH +"px;");
        // With details disabled no class is set, so the inline background of the header row shows
        // through.
        if (!pspFilterSettings.getDisableDetails()) {
        if (isFinished(theElt) && pspFilterSettings.getDisableFinishedElts()) {
            out.writeAttribute("class", "tblTHBigGray");
        } else {
            out.writeAttribute("class", "tblTHBig");                 
        }
        }
        out.endBeginTag();              //close th mother header tag
        
        out.beginBeginTag("div");
        out.writeAttribute("style", "width:"+PSP_BOX_NUMBER_COLUMN_WIDTH+"px;");
        out.endBeginTag();

        //get and write values for table header
        if ( theElt instanceof AbstractProjectElement ) {
            // Only project elements get a number. A program's number cell holds just an empty div.
            out.writeText(OrganigramMatrixUtil.getNumberOfElement((AbstractProjectElement) theElt, pspFilterSettings.getCurrentModel()));
        } else if ( theElt instanceof ProjectProgram ) {
            // Programs have no number.
        }

        out.endTag("div");
        out.endTag("th");
    }

    /**
     * Writes the element name and (if necessary) the link table header of this PSPElement.
     * 
     * @param theElt The PSP element which provides the information. 
     * @param out The JSPWriter.
     * @param isBigPSPElement  does this element span over multiple columns
     * @param colspan number of columns which are spanned, null if not a BigPSP element
     * @param pspFilterSettings Container class for all filter relevant information.
     */
    private void writeElementNameAndLinkTH(Object theElt, TagWriter out, boolean isBigPSPElement, Integer colspan, PSPFilterSettings pspFilterSettings) throws IOException {
        //open next header
        out.beginBeginTag("th");

        if (!pspFilterSettings.getDisableDetails()) {
        if(isFinished(theElt) && pspFilterSettings.getDisableFinishedElts() ){
            out.writeAttribute("class", "tblTHBigGray");
        } else {
            out.writeAttribute("class", "tblTHBig");
        }
        }
        
        // The wide width is used only when both the flag is set and colspan is given. If the flag
        // is set but colspan is null, the box falls back to the normal name width.
        if (isBigPSPElement && colspan != null){
	    // Width of the name header for a box that spans several columns. With colspan 3 it is 215
	    // + 1*310 + (70 + 190 + 2*28) = 841 px, where 310 is the full box width. The 215 left part
	    // and the 28 px per extra column are fixed numbers here and do not come from the width
	    // constants, so they must be changed by hand when a column width changes.
	    int thWidth = 215 + //remaining space of left side of the box
					(colspan - 2) //Nr of middle parts
						*PSP_BOX_WIDTH + //Width of middle parts
					(PSP_BOX_NUMBER_COLUMN_WIDTH +
					PSP_BOX_NAME_COLUMN_WIDTH +
					(colspan - 1)*28) //Width of right side 
				; //absolute width of th in px
            out.writeAttribute("style","text-align:left; vertical-align:middle; width:"+thWidth+"px; height:"+PSP_BOX_HEADER_ROW_HEIGHT+"px;");
        } else {
            out.writeAttribute("style", "text-align:left; vertical-align:middle; width:"+ PSP_BOX_NAME_COLUMN_WIDTH+"px;height:"+PSP_BOX_HEADER_ROW_HEIGHT+"px;");
        }
        
        out.endBeginTag();

        //write link as content of header and div for the text
        out.beginBeginTag("div");
        // The name div stays at the single-box width even when the header cell is wider.
        // max-height is 4 px less than the header row height (31 px), and overflow is hidden so
        // long names cannot make the row taller.
        out.writeAttribute("style", "overflow:hidden; white-space:normal; width:" + PSP_BOX_NAME_COLUMN_WIDTH + "px; "
			+ "max-height: "+NAME_DIV_HEIGHT+"px;");
        out.endBeginTag();
	    ResourceRenderer.INSTANCE.write( pspFilterSettings.getDisplayContext(), out, theElt );
        out.endTag("div");
        out.endTag("th");  
    }
    
    /**
     * Writes the overall beacon table header of this PSPElement.
     * 
     * @param theElt The PSP element which provides the information. 
     * @param out The JSPWriter.
     * @param theStateOverall value of the state of this element.
     * @param pspFilterSettings Container class for all filter relevant information.
     */
    private void writeOverallBeaconTH(Object theElt, TagWriter out, Object theStateOverall, PSPFilterSettings pspFilterSettings) throws IOException {
        //open next header
        out.beginBeginTag("th");
        out.writeAttribute("style", "text-align:center;width:"+PSP_BOX_GLOBAL_STATE_COLUMN_WIDTH+"px;");
  
        if (!pspFilterSettings.getDisableDetails()) {
        if (isFinished(theElt) && pspFilterSettings.getDisableFinishedElts()) {
            out.writeAttribute("class", "tblTHBigGray");
        } else {
        	out.writeAttribute("class", "tblTHBig");                 
        }
        }
        out.endBeginTag();
        out.beginBeginTag("div");
        out.writeAttribute("style", "width:"+PSP_BOX_GLOBAL_STATE_COLUMN_WIDTH+"px;");
        out.endBeginTag();
        //get and write values for table header
        if (isFinished(theElt) && pspFilterSettings.getDisableFinishedElts()) {
            grayedStateRenderer.write(pspFilterSettings.getDisplayContext(), out, theStateOverall);
        } else {
        	stateRenderer.write(pspFilterSettings.getDisplayContext(), out, theStateOverall);
        }
        out.endTag("div");
        out.endTag("th");  
    }


    /**
     * Writes the harvey table header of this PSPElement.
     * 
     * @param theElt The PSP element which provides the information. 
     * @param out The JSPWriter.
     * @param colspan number of columns which are spanned,
     * 			<code>null</code> if not a BigPSP element
     * @param pspFilterSettings Container class for all filter relevant information.
     */
    private void writeHarveyTH(Object theElt, TagWriter out, Integer colspan, PSPFilterSettings pspFilterSettings) throws IOException {
        //open next header
        out.beginBeginTag("th");
        out.writeAttribute("style", "text-align:center;width:"+PSP_BOX_HARVEY_COLUMN_WIDTH+"px;");
        if (!pspFilterSettings.getDisableDetails()) {
        if (isFinished(theElt) && pspFilterSettings.getDisableFinishedElts()) {
       		out.writeAttribute("class", "tblTHBigGray");
        } else {
        	out.writeAttribute("class", "tblTHBig");                 
		}
       }
        out.endBeginTag();
        out.beginBeginTag("div");
        out.writeAttribute("style", "width:" + PSP_BOX_HARVEY_COLUMN_WIDTH + "px;");
        out.endBeginTag();
        //get and write values for table header
        writeHarveyBalls(theElt, out, pspFilterSettings);
        out.endTag("div");
        out.endTag("th");  
    }
    
    private void writeHarveyBalls(Object theElt, TagWriter out, PSPFilterSettings pspFilterSettings) throws IOException{
    StatusReport statusReport = null;
        // Programs never get Harvey balls, because only project elements have a last status report
        // here.
        if (theElt instanceof AbstractProjectElement) {
            statusReport = ((AbstractProjectElement) theElt).getStatusReportLast();
        }
        // Display percentage complete in corresponding percentage Images (Harvey balls):
            if (statusReport != null) {
                ThemeImage theLink = null;
                String tooltip = "";

            String percentCompleteName = null;
          FastListElement percentComplete = (FastListElement)statusReport.getValue("percentcomplete");
          if (percentComplete != null) percentCompleteName = percentComplete.getName();

                if ( percentCompleteName != null) {
                    // Only the five names 0, 25, 50, 75 and 100 are mapped. Any other name leaves
                    // theLink null, and writeImageWithTooltip then writes nothing, which leaves
                    // the cell empty.
                    if ("stem.percentcomplete.0".equals(percentCompleteName)) {
                    theLink = Icons.HARVEY0;
                    tooltip = Resources.getInstance().getMessage(I18NConstants.PERCENT_COMPLETE_TOOLTIP, "0%");
                    } else if ("stem.percentcomplete.25".equals(percentCompleteName)) {
                        theLink = Icons.HARVEY1;
                        tooltip = Resources.getInstance().getMessage(I18NConstants.PERCENT_COMPLETE_TOOLTIP, "25%");
                    } else if ("stem.percentcomplete.50".equals(percentCompleteName)) {
                        theLink = Icons.HARVEY2;
                        tooltip = Resources.getInstance().getMessage(I18NConstants.PERCENT_COMPLETE_TOOLTIP, "50%");
                    } else if ("stem.percentcomplete.75".equals(percentCompleteName)) {
                        theLink = Icons.HARVEY3;
                        tooltip = Resources.getInstance().getMessage(I18NConstants.PERCENT_COMPLETE_TOOLTIP, "75%");
                    }  else if ("stem.percentcomplete.100".equals(percentCompleteName)) {
                        // Only the 100% ball has a grayed form. Lower values keep their normal
                        // icon even for disabled finished elements.
                        if(isFinished(theElt) && pspFilterSettings.getDisableFinishedElts()){
                           theLink = Icons.HARVEY4_GRAYED;
                        } else {
                           theLink = Icons.HARVEY4;                      
                        } 
                        tooltip = Resources.getInstance().getMessage(I18NConstants.PERCENT_COMPLETE_TOOLTIP, "100%");
                    } 

                     writeImageWithTooltip(out, theLink, tooltip, pspFilterSettings);
                    } else { //statusReport != null but percentcomplete == null; Putting in a whitespace here to keep max-height of table row fixed.
                        // A non-breaking space keeps the cell from collapsing, so the row height
                        // stays fixed.
                        out.writeText("\u00a0");
                    }
            } else {//no StatusReport
                out.writeText("\u00a0");
            }

    }
    
    /**
     * Writes an image with the given tooltip as title attribute.
     * 
     * @param out
     *            the writer to append the html code to
     * @param image
     *            the image to display.
     * @param tooltip
     *            the tooltip (can be <code>null</code>)
     * @param pspFilterSettings
     *            Container class for all filter relevant information.
     * 
     * @throws IOException
     */
    private void writeImageWithTooltip(TagWriter out, ThemeImage image, String tooltip, PSPFilterSettings pspFilterSettings) throws IOException {
        // A null image writes nothing at all, not even the tooltip.
        if(image == null){
            return;
        }
        
        XMLTag tag = image.toIcon();
        DisplayContext context = DefaultDisplayContext.getDisplayContext();
        tag.beginBeginTag( context, out );
        out.writeAttribute( "border", 0 );
		out.writeAttribute( "width", "20" );
		out.writeAttribute( "height", "20" );

        out.writeAttribute("title",tooltip);
        tag.endEmptyTag( context, out );


    }
    
    private Object getBeaconStateForBeaconType(Object theReport, String beaconStateType) {
		Object beaconState = null; //initialize with neutral state value
		// Program reports give no per-type beacon, so for programs every indicator state stays
		// null.
		if (theReport instanceof StatusReport){
		    beaconState          = StatusReportAccessor.INSTANCE.getValue((StatusReport) theReport    , beaconStateType);
		}
		return beaconState;
	}
	
    /**
     * Writes the indicators for this PSP-Element. Begins with the header of every 
     * configured indicator type and continues with a number of tree rows.
     * 
     * @param out The JSPWriter.
     * @param resPrefix Prefix for resources.
     * @param theElt The PSP element which provides the information. 
     * @param beaconType Which type of information current is shown (Time, Budget, etc.)
     * @param beaconState  Value which provides the information for the case color.
     * @param theReport Depending on the type of the PSP Element this is one of {@link StatusReport } or {@link ProgramReport }
     * @param pspFilterSettings Container class for all filter relevant information.
     */
    private void writeRow(TagWriter out, ResPrefix resPrefix, Object theElt, String beaconType, Object beaconState, Object theReport, PSPFilterSettings pspFilterSettings) throws Exception {
        //write new table row
	out.beginBeginTag("tr");
		out.writeAttribute("class", "tblTR");
		out.writeAttribute("style", "height:"+PSP_BOX_STANDARD_ROW_HEIGHT+"px;");
	out.endBeginTag();
        
        // Define the background colour so that "empty" elements do not appear in block colour
        String theMarkup = getMarkupColor(theElt, pspFilterSettings);
        // If this is an AbstractProjectElement
        // then write all the indicators, cells, etc.
        if (theElt instanceof AbstractProjectElement) {
            writeIndicatorLabel(out, resPrefix, theMarkup, beaconType, theElt);
            writeIndicator(out, beaconState, theMarkup, pspFilterSettings, theElt);
            writeAdditional(theElt, beaconType, out, theMarkup, theReport, resPrefix, pspFilterSettings);
		} else if (theElt instanceof ProjectProgram) {
            writeIndicatorLabel(out, resPrefix, theMarkup, beaconType, theElt);
            writeAdditional(theElt, beaconType, out, theMarkup, theReport, resPrefix, pspFilterSettings);
        }
	// else there's nothing to do

    	out.endTag("tr");
    }
    
    /**
     * Writes the label of an indicator
     * @param out The JSPWriter.
     * @param resPrefix Prefix for resources.
     * @param theMarkup String for the color of the current row.
     * @param beaconType Which type of information current is shown (Time, Budget, etc.).
     * @param theElt The PSP element which provides the information.
     */
    private void writeIndicatorLabel(TagWriter out, ResPrefix resPrefix, String theMarkup, String beaconType, Object theElt) {
    out.beginBeginTag("td");
    out.writeAttribute("style", "text-align:left;");
    out.writeAttribute("class", "tblTD");
    out.writeAttribute("bgcolor", theMarkup);
    if (theElt instanceof AbstractProjectElement) {
	    out.endBeginTag();
	   // write div for limited text space
	   out.beginBeginTag("div");
	   out.writeAttribute("style", "overflow:hidden; white-space:normal; width:"+PSP_BOX_BEACON_LABEL_COLUMN_WIDTH+"px;");
	   out.endBeginTag();
           
           // The label text is looked up by the beacon type name under resPrefix, for example the
           // key for "Time".
           out.writeText(Resources.getInstance().getString(resPrefix.key(beaconType)));
        out.endTag("div");
        // else colspan 2 because no beacon row
    } else {
	out.writeAttribute("colspan", "2");
	    out.endBeginTag();
	    //write div for limited text space
	    out.beginBeginTag("div");
	    out.writeAttribute("style", "overflow:hidden; white-space:normal; width:" + (PSP_BOX_BEACON_LABEL_COLUMN_WIDTH + PSP_BOX_BEACON_COLUMN_WIDTH) + "px;");
	    out.endBeginTag();
			out.writeText("\u00a0");
        out.endTag("div");
    }
    out.endTag("td");
    }

    /**
     * Writes the status beacon for the indicators.
     * 
     * @param out
     *            The JSPWriter.
     * @param beaconState
     *            {@link Object} which provides the information for the beacon color.
     * @param theMarkup
     *            String for the color of the current row.
     * @param pspFilterSettings
     *            Container class for all filter relevant information.
     * @param pspElt
     *            The PSP element which provides the information.
     */
    private void writeIndicator(TagWriter out, Object beaconState, String theMarkup, PSPFilterSettings pspFilterSettings, Object pspElt) throws IOException {
    out.beginBeginTag("td");
    out.writeAttribute("style", "text-align:center; width:"+PSP_BOX_BEACON_COLUMN_WIDTH+"px;");
    out.writeAttribute("class", "tblTD");
    out.writeAttribute("bgcolor", theMarkup);
        out.endBeginTag();
	      if (isFinished(pspElt) && pspFilterSettings.getDisableFinishedElts()) {
			grayedStateRenderer.write(pspFilterSettings.getDisplayContext(), out, beaconState);
	      } else {
        	stateRenderer.write(pspFilterSettings.getDisplayContext(), out, beaconState);
	  }
    out.endTag("td");
    }

    /**
     * Writes the additional data for an indicator. Depending on the type of the indicator displays another information (e.g. user, last change).
     * 
     * @param theElt The PSP element which provides the information.
     * @param beaconType Which type of information current is shown (Time, Budget, etc.)
     * @param out The JSPWriter.
     * @param theMarkup String for the color of the current row.
     * @param theReport
     *         Depending on the type of the PSP Element this is one of {@link StatusReport }
     *            or {@link ProgramReport }
     * @param resPrefix Prefix for resources.
     * @param pspFilterSettings Container class for all filter relevant information.
     */
    private void writeAdditional(Object theElt, String beaconType, TagWriter out, String theMarkup, Object theReport, ResPrefix resPrefix, PSPFilterSettings pspFilterSettings) throws Exception {

        out.beginBeginTag("td");
        out.writeAttribute("style","text-align:left;");
        out.writeAttribute("class", "tblTD");
        out.writeAttribute("colspan", 2);
        out.writeAttribute("bgcolor", theMarkup);
        out.endBeginTag();
        // write new div for text displaying
        out.beginBeginTag("div");
        // Remaining width of the box right of the beacon columns
        int additionalColumnWidth = 215;
        out.writeAttribute("style", "overflow:hidden; width:"+additionalColumnWidth+"px;" + "height:"+PSP_BOX_ADDITIONAL_DIV_INPUT_HEIGHT+"px;");
        out.endBeginTag();
        
        if("Time".equals(beaconType)){
            if (theElt instanceof AbstractProjectElement){
                // then write the people responsible for sub elements    
                
                ResourceRenderer.INSTANCE.write(pspFilterSettings.getDisplayContext(), out, ((AbstractProjectElement)theElt).getResponsible());
    	    } else if (theElt instanceof ProjectProgram) {
                //then write the manager of the project.
                ResourceRenderer.INSTANCE.write(pspFilterSettings.getDisplayContext(), out, ((ProjectProgram)theElt).getResponsible());
		}
        }else if("Quality".equals(beaconType)){
            
            if (theReport instanceof StatusReport){
                // write a dialog opener button instead of a date
                writeDialogOpenerButton(out, resPrefix, pspFilterSettings, (StatusReport)theReport);
            } else {
				// Programs and elements without a status report render the report object itself
				// here. A null report is passed to the renderer as it is.
				ResourceRenderer.INSTANCE.write( pspFilterSettings.getDisplayContext(), out, theReport );
            }
            
        } else if ("Budget".equals(beaconType)){
            // Earned value is shown only for project elements with a status report. For programs
            // the cell stays empty.
            if (theElt instanceof AbstractProjectElement && theReport instanceof StatusReport) {
                StatusReportFormats format = new StatusReportFormats();
                Format percentageFormat = format.getPercentageFormat();

                EffortCalculation effortCalc = EarnedValueUtils.getEffortCalculationForReport((StatusReport)theReport);
                Double fgIst = effortCalc.getFertigstellungsgradIst();
                Double fgSoll = effortCalc.getFertigstellungsgradSoll();

                // The text is the actual and the planned completion degree, formatted as
                // percentages and joined as "actual / planned" into the EARNED_VALUE message.
                out.writeText(Resources.getInstance().getMessage(resPrefix.key(EARNED_VALUE),
						percentageFormat.format(fgIst) + " / "
							+ percentageFormat.format(fgSoll)));
            }

        } else {
            // Any other type, here "Risk", shows the label "updated" and the report's last
            // modified time. getLastModified is unboxed, so it must not be null.
            if (theReport instanceof StatusReport){
			
            // write the date of last change
            out.writeText(Resources.getInstance().getString(resPrefix.key(UPDATED)));
                Date lastModifyDate = new Date(((StatusReport) theReport).getLastModified().longValue());
            ResourceRenderer.INSTANCE.write( pspFilterSettings.getDisplayContext(), out, lastModifyDate );
            }
            else if (theReport instanceof ProgramReport) {
			
	            // write the date of last change
	            out.writeText(Resources.getInstance().getString(resPrefix.key(UPDATED)));
                Date lastModifyDate = new Date(((ProgramReport) theReport).getLastModified().longValue());
	            ResourceRenderer.INSTANCE.write( pspFilterSettings.getDisplayContext(), out, lastModifyDate );
            }
        }

        out.endTag("div");
        out.endTag("td");
        }
    
    /**
     * Writes a dialog opener button to the row.
     * 
     * @param out The JSPWriter.
     * @param resPrefix Prefix for resources.
     * @param pspFilterSettings Container class for all filter relevant information.
     * @param additionalElement The PSP element which provides the information.
     */
    private void writeDialogOpenerButton(TagWriter out, ResPrefix resPrefix, PSPFilterSettings pspFilterSettings, StatusReport additionalElement) throws IOException {

        // The dialog opener is written only when the user may open the matching status report
        // dialog. Otherwise the cell stays empty.
        if(checkStatusReportAccess(additionalElement)){
            ResourceRenderer.newResourceRenderer(new OrganigramDialogOpenerResourceProvider(resPrefix)).write(pspFilterSettings.getDisplayContext(), out, additionalElement);
        }
    }

    /**
     * @see BoundComponent#allow(Object) This is a candidate for moving to a helper
     *      class when it has to be used anywhere else
     * @param statusReport
     *        The status report to check access for in the status report dialog component.
     * @return
     *        <code>true</code>   if permission for the requesting user is given.
     *        <code>false</code>  else.
     */
    private static boolean checkStatusReportAccess(StatusReport statusReport) {
    	
        // A super user skips the component check.
        if (ThreadContext.isSuperUser()) {
			return true;
        } else {
    	try {
                final MainLayout mainLayout = (MainLayout) BoundHelper.getInstance().getRootChecker();
	    // KPI reports are checked against the dialog with details, and other reports against the
	    // plain dialog. The result depends on which dialog would really open.
	    BoundComponent component = (BoundComponent) mainLayout.getComponentByName(POSUtil.isKPIReport(statusReport) ?
                        StatusReportWithDetailsComponentDialog.COMPONENT_NAME : StatusReportComponentDialog.COMPONENT_NAME);
	    return component.allow(statusReport);
        } catch (Exception e) {
			Logger.error("Failed to get component to check security.", e,
					OrganigramMatrixFillingUtil.class);
        }
    	}
    	//If a problem occurs disallow
    	return false;
    }
    
    /**
     * Returns a liste of the beaconstate types (Time, Quality, etc.) to be shown in the organigram
     * 
     * @return the types to be shown
     */
    private List<String> getBeaconStateTypes() {
        // A new list is built on every call, so callers may change it without side effects.
        List<String> res = new ArrayList<>();
		res.add("Time");
		res.add("Quality");
		res.add("Budget");
		res.add("Risk");
	return res;
    }
	
	/**
	 * Gets the color for the given element and the filter settings
	 * @param theElt The pms element for which the color is determined
	 * @param pspFilterSettings The filter settings
	 * @return the color
	 */
	private String getMarkupColor(Object theElt, PSPFilterSettings pspFilterSettings) {
		// An empty string is returned for elements that are neither a program nor one of the four
		// known element types, so no background colour is applied.
		String theMarkup = "";
		if (theElt instanceof ProjectProgram) {
			theMarkup = PROGRAM_BACKGROUND;
		} else if (theElt instanceof AbstractProjectElement) {
				// The finished gray is checked before the type colour. Programs are never grayed
				// here because the program branch comes first.
				if (isFinished(theElt) && pspFilterSettings.getDisableFinishedElts()) {
					theMarkup = FINISHED_BACKGROUND;
				} else {
					String elementType = ((AbstractProjectElement) theElt).getElementType();
			if ("Project".equals(elementType)) {
						theMarkup = PROJECT_BACKGROUND;
			} else if("Subproject".equals(elementType)) {
						theMarkup = SUBPROJECT_BACKGROUND;
			} else if("Workpackage".equals(elementType)) {
						theMarkup = WORKPACKAGE_BACKGROUND;
			} else if("Order".equals(elementType)) {
						theMarkup = ORDER_BACKGROUND;
		}
	}
		} // has none of the states above -> empty color (default background)

		return theMarkup;
	}
    
    /**
     * States whether the given pspElt is finished
     * 
     * @param pspElt The element to check.
     * @return <code>true</code> if its end milestone is reached, <code>false</code> otherwise.
     */
    protected boolean isFinished(Object pspElt) {
		if (pspElt instanceof MSRange) {
			MSRange theMsRange = (MSRange) pspElt;
			// Assumes every MSRange has an end milestone. A null end milestone throws
			// NullPointerException.
			return theMsRange.getEndMilestone().isReached();
		}
	return false;
    }
    
    /**
     * Updates the progress status for the given progress info object.
     * 
     * @param info
     *        the info object to update or <code>null</code> nothing will happen.
     */
    private void updateProgressInfo(DefaultProgressInfo info) {
    	if(info != null){
    		if(info.shouldStop()){
    			throw new CancelOrganigramRefreshingException();
    		}
    		// Each call moves the progress forward by exactly one, once per rendered project
    		// element or program box.
    		long numberOfProcessed = info.getCurrent() + 1;
    		info.setCurrent(numberOfProcessed);
    	}
    }

}
