package com.ibm.bpm.integration.client.interfaces.handler;

import java.util.Properties;

/**
 * This interface is implemented by the client in order to provide
 * access to the back end BPM system.
 */
public interface BPMHandler {

	
	    /**
	     * Constant string kept as a field of the interface, so every implementing class inherits
	     * it; it carries no configuration role, unlike the two property keys below that init reads
	     * from.
	     */
	    public static final String COPYRIGHT =
	            "\n\n" +
	            "(C) Copyright IBM Corporation 2014.\n\n";
	    /**
	     * Property key used to obtain the repository id from the server
	     * properties.
	     */
	    public static final String REPOSITORY_ID_PROPERTY = 
	                                   "com.ibm.bpm.integration.clients.cmis.repository.id";
	    
	    /**
	     * Property key used to obtain the unique repository id from the server
	     * properties.
	     */
	    public static final String UNIQUE_REPOSITORY_ID_PROPERTY = 
	                                   "com.ibm.bpm.integration.clients.cmis.unique.repository.id";

    /** Initialize this object. */
    public void init(Properties properties);
}
