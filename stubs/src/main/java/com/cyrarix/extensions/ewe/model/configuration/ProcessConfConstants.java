// Stand-in for the host framework: the interface that process configuration key sets extend (the project names its own keys).
package com.cyrarix.extensions.ewe.model.configuration;

public interface ProcessConfConstants {
	// The project's process configurations define the keys they read.
}
