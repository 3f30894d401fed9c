// Stand-in for the host framework: a reference to a persistent object by its identity.
package com.cyrarix.knowledge.objects.identifier;

public class ObjectReference {
}
