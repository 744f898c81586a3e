// Stand-in for the PDF renderer library's ErrorReportProc: the callback PDFDraw reports drawing
// errors to. Not the vendor's code.
package com.pdftron.pdf;

public interface ErrorReportProc {

    void reportError(String message, Object userData);
}
