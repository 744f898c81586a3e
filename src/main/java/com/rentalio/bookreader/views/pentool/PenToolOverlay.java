/*
 * Draws and edits freehand pen strokes and protractor angle marks over one page of a reader view.
 * Touch events reach handlePenTouch through handleTouch only while enabled. In draw mode each
 * gesture builds a PentoolVO from points divided by the zoom scale and adds it to the page's pen
 * collection. In delete mode a tap toggles the hit stroke in the selection list held by
 * GlobalDataManager. drawOverlay multiplies stored points back by the zoom scale, draws
 * protractors with angle labels and then strokes, and while strokes are selected in delete mode it
 * starts a timer whose handler steps the dash phase and invalidates the view.
 */
package com.rentalio.bookreader.views.pentool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.bookreader.utils.DialogUtils2;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PenToolOverlay implements IDestroyable
{
	private Context context;

	private View view;
	private boolean active;

	/**
	 * The stroke built by the current draw gesture; set on ACTION_DOWN and read by MOVE and UP, so
	 * those events assume a preceding DOWN outside delete mode.
	 */
	private PentoolVO currentStroke;

	/**
	 * Created lazily by startRefreshTimer and reset to null when the task sees delete mode end or
	 * on destroy; null means no animation is running.
	 */
	private Timer refreshTimer;

	/**
	 * Factor between stored page coordinates and view pixels: touches are divided by it and stored
	 * points are multiplied by it when drawn. With 2.0, a touch at (300, 500) is stored as (150,
	 * 250) and drawn back at (300, 500); the int cast means x 301 is stored as 150 and redrawn at
	 * 300.
	 */
	private float zoomScale = 1.0f;

	private RefreshTask refreshTask;
	/**
	 * Offset in pixels for the selection border dash, passed negated to DashPathEffect and stepped
	 * by animationHandler.
	 */
	private float dashPhase = 0.0f;
	private Paint linePaint;

	private Paint textPaint;

	private float defaultStrokeWidth = 2.02f;

	private float pendingOffset = 0;
	private PDFPage currentPage;

	int penState = 1;
	/**
	 * Scratch values for the protractor being drawn; overwritten on every loop pass, so afterwards
	 * they hold only the last protractor's angles.
	 */
	private float startAngle;
	private float rawStartAngle;
	private float sweepAngle;
	private float rawEndAngle;

	/**
	 * Style applied to new strokes, refreshed from GlobalDataManager on each ACTION_DOWN.
	 */
	private int penThickness = 24;
	private String penColor = "010002";
	private int selectionColor = Color.RED;

	/**
	 * Page whose protractor and pen collections are drawn and edited; setPage points this and
	 * currentPage at the same object.
	 */
	private PDFPage page = new PDFPage();
	private int displayDegree = 0;

	public PenToolOverlay(Context context)
	{
		this.context = context;
	}

	public void setView(View view)
	{
		this.view = view;
	}

	public void setPage(PDFPage page)
	{
		this.currentPage = page;
		this.page = page;
	}

	public void enable()
	{
		active = true;
	}

	public void disable()
	{
		active = false;
	}

	/**
	 * Returns false while disabled so the event falls through to other handlers; when active every
	 * event is consumed, whatever its action.
	 */
	public boolean handleTouch(MotionEvent event)
	{
		if (!active)
			return false;
		handlePenTouch(event);

		return true;
	}

	public void drawOverlay(Canvas c)
	{
		synchronized (c)
		{
			if (c != null && page.getProtractorCollection() != null && !GlobalDataManager.getInstance()
					.isZoomInProgress())
			{
				// Protractor data

				if (page.getProtractorCollection().size() > 0)
				{
					for (int i = 0; i < page.getProtractorCollection().size(); i++)
					{
						PentoolVO pvo = page.getProtractorCollection().get(i);
						// Only protractor entries are drawn here: entries in mode D and entries
						// flagged as pen strokes are skipped.
						if (!"D".equals(pvo.getMode()) && !pvo.ismPentool())
						{
							// Point 0 is the vertex and points 1 and 3 end the two arms; point 2
							// is not read, and entries without exactly four points are skipped.
							if (pvo.getPointarray() != null && pvo.getPointarray().size() == 4)
							{
								linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
								linePaint.setStrokeWidth(4);
								linePaint.setPathEffect(null);
								linePaint.setColor(Color.RED);
								linePaint.setStyle(Paint.Style.STROKE);
								linePaint.setAntiAlias(true);

								textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
								textPaint.setStrokeWidth(4);
								textPaint.setColor(Color.RED);
								textPaint.setTextSize(35);

								linePaint.setAntiAlias(true);
								float xc = pvo.getPointarray().get(0).x * getZoomScale();
								float yc = pvo.getPointarray().get(0).y * getZoomScale();

								float x1 = pvo.getPointarray().get(1).x * getZoomScale();
								float y1 = pvo.getPointarray().get(1).y * getZoomScale();

								float x3 = pvo.getPointarray().get(3).x * getZoomScale();
								float y3 = pvo.getPointarray().get(3).y * getZoomScale();

								// The arc sits in a square of half side 40, scaled by zoom, around
								// the vertex; ctrlX is its left edge and also a label fallback
								// position.
								float size = 40 * zoomScale;
								float ctrlX = xc - size;

								// The constant converts atan2's radians to degrees; since screen y
								// grows downward, a positive angle means the arm points below the
								// vertex.
								startAngle = (float) (57.29577951308232 * Math
										.atan2((double) (y1 - yc), (double) (x1 - xc)));
								sweepAngle = (float) (57.29577951308232 * Math
										.atan2((double) (y3 - yc), (double) (x3 - xc)));

								rawStartAngle = (float) (57.29577951308232 * Math
										.atan2((double) (y1 - yc), (double) (x1 - xc)));
								rawEndAngle = (float) (57.29577951308232 * Math
										.atan2((double) (y3 - yc), (double) (x3 - xc)));

								RectF oval = new RectF(ctrlX, yc - size, xc + size, yc + size);
								// Turns the end angle into a sweep relative to the start and
								// forces both negative. Example: arms at 90 and 0 degrees give
								// sweep 0 - 90 = -90 and start 90 - 360 = -270, so the arc runs
								// from -270 through -90 and the label reads 90. When the start
								// angle is exactly 0 the end angle is used as the sweep directly.
								if (startAngle != 0.0f)
									sweepAngle = sweepAngle - startAngle;
								if (sweepAngle > 0)
									sweepAngle = -360f + sweepAngle;
								if (startAngle > 0f)
									startAngle = -360f + startAngle;
								c.drawLine(xc, yc, x1, y1, linePaint);
								c.drawLine(xc, yc, x3, y3, linePaint);

								Path p = new Path();
								p.addArc(oval, startAngle, sweepAngle);
								// The point halfway along the arc's measured length anchors the
								// degree label.
								PathMeasure pm = new PathMeasure(p, false);
								float midValues[] = { 0, 0 };
								pm.getPosTan(pm.getLength() * 0.5f, midValues, null);
								// A sweep that truncates to zero is drawn as -359 so coincident
								// arms still show a nearly full circle; the midpoint was already
								// taken from the zero-length arc.
								int value = ((int) sweepAngle) * -1;
								if (value == 0)
									sweepAngle = -359;
								c.drawArc(oval, startAngle, sweepAngle, false, linePaint);

								try
								{
									// A nonzero displayDegree from the tool's JSON replaces the
									// computed angle in the label; an empty or {} value means
									// none.
									if (pvo.getmToolData() != null && !pvo.getmToolData().isEmpty()
											&& !pvo.getmToolData().equalsIgnoreCase("{}"))
									{
										JSONObject obj = new JSONObject(pvo.getmToolData());
										// Any failure here, such as malformed JSON, a missing key
										// or a value that is not an Integer, lands in the catch,
										// which labels the computed sweep instead.
										displayDegree = (Integer) obj.get("displayDegree");
									}
									else
									{
										displayDegree = 0;
									}

									if (displayDegree != 0)
									{
										// Label placement: below the midpoint by half the oval
										// size when both arms point below the vertex, at the
										// midpoint when rawEndAngle is not positive, and shifted
										// left by the oval size otherwise.
										if (rawStartAngle > 0 && rawEndAngle > 0)
											c.drawText(displayDegree + "\u00B0", midValues[0],
													midValues[1] + size / 2f, textPaint);
										else if ((rawStartAngle != 0f && rawStartAngle == 0f)
												|| !(rawEndAngle > 0))
										{
											// Falls back to the oval's left edge at vertex height
											// when the measured midpoint is the origin.
											if (midValues[0] == 0 && midValues[1] == 0)
												c.drawText(displayDegree + "\u00B0", ctrlX, yc, textPaint);
											else
												c.drawText(displayDegree + "\u00B0", midValues[0],
														midValues[1], textPaint);
										}
										else
											c.drawText(displayDegree + "\u00B0", midValues[0] - size,
													midValues[1], textPaint);
									}
									else
									{
										// The label is the sweep truncated to int and negated, so
										// -90.7 shows as 90.
										if (rawStartAngle > 0 && rawEndAngle > 0)
											c.drawText(Math.round(((int) sweepAngle) * -1) + "\u00B0",
													midValues[0], midValues[1] + size / 2f, textPaint);
										else if ((rawStartAngle != 0f && rawStartAngle == 0f)
												|| !(rawEndAngle > 0))
											c.drawText(Math.round(((int) sweepAngle) * -1) + "\u00B0",
													midValues[0], midValues[1], textPaint);
										else
											c.drawText(Math.round(((int) sweepAngle) * -1) + "\u00B0",
													midValues[0] - size, midValues[1], textPaint);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									if (rawStartAngle > 0 && rawEndAngle > 0)
										c.drawText(Math.round(-1 * ((int) sweepAngle)) + "\u00B0",
												midValues[0], midValues[1] + size / 2f, textPaint);
									else if ((rawStartAngle != 0f && rawStartAngle == 0f)
											|| !(rawEndAngle > 0))
										c.drawText(Math.round(-1 * ((int) sweepAngle)) + "\u00B0",
												midValues[0], midValues[1], textPaint);
									else
										c.drawText(Math.round(-1 * ((int) sweepAngle)) + "\u00B0",
												midValues[0] - size, midValues[1], textPaint);
								}

							}
						}
					}
				}
			}

			// PenTool data
			if (c != null && page.getPenColl() != null && !GlobalDataManager.getInstance().isZoomInProgress())
			{
				if (page.getPenColl().size() > 0)
				{
					for (int i = 0; i < page.getPenColl().size(); i++)
					{

						PentoolVO pvo = page.getPenColl().get(i);
						if (!"D".equals(pvo.getMode()))
						{

							// Stored points are scaled into view pixels with a matrix; rect, the
							// scaled bounds, later frames the selection border.
							Path p = pvo.arrayToPath(pvo.getPointarray());
							Path temp = new Path();
							Matrix m = new Matrix();
							m.setScale(zoomScale, zoomScale);
							temp.addPath(p, m);
							RectF rect = new RectF();
							temp.computeBounds(rect, true);

							Paint paint = new Paint();
							paint.setStyle(Paint.Style.STROKE);
							paint.setStrokeJoin(Paint.Join.ROUND); // set the
																	// join of
																	// the
																	// Path to
																	// round
							paint.setStrokeCap(Paint.Cap.ROUND); // set the Cap
																	// for the
																	// paint
							paint.setAntiAlias(true); // set Anti-Alias to true
							paint.setDither(true);
							paint.setStrokeWidth(pvo.getThickness());

							try
							{
								// Colors are accepted with or without a leading #; an unparsable
								// value falls back to the default pen color.
								if (pvo.getColor().contains("#"))
									paint.setColor(Color.parseColor(pvo.getColor()));
								else
									paint.setColor(Color.parseColor("#" + pvo.getColor()));
							}
							catch (Exception e)
							{
								paint.setColor(Color.parseColor("#" + "010002"));
							}

							// In review mode a stroke is drawn at any point count, but only when
							// the page's folio matches the current page's.
							if (GlobalDataManager.getInstance().isReviewMode())
							{
								if (page.getFolioID().equals(currentPage.getFolioID()))
									c.drawPath(temp, paint); // draw the Path
							}
							else
							{
								// Outside review mode only strokes with at least 8 points are
								// drawn. A stroke still being drawn stays hidden until it reaches
								// that count.
								if (pvo.getPointarray().size() >= 8)
								{
									c.drawPath(temp, paint);
								}
							}

							// Each selected stroke gets a dashed border over its own rendering,
							// using the same Paint reconfigured after the stroke was drawn.
							if (GlobalDataManager.getInstance()
									.isInPenDeleteMode() && GlobalDataManager.getInstance()
									.getSelectedPenPathVos()
									.size() > 0)
							{
								for (PentoolVO selectedPentoolVo : GlobalDataManager
										.getInstance()
										.getSelectedPenPathVos())
								{
									// Selection is matched with equals, so PentoolVO's equality
									// decides which stroke is framed.
									if (selectedPentoolVo.equals(pvo))
									{
										paint.setColor(selectionColor);
										paint.setStrokeWidth(context.getResources()
												.getDimension(R.dimen.pentool_selected_border_stroke_width));
										paint.setStyle(Paint.Style.STROKE);
										paint.setPathEffect(new DashPathEffect(
												new float[] {
														context.getResources()
																.getDimension(R.dimen.pentool_selected_border_size),
														context.getResources()
																.getDimension(R.dimen.pentool_selected_border_size),
														context.getResources()
																.getDimension(R.dimen.pentool_selected_border_size),
														context.getResources()
																.getDimension(R.dimen.pentool_selected_border_size), },
												-dashPhase));
										RectF canvasRect = new RectF();

										float diffUnit;

										// The border is pushed outward by a margin chosen from the
										// medium pen size: above 12 gives 13, above 3 gives 8,
										// else 3. With size 10 and bounds from x 100 to 200, the
										// border runs from 92 to 208.
										if (GlobalDataManager.getInstance().getMediumPenSize() > 12)
											diffUnit = 0f + 13;
										else if (GlobalDataManager.getInstance().getMediumPenSize() > 3)
											diffUnit = 0f + 8;
										else
											diffUnit = 0f + 3;

										canvasRect.bottom = rect.bottom + diffUnit;
										canvasRect.left = rect.left - diffUnit;
										canvasRect.right = rect.right + diffUnit;
										canvasRect.top = rect.top - diffUnit;

										// The rectangle is drawn only in review mode with the new
										// teacher review mode off; the paint is configured in
										// every case.
										if (GlobalDataManager.getInstance()
												.isReviewMode() && !GlobalDataManager.getInstance()
												.isNewTeacherReviewModeOn())
										{
											c.drawRect(canvasRect, paint);
										}
									}
								}
								// Reached on every frame with a selection in delete mode;
								// startRefreshTimer creates a timer only when none exists.
								startRefreshTimer();
							}

						}
					}
				}
			}

		}
	}

	private void handlePenTouch(MotionEvent event)
	{

		Point p = new Point();
		// getAction is not masked, so secondary-pointer events carry index bits and match none of
		// the cases.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN :
				setPenColor(GlobalDataManager.getInstance().getPenColor());
				setPenThickness(GlobalDataManager.getInstance().getPenSize());

				// Draw mode starts a new stroke; delete mode instead hit-tests the tap against
				// existing strokes.
				if (!GlobalDataManager.getInstance().isInPenDeleteMode())
				{

					currentStroke = new PentoolVO();
					if (GlobalDataManager.getInstance().isReviewMode())
						currentStroke.setIsSubmitted(true);
					else
						currentStroke.setIsSubmitted(false);
					currentStroke.setCreatedbyME(true);
					p.set((int) (event.getX() / zoomScale), (int) (event.getY() / zoomScale));
					currentStroke.setMode("N");
					currentStroke.addPointsToPointArray(p);
					currentStroke.setColor(penColor);
					currentStroke.setThickness(penThickness);
					currentStroke.setPageId(page.getPageID() + "");
					currentStroke.setFolioID(page.getPageID() + "");
					
					// The stroke joins the page's collection at once so it renders while being
					// drawn; in review mode only when both folio IDs are known and equal.
					if (GlobalDataManager.getInstance().isReviewMode())
					{
						if(page.getFolioID() !=null && currentPage.getFolioID() != null) {
							if (page.getFolioID().equals(currentPage.getFolioID()))
								page.getPenColl().add(currentStroke);
						}
					}
					else
					{
						if (page.getPenColl() != null)
							page.getPenColl().add(currentStroke);
					}

				}
				else
				{
					// New teacher review mode lets only strokes created here be selected.
					if (SDKManager.getInstance().isNewTeacherReviewModeOn())
					{
						for (int j = 0; j < page.getPenColl().size(); j++)
						{
							PentoolVO vo = page.getPenColl().get(j);
							if (vo.isCreatedbyME())
							{
								Path p1 = vo.arrayToPath(vo.getPointarray());
								RectF r = new RectF();
								// The tap is unscaled to compare with each stroke's unscaled
								// bounding box; the first box containing it toggles that stroke
								// and the loop breaks, so one tap affects at most one stroke.
								Point p2 = new Point((int) (event.getX() / getZoomScale()),
										(int) (event.getY() / getZoomScale()));
								p1.computeBounds(r, true);
								if (!r.contains(p2.x, p2.y))
									continue;

								if (!GlobalDataManager.getInstance().getSelectedPenPathVos()
										.contains(vo))
								{
									// When this resource flag is set, selecting also broadcasts
									// the stroke to pen selection listeners; removing a stroke
									// from the selection broadcasts nothing.
									if (context.getResources().getBoolean(R.bool.pentool_delete_automatically))
									{
										GlobalDataManager.getInstance().getSelectedPenPathVos()
												.add(vo);
										GlobalDataManager.getInstance().broadcastPenSelectedListner(vo);
									}
									else
										GlobalDataManager.getInstance().getSelectedPenPathVos()
												.add(vo);
								}
								else
								{
									GlobalDataManager.getInstance().getSelectedPenPathVos()
											.remove(vo);
								}
								break;

							}
						}

					}
					else
					{
						for (int j = 0; j < page.getPenColl().size(); j++)
						{

							PentoolVO vo = page.getPenColl().get(j);

							// In review mode any stroke can be toggled while the folio IDs match;
							// otherwise only strokes created here, and the loop keeps scanning
							// past strokes whose box misses the tap.
							if (GlobalDataManager.getInstance().isReviewMode())
							{
								if (page.getFolioID().equals(currentPage.getFolioID()))
								{
									Path p1 = vo.arrayToPath(vo.getPointarray());
									RectF r = new RectF();
									Point p2 = new Point(
											(int) (event.getX() / getZoomScale()),
											(int) (event.getY() / getZoomScale()));
									p1.computeBounds(r, true);
									if (!r.contains(p2.x, p2.y))
										continue;

									if (!GlobalDataManager.getInstance().getSelectedPenPathVos()
											.contains(vo))
									{
										GlobalDataManager.getInstance().getSelectedPenPathVos()
												.add(vo);
									}
									else
									{
										GlobalDataManager.getInstance().getSelectedPenPathVos()
												.remove(vo);
									}
									break;
								}
							}
							else if (vo.isCreatedbyME())
							{
								Path p1 = vo.arrayToPath(vo.getPointarray());
								RectF r = new RectF();
								Point p2 = new Point((int) (event.getX() / getZoomScale()),
										(int) (event.getY() / getZoomScale()));
								p1.computeBounds(r, true);
								if (!r.contains(p2.x, p2.y))
									continue;

								if (!GlobalDataManager.getInstance().getSelectedPenPathVos()
										.contains(vo))
								{
									boolean isClassAssociated = GlobalDataManager.getInstance()
											.isClassAssociated();
									// A submitted stroke cannot be selected while a class is
									// associated; an error dialog is shown instead, and the stroke
									// is added only when no class is associated.
									if (vo.isSubmitted())
									{
										if (isClassAssociated)
										{
											DialogUtils2.showMessageDialog(new View(context), 0, context, "",
													context.getString(R.string.submitted_pentool_error),
													null);
										}
										else
										{
											GlobalDataManager.getInstance().getSelectedPenPathVos()
													.add(vo);
										}
									}
									else
									{
										if (context.getResources().getBoolean(R.bool.pentool_delete_automatically))
										{
											GlobalDataManager.getInstance().getSelectedPenPathVos()
													.add(vo);
											GlobalDataManager.getInstance().broadcastPenSelectedListner(vo);
										}
										else
											GlobalDataManager.getInstance().getSelectedPenPathVos()
													.add(vo);
									}
								}
								else
								{
									GlobalDataManager.getInstance().getSelectedPenPathVos()
											.remove(vo);
								}
								break;
							}
						}
					}
					// The view is handed to GlobalDataManager and redrawn so the selection border
					// reflects the toggle.
					GlobalDataManager.getInstance().setView(view);
					view.invalidate();
				}

				break;
			case MotionEvent.ACTION_UP :
				if (!GlobalDataManager.getInstance().isInPenDeleteMode())
				{
					currentStroke.setDateTime(Utils.getDateTime());
					// Strokes under 8 points are only logged, not broadcast, though they stay in
					// the page's pen collection from ACTION_DOWN and remain hidden outside review
					// mode.
					if (currentStroke.getPointarray().size() < 8)
					{
						Log.d("savePenData less than 2", "" +
								currentStroke.getPointarray().size());
					}
					else
					{
						currentStroke.setPageId(page.getPageID() + "");
						// The folio ID set at ACTION_DOWN from the page ID is replaced here with
						// the page's folio ID.
						currentStroke.setFolioID(page.getFolioID());
						Path p1 = currentStroke.arrayToPath(currentStroke.getPointarray());
						RectF r = new RectF();
						p1.computeBounds(r, true);
						// Area is width times height of the unscaled points' bounding box: a 40 by
						// 25 box gives 1000.
						currentStroke.setPentoolPathArea(r.width() * r.height());
						notifyPenDrawn();
					}
					view.invalidate();
				}

				break;
			case MotionEvent.ACTION_MOVE :
				if (!GlobalDataManager.getInstance().isInPenDeleteMode())
				{
					Point p1 = new Point();
					p1.set((int) (event.getX() / zoomScale), (int) (event.getY() / zoomScale));
					// Points are appended in unzoomed coordinates, which needs a currentStroke
					// from an earlier ACTION_DOWN.
					currentStroke.addPointsToPointArray(p1);
					view.invalidate();
				}
				break;
		}
	}

	private void notifyPenDrawn()
	{
		// Listeners get the finished stroke through GlobalDataManager; nothing is sent without a
		// stroke or its point array.
		if (currentStroke != null && currentStroke.getPointarray() != null)
		{
			Log.d("savePenData",
					"" + currentStroke.getPointarray().size());
			GlobalDataManager.getInstance().broadcastPenDrawListner(currentStroke);
		}

	}

	@Override
	public void destroy()
	{
		// State is cleared and the refresh timer is cancelled.
		active = false;
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
			refreshTask = null;
		}
		// Pending phase messages are dropped so no invalidation from the animation follows
		// destroy.
		animationHandler.removeCallbacksAndMessages(null);

		currentStroke = null;
		currentPage = null;
		if(view != null) {
			view.invalidate();
		}
		page = null;

	}

	// Cycles the dash phase of the selection border to animate it
	Handler animationHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// The phase runs 0, 4, 8, 12, 0.
			if (dashPhase == 0)
				dashPhase = 4;
			else if (dashPhase == 4)
				dashPhase = 8;
			else if (dashPhase == 8)
				dashPhase = 12;
			else if (dashPhase == 12)
				dashPhase = 0;
			if (view != null)
			{
				view.invalidate();
			}
		}
	};
	/**
	 * Ticks every 100 ms starting at once; with four phase steps the dash pattern repeats every
	 * 400 ms.
	 */
	private void startRefreshTimer()
	{
		if (refreshTimer == null)
		{
			refreshTask = new RefreshTask();
			this.refreshTimer = new Timer();
			this.refreshTimer.schedule(refreshTask, 0, 100);
		}
	}
	/**
	 * Runs on the Timer's background thread, so it only posts to animationHandler, which changes
	 * the phase and invalidates on the Looper thread it was created on.
	 */
	class RefreshTask extends TimerTask
	{

		@Override
		public void run()
		{
			// Once delete mode ends the timer cancels itself and clears both fields, so the next
			// selection starts a fresh one; this last tick still posts one phase step.
			if (!GlobalDataManager.getInstance()
					.isInPenDeleteMode())
			{
				refreshTimer.cancel();
				refreshTimer.purge();
				refreshTimer = null;
				refreshTask = null;
			}

			animationHandler.sendEmptyMessage(0);
		}
	}

	public void setPenColor(String penColor)
	{
		this.penColor = penColor;
	}

	public float getZoomScale()
	{
		return zoomScale;
	}

	/**
	 * A new scale applies at once to drawing and touch mapping; stored points are not rescaled.
	 */
	public void setZoomScale(float zoomScale)
	{
		this.zoomScale = zoomScale;
	}

	public void setPenThickness(int penThickness)
	{
		this.penThickness = penThickness;
	}
}
