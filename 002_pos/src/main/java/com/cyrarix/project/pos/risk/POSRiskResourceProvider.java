/*
 * Builds the HTML tooltip for a risk. getTooltipNonNull collects the responsible manager, the
 * impact and probability labels from RiskClassExtension, the risk index with its unit and class
 * suffix, a version text and date, a shortened description and the manager's type label. These
 * fill the shared TOOLTIP key in a fixed order. The name, description, manager label, manager type
 * and non-current version name are XML-encoded. The impact, probability, index, version date and
 * resource version texts are inserted as they are.
 */
package com.cyrarix.project.pos.risk;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagUtil;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.model.TLStructuredType;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.base.risks.TLRisk;
import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.base.version.VersionDescriptor;
import com.cyrarix.risk.base.version.VersionUtil;
import com.cyrarix.risk.layout.label.RiskResourceProvider;
import com.cyrarix.util.Resources;

import java.util.Date;

public class POSRiskResourceProvider extends RiskResourceProvider {

    public POSRiskResourceProvider() {
        super();
    }

    /**
     * Darstellung eines Risikos als Tooltip.
     */
    protected ResKey getTooltipNonNull(Object object) {
        // The object must be a Risk whose version holder and responsible manager are present,
        // because both are dereferenced without any null check.
        Risk theRisk = (Risk) object;
        RiskItemVersionManager manager =
            theRisk.getRiskItemVersionHolder().getResponsibleManager();
        String theImpact =
            RiskClassExtension.getConfiguredInstance().getLabelForImpact(theRisk.getImpact());
        String theProp =
            RiskClassExtension.getConfiguredInstance().getLabelForProbability(theRisk.getProbability());
        // The formatted index is followed by getRiskIndexSuffix: a space, the unit text, and the
        // risk class label with its number in brackets.
        String theIndex =
            RISK_FORMAT.format(theRisk.getRiskIndex()) + getRiskIndexSuffix(object);

        VersionDescriptor theVersion = theRisk.getRiskItemVersionHolder().getRiskItemVersionDescriptor();
        String theDesc = theRisk.getDescription();
        String theName = TagUtil.encodeXML(theRisk.getName());
        String theVer = "";
        String theVerDate = "";

        // There are three cases. A current version of a risk that is not the current object state
        // shows the last closed status report date, or the risk's revision date if there is no
        // such report. A current version of a current risk shows today's date. Any other version
        // shows its display name and its date.
        if (theVersion == RiskItemVersionManager.CURRENT_VERSION) {
            if (!WrapperHistoryUtils.isCurrent(theRisk)) {
                // When the manager is not a StatusBasedMSRange, the version text and version date
                // stay empty strings.
                if (manager instanceof StatusBasedMSRange) {
                    //      letzten (bzw. geschlossenen) Statusreport ermitteln und ausgeben
                    StatusReport theSr = ((StatusBasedMSRange) manager).getStatusReportLastClosed();
                    if (theSr != null) {
                        theVer = Resources.getInstance().getString(I18NConstants.VERSIONTEXT);
                        theVerDate = HTMLFormatter.getInstance().formatDateTime(theSr.getDate());
                    } else {
                        Revision theRev = WrapperHistoryUtils.getRevision(theRisk);
                        theVer = Resources.getInstance().getString(I18NConstants.CURRENTVERSIONTEXT);
                        theVerDate =
                            HTMLFormatter.getInstance().formatDateTime(new Date(theRev.getDate()));
                    }
                }
            } else {
                theVer = Resources.getInstance().getString(I18NConstants.CURRENTVERSIONTEXT);
                theVerDate = HTMLFormatter.getInstance().formatDate(new Date());
            }
        } else {
            theVer = TagUtil.encodeXML(VersionUtil.getVerionDisplayName(theVersion, ResPrefix.GLOBAL));
            theVerDate = HTMLFormatter.getInstance().formatDate(VersionUtil.getDateFor(theVersion));
        }
        
        // A null description becomes empty text and line breaks become spaces. The text is
        // shortened with minimizeString(100, 97) before it is XML-encoded, so the encoding does
        // not count toward the length limit.
        theDesc = (theDesc != null ? StringServices.replace(theDesc, '\n', " ") : "");
        theDesc = StringServices.minimizeString(theDesc, 100, 97);
        theDesc = TagUtil.encodeXML(theDesc);

        String mgrType = "";
        // Only managers that are Wrappers contribute a type label; for all other managers mgrType
        // stays empty.
        if (manager instanceof Wrapper) {
            TLStructuredType type = ((Wrapper) manager).tType();
            mgrType = TagUtil.encodeXML(MetaLabelProvider.INSTANCE.getLabel(type));
        }
        
        String theManagerLabel = manager.getName();
        // For POS projects a non-empty project number is appended. For example, the name "Alpha"
        // with the number "42" gives "Alpha (42)".
        if (manager instanceof POSProject) {
            String theNumber = ((POSProject) manager).getNumber();
            if (! StringServices.isEmpty(theNumber)) {
                theManagerLabel += " (" + theNumber + ")";
            }
        }
        
        // The argument order must match the placeholders of TOOLTIP: manager label, name, impact,
        // probability, index, version, version date, description, manager type.
        return I18NConstants.TOOLTIP.fill(
            TagUtil.encodeXML(theManagerLabel), theName, theImpact, theProp, theIndex, theVer, theVerDate, theDesc, mgrType);
    }

    /**
     * This method casts to TLRisk to read the risk class, so every object reaching the tooltip
     * must be a TLRisk and not just any Risk.
     */
    protected String getRiskIndexSuffix(Object anObject) {
        return " " + Resources.getInstance().getString(I18NConstants.UNIT) + " (" + Resources.getInstance().getString(I18NConstants.RISKCLASS) + ": " + ((TLRisk) anObject).getRiskClass() + ")";
    }

}
