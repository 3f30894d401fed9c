package com.cyrarix.project.pos.archive;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.CommandRegistry;

import java.lang.invoke.MethodHandles;

/**
 * {@link TableComponent} that registers the button
 * ExecuteArchiveProjectsCommandHandler.
 */
public class ArchiveProjectsTableComponent extends TableComponent {
    
    /** Config interface for {@link ArchiveProjectsTableComponent}. */
    public interface Config extends TableComponent.Config {

        /** Always Override this field for the config for this class. */
        public static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();
        
        @Override
        default void modifyIntrinsicCommands(CommandRegistry commands) {
        	// The archive button is registered before the inherited intrinsic commands are added.
        	commands.registerButton("ExecuteArchiveProjectsCommandHandler");
        	TableComponent.Config.super.modifyIntrinsicCommands(commands);
        }
    }

    
    /**
     * Creates the {@link ArchiveProjectsTableComponent} by config.
     */
    public ArchiveProjectsTableComponent(InstantiationContext context, Config aAttr) throws ConfigurationException {
        super(context,aAttr);
    }

    @Override
    protected void becomingInvisible() {
        super.becomingInvisible();
        // Invalidating on hide makes the table rebuild its rows when shown again, so archiving
        // done meanwhile is reflected.
        invalidate();
    }

    
}
