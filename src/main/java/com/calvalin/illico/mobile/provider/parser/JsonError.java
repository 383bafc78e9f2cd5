/*
 * Error block of a response header; its code and message keep their placeholder defaults whenever
 * the JSON omits them.
 */
package com.calvalin.illico.mobile.provider.parser;

public class JsonError {

    private String code = "<unknown_error_code>";
    private String message = "<no_detail_message>";

    public JsonError() {
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
