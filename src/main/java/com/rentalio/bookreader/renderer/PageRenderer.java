/*
 * Opens a PDF with PDFTron, unlocks it with the given password and publishes the document to
 * GlobalDataManager, then renders rectangular pieces of its pages to bitmaps on request. Each
 * render holds both the object's monitor and PDFTron's read lock on the shared document. While it
 * draws, the page's crop box is set to the requested region, and afterwards the crop box is reset
 * to the media box. Open and password failures surface as PdfRenderException, and rendering
 * failures return null.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.ErrorReportProc;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;

public class PageRenderer {
	PDFDoc pdfDoc;
	private Context context;

	public PageRenderer(Context context, String bookPath, String password) throws PdfRenderException {

		this.context = context;
		try {
			pdfDoc = new PDFDoc(bookPath);
		} catch (PDFNetException e1) {

			e1.printStackTrace();
			throw new PdfRenderException("doc_open_exception");
		} catch (Exception e) {

			e.printStackTrace();
			throw new PdfRenderException("doc_open_exception");

		}

		// If neither the full password nor its first 20 characters sets a security handler, the
		// document is still published; only a PDFNetException aborts.
		if (pdfDoc != null) {
			try {
				pdfDoc.initStdSecurityHandler(password);
				if (pdfDoc.getSecurityHandler() == null) {
					System.out.println("Long password failed too.");
					// Retry with the password cut to at most 20 characters
					final String short_password = password.length() > 20 ? password.substring(0, 20) : password;
					pdfDoc.initStdSecurityHandler(short_password);
					if (pdfDoc.getSecurityHandler() == null) {
						System.out.println("Short password failed too.");
					} else {
						System.out.println("Short password passed.");
					}
				}
				GlobalDataManager.getInstance().setPDFDoc(pdfDoc);

			} catch (PDFNetException e) {
				e.printStackTrace();
				try {
					pdfDoc.close();
				} catch (Exception ce) {
					ce.printStackTrace();
				}
				// The document is closed before throwing, so a failed unlock doesn't leave it
				// open.
				throw new PdfRenderException("doc_password_validation");

			}
		}

	}

	/**
	 * Returns null when the document or page is missing, when drawing runs out of memory, or when
	 * any exception is thrown.
	 */
	public Bitmap renderBitmap(int page, int pdfW, int pdfH, int excisionX, int excisionY, int excisionW, int excisionH,
			float currentScale) {

		// Callers pass zero-based indexes and PDFTron numbers pages from 1, so index 0 draws page
		// 1.
		page = page + 1;
		Bitmap mBitmap = null;
		try {
			SDKManager.getInstance().setCurrentScale(currentScale);
			if (pdfDoc != null) {
				// The monitor serialises renders that go through this object, and lockRead guards
				// other PDFTron readers; unlockRead runs in finally.
				synchronized (pdfDoc) {
					pdfDoc.lockRead();
					try {

					Page pdf_page;
					pdf_page = pdfDoc.getPage(page);

					if (pdf_page != null) {
						Rect mediabox = pdf_page.getMediaBox();

						PDFDraw pdfDraw = null;
						try {
							pdfDraw = new PDFDraw();
						} catch (PDFNetException e1) {
							Log.d("PDF TRON CRASH", "PdfDraw Crash ");
							e1.printStackTrace();
						}
						context.getResources().getDisplayMetrics();
						pdfDraw.setDPI(10.0);

						// The output bitmap is excisionW by excisionH pixels, whatever region is
						// cropped.
						pdfDraw.setImageSize(excisionW, excisionH);
						// Log errors reported while drawing
						pdfDraw.setErrorReportProc(new ErrorReportProc() {
							@Override
							public void reportError(String message, Object user_data) {
								Log.e("PDFTron PDFDraw Error", message);
							}
						}, null);

						// Screen offsets divided by the scale give PDF units, with y flipped
						// because PDF y grows upward. For example, scale 2, a 600x800 media box at
						// 0,0 and an excision at 100,200 sized 300x400 give x 50 to 200 and y 700
						// to 500.
						double start_x = (excisionX / currentScale) + mediabox.getX1();
						double start_y = mediabox.getHeight() - (excisionY / currentScale);
						double end_x = start_x + (excisionW / currentScale);
						double end_y = start_y - excisionH / currentScale + mediabox.getY1();
						Rect cropbox = new Rect(start_x, start_y + mediabox.getY1(), end_x, end_y);

						pdf_page.setCropBox(cropbox);
						try {
							System.gc();
							mBitmap = pdfDraw.getBitmap(pdf_page);
						} catch (OutOfMemoryError e) {
							Log.d("PDF TRON CRASH", "Bitmap crash ");
							// The inner finally still resets the crop box and destroys the draw
							// object, and the outer finally unlocks the document.
							return null;
						} finally {
							pdf_page.setCropBox(mediabox);
							pdfDraw.destroy();
						}
					}
					} finally {
						pdfDoc.unlockRead();
					}
				}
			}
			return mBitmap;

		} catch (PDFNetException e) {
			e.printStackTrace();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
