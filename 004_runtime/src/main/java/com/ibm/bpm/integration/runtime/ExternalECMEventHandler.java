package com.ibm.bpm.integration.runtime;

import java.io.Serializable;

import javax.ejb.Remote;

/**
 * Remote EJB interface that handles the integration operations for an external ECM repository.
 */
@Remote
public interface ExternalECMEventHandler
{
    /**
     * Perform the given operation.
     * @param nOperation the operation to perform, as an integer. The integers are defined as fields in this interface.
     * @param oParams the arguments of the operation.
     * @return the operation result.
     */
    public <T extends Serializable> T performOperation(int nOperation, Serializable[] oParams);
    /**
     * Interface fields are implicitly public static final, so this string is a compile-time
     * constant visible to implementers.
     */
    final static String COPYRIGHT = "\n\n(C) Copyright Sample Vendor 2014, 2015.\n\n";

    /**
     * Operation codes passed as nOperation to performOperation; each value must stay unique and
     * unchanged, since callers send the bare integer across the remote boundary.
     */
    int OPERATION_GET_OR_CREATE_PROCESS_SECURITY_COMBINER         = 1;
    int OPERATION_GET_PRINCIPAL_NAME                              = 2;
    int OPERATION_ON_BPMDOCUMENT_CREATED                          = 3;
    int OPERATION_ON_CASE_FOLDER_PROPERTIES_UPDATED               = 4;
    int OPERATION_ON_DOCUMENT_CREATED                             = 5;
    int OPERATION_ON_DOCUMENT_FILED_INTO_CASEFOLDER               = 6;
    int OPERATION_ON_EVENT                                        = 7;
    int OPERATION_ON_EVENT_WITH_RELATED                           = 8;
    int OPERATION_ON_DOCUMENT_DELETED                             = 9;
    int OPERATION_ON_CASE_FOLDER_PROPERTIES_UPDATED_BY_FOLDER_BO  = 10;
    /**
     * Codes run consecutively from 1; a new operation should take the next unused value, 12.
     */
    int OPERATION_ON_DOCUMENT_FILED_INTO_CASEFOLDER_BY_FOLDER_ID  = 11;

}
