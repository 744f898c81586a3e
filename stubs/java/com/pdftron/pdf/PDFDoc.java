// Stand-in for the PDF renderer library's PDFDoc: opens a PDF file with Apache PDFBox. A file
// that needs a password stays locked until initStdSecurityHandler gets the right one.
// Not the vendor's code.
package com.pdftron.pdf;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import com.pdftron.common.PDFNetException;

public class PDFDoc {

    private final File file;
    private PDDocument document;

    public PDFDoc(String path) throws PDFNetException {
        file = new File(path);
        if (!file.isFile()) {
            throw new PDFNetException("No such file: " + path);
        }
        try {
            document = PDDocument.load(file);
        } catch (InvalidPasswordException e) {
            document = null;
        } catch (IOException e) {
            throw new PDFNetException("Cannot open " + path, e);
        }
    }

    /** Opens a locked document with the password; returns whether the document is open. */
    public boolean initStdSecurityHandler(String password) throws PDFNetException {
        if (document != null) {
            return true;
        }
        try {
            document = PDDocument.load(file, password);
            return true;
        } catch (InvalidPasswordException e) {
            return false;
        } catch (IOException e) {
            throw new PDFNetException("Cannot open " + file, e);
        }
    }

    /** Non-null once the document is open; null while it is locked by a password. */
    public Object getSecurityHandler() {
        return document;
    }

    /** Page numbers start at 1. */
    public Page getPage(int pageNumber) throws PDFNetException {
        if (document == null) {
            throw new PDFNetException("Document is locked");
        }
        if (pageNumber < 1 || pageNumber > document.getNumberOfPages()) {
            throw new PDFNetException("No page " + pageNumber);
        }
        return new Page(document, pageNumber - 1);
    }

    /** No-op: callers already serialise drawing on the document. */
    public void lockRead() {
    }

    public void unlockRead() {
    }

    public void close() throws IOException {
        if (document != null) {
            document.close();
        }
    }
}
