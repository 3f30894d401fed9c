/*
 * Exports the security profile of a tree model to a file, limited to the roles that BoundHelper
 * reports as possible for this handler's root. exportProfile gathers that role collection and
 * passes it to the inherited three-argument export. writeProfilesFor writes one role profile per
 * role.
 */
package com.cyrarix.project.pos.layout.admin.rolesProfile;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.mig.html.tree.IDBasedTreeModel;
import com.cyrarix.tool.boundsec.BoundHelper;
import com.cyrarix.tool.boundsec.compound.gui.admin.rolesProfile.RolesProfileHandler;
import com.cyrarix.tool.boundsec.wrap.BoundedRole;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Exports security model.
 * 
 */
public class PosRolesProfileHandler extends RolesProfileHandler {

    @Override
	public boolean exportProfile(IDBasedTreeModel aTreeModel, File aFile) throws IOException {
        Collection theRoles = BoundHelper.getInstance().getPossibleRoles(this.getRoot());
        return exportProfile(aTreeModel, theRoles, aFile);
    }
    
    @Override
	public void writeProfilesFor(TagWriter aWriter, Collection someRoles, IDBasedTreeModel aTreeModel) throws IOException {
        // Roles are written in the collection's iteration order, and an empty collection writes
        // nothing; every element must be a BoundedRole or the cast fails.
        Iterator theIt = someRoles.iterator();
        while (theIt.hasNext()) {
            BoundedRole theRole = (BoundedRole) theIt.next();
            writeRoleProfileFor(aWriter, theRole, aTreeModel);
        }
    }
    
}
