/*
 * Adjusts element-bound security checks in three ways. Navigation to structured elements needs
 * only some role on them. Documents get their checker type from the folder type of their web
 * folder. isRoleInUse reports whether any hasRole association points at a role.
 */
package com.cyrarix.project.stem.security;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.boundsec.ElementBoundHelper;
import com.cyrarix.element.structured.wrap.StructuredElementWrapper;
import com.cyrarix.knowledge.wrap.Document;
import com.cyrarix.knowledge.wrap.WebFolder;
import com.cyrarix.project.stem.wrap.POSWebFolder;
import com.cyrarix.tool.boundsec.BoundHelper;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.wrap.BoundedRole;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ElementBoundHelper} for specials regarding the models used by InnoPPS.
 * 
 */
public class StemBoundHelper extends ElementBoundHelper {

	public static final String REOPEN_NAME = "Reopen";

	/**
         * Creates a {@link StemBoundHelper}.
         */
        public StemBoundHelper(
				InstantiationContext context, BoundHelper.Config config) {
                super(context, config);
        }

	/**
	 * Whether the given role is assigned anywhere.
	 */
	public boolean isRoleInUse(BoundedRole aRole) {

        // Only tests whether a first incoming hasRole association exists; the rest are neither
        // counted nor read.
        return aRole.tHandle().getIncomingAssociations("hasRole").hasNext();
	}

	/* (non-Javadoc)
	 * @see com.cyrarix.element.boundsec.ElementBoundHelper#allowNavigate(com.cyrarix.tool.boundsec.BoundObject)
	 */
	@Override
	public boolean allowNavigate(BoundObject anObject) {
		/* Navigation to structure elements is allowed for any role on them. */
		if (anObject instanceof StructuredElementWrapper) {   
			// Any role on the element is enough; objects of other types keep the inherited rule.
			return hasAnyRole(anObject);
		} else {
	        return super.allowNavigate(anObject);
		}
	}

	/**
	 * Overrides the default behaviour. If a <em>Document</em> is given, the type is derived from
	 * the folder type of its {@link WebFolder}. If there is no such folder, an empty list is
	 * returned.
	 * 
	 * @see com.cyrarix.element.boundsec.ElementBoundHelper#getBoundCheckerDefaultTypes(java.lang.Object)
	 */
	@Override
	public List<String> getBoundCheckerDefaultTypes(Object anObject) {
		if (anObject instanceof Document) {
			List<String> theTypes = new ArrayList<>();
			// Documents are expected to sit in POSWebFolder instances; the cast fails with
			// ClassCastException for any other folder class.
			POSWebFolder theFolder = (POSWebFolder) WebFolder.getWebFolder((Document) anObject);
			if (theFolder != null) {
				// A folder type of Project, for example, yields the single checker type
				// ProjectDocument.
				String theName = theFolder.getFolderType() + "Document";
				theTypes.add(theName);
			} else {
				Logger.warn("No types found for " + anObject + ", returning empty list", this);
			}
			return theTypes;
		}
		return super.getBoundCheckerDefaultTypes(anObject);
	}

}
