// Stand-in for the PDF renderer library's PDFNetException: the checked error of every
// document call. Not the vendor's code.
package com.pdftron.common;

public class PDFNetException extends Exception {

    public PDFNetException(String message) {
        super(message);
    }

    public PDFNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
