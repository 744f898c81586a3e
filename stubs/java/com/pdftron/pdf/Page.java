// Stand-in for the PDF renderer library's Page: one page of a PDFDoc, backed by an Apache PDFBox
// PDPage. Not the vendor's code.
package com.pdftron.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Page {

    final PDDocument document;
    final int index;
    final PDPage pdPage;

    Page(PDDocument document, int index) {
        this.document = document;
        this.index = index;
        this.pdPage = document.getPage(index);
    }

    public Rect getMediaBox() {
        PDRectangle box = pdPage.getMediaBox();
        return new Rect(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
    }

    /** The crop box is the region PDFDraw draws. */
    public void setCropBox(Rect box) {
        pdPage.setCropBox(new PDRectangle((float) Math.min(box.x1, box.x2), (float) Math.min(box.y1, box.y2),
                (float) Math.abs(box.x2 - box.x1), (float) Math.abs(box.y2 - box.y1)));
    }

    /** Width in points of the crop box as shown, that is after the page's rotation. */
    public double getPageWidth() {
        return isTurned() ? pdPage.getCropBox().getHeight() : pdPage.getCropBox().getWidth();
    }

    /** Height in points of the crop box as shown, that is after the page's rotation. */
    public double getPageHeight() {
        return isTurned() ? pdPage.getCropBox().getWidth() : pdPage.getCropBox().getHeight();
    }

    private boolean isTurned() {
        return pdPage.getRotation() % 180 != 0;
    }
}
