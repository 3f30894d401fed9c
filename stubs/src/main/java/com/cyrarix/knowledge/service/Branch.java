// Stand-in for the host framework: a branch (line of development) of the knowledge base; the stand-in keeps only one.
package com.cyrarix.knowledge.service;

public class Branch {
}
