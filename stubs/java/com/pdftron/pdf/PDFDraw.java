// Stand-in for the PDF renderer library's PDFDraw: draws a page's crop box into an Android
// Bitmap with Apache PDFBox's PDFRenderer. Not the vendor's code.
package com.pdftron.pdf;

import android.graphics.Bitmap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.rendering.PDFRenderer;

import com.pdftron.common.PDFNetException;

public class PDFDraw {

    private double dpi = 72;
    private int imageWidth;
    private int imageHeight;
    private ErrorReportProc errorProc;
    private Object errorData;

    public PDFDraw() throws PDFNetException {
    }

    /** Used only while no image size is set. */
    public void setDPI(double dpi) {
        this.dpi = dpi;
    }

    /** The output size in pixels; the crop box is stretched to fill it. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setErrorReportProc(ErrorReportProc proc, Object userData) {
        errorProc = proc;
        errorData = userData;
    }

    public Bitmap getBitmap(Page page) throws PDFNetException {
        double pointsWide = page.getPageWidth();
        double pointsHigh = page.getPageHeight();
        int width = imageWidth > 0 ? imageWidth : (int) Math.round(pointsWide * dpi / 72);
        int height = imageHeight > 0 ? imageHeight : (int) Math.round(pointsHigh * dpi / 72);
        if (width <= 0 || height <= 0) {
            throw new PDFNetException("Empty image size " + width + "x" + height);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, width, height);
            new PDFRenderer(page.document).renderPageToGraphics(page.index, graphics,
                    (float) (width / pointsWide), (float) (height / pointsHigh));
        } catch (IOException e) {
            if (errorProc != null) {
                errorProc.reportError(String.valueOf(e.getMessage()), errorData);
            }
            throw new PDFNetException("Cannot draw page " + (page.index + 1), e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * An empty body in this stub, which holds nothing to free; in the library, destroy releases
     * the native resources behind the draw object.
     */
    public void destroy() {
    }
}
