package com.obteria.media;

/**
 * Exceptions from ActiveCloak SDK.
 *
 *
 */
public class ActiveCloakException extends Exception {

    private static final long serialVersionUID = -62569502360332629L;
    private int result;
    private int internalCode;

    /**
     * Constructs an instance with the specified result code.
     * @param result the result code in ActiveCloakResult
     */
    public ActiveCloakException(int result) {
        this.result = result;
    }

    public ActiveCloakException(int result, String message) {
        super(message);
        this.result = result;
    }

    // Parses the result and internal codes from a message of the form "Result: xxx ErrorCode: yyy"
    public ActiveCloakException(String message) {
        super(message);
        final String RESULT_TAG = "Result:";
        final String ERRORCODE_TAG = "ErrorCode:";
        int nTagIndx = message.indexOf(RESULT_TAG);
        int eCodeIndx = message.indexOf(ERRORCODE_TAG);

        if (nTagIndx >= 0) {
            // Unparseable numbers are ignored and the field stays 0. If "ErrorCode:" comes before
            // "Result:", substring throws and the exception is swallowed here.
            try {
                if (eCodeIndx >= 0) {
                    // The result text ends where "ErrorCode:" begins, so the tag order "Result:"
                    // then "ErrorCode:" is expected.
                    result = Integer.parseInt(message.substring(nTagIndx + RESULT_TAG.length(), eCodeIndx).trim());
                } else {
                    result = Integer.parseInt(message.substring(nTagIndx + RESULT_TAG.length()).trim());
                }
            } catch (Exception e) {

            }
        }
        if (eCodeIndx >= 0) {
            try {
                // The code is read to the end of the message, so any trailing text makes parsing
                // fail and internalCode stays 0.
                internalCode = Integer.parseInt(message.substring(eCodeIndx + ERRORCODE_TAG.length()).trim());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Gets the error code representing the exception
     * @return the error code representing the exception
     */
    public int getInternalCode() {
        return internalCode;
    }

    /**
     * Gets the result code representing the exception in ActiveCloakResult
     * @return the result code representing the exception
     */
    public int getResult() {
        return result;
    }
}
