/*
 * Prints a single calendar event as a PDF through the Android print framework. Each time print
 * settings change, onLayout replaces the PrintedPdfDocument and calls computePageCount, which
 * builds a StaticLayout for each event field and slices the description across pages into
 * pageLayouts. onWrite then draws each requested page with drawPage from those shared layouts,
 * streams the PDF to the descriptor and drops the document and most layouts, so onLayout must run
 * again before another write. Page 0 holds the title, an icon, a divider, the labelled fields and
 * the first description slice; later pages hold only description slices.
 */
package com.htc.calendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.htc.calendar.EventData;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.util.calendar.EventRecurrenceUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class CalPrintDocumentAdapter extends PrintDocumentAdapter {
	
	private static final boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
	private static final String LOG_TAG = "CalPrintDocumentAdapter";
	private Context context = null;
	/**
	 * Replaced on every onLayout and set to null after a finished or cancelled write; onWrite
	 * treats null as nothing to write and reports cancellation.
	 */
	private PrintedPdfDocument pdfDocument = null;
	
	/**
	 * Event start and end times passed to DateUtils and the recurrence helper; -1 until the
	 * constructor sets them.
	 */
	private long startMillis = -1;
	private long endMillis = -1;
	//for print result information
	private int pageCount = 0;
	/**
	 * Width and height of the page content rect, set by computePageCount from the current
	 * document.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;
    /**
     * Margins in PDF page units, where the PrintedPdfDocument canvas uses 1/72 inch, so 54 is
     * three quarters of an inch.
     */
    private int sideMargin = 54;
    private int topMargin = 54;
    private EventData eventData = null;
    private Resources resources = null;
	/**
	 * Built by computePageCount and drawn by drawPage on page 0; a null layout means that field is
	 * absent and its row is skipped.
	 */
	private StaticLayout titleLayout = null;
	private StaticLayout locationLayout	= null;
	private StaticLayout startDateLayout = null;
	private StaticLayout endDateLayout = null;
	private StaticLayout repeatLayout = null;
	private StaticLayout endsAtLayout = null;
	private StaticLayout descriptionLayout = null;
	private StaticLayout firstTextLayout = null;
	private StaticLayout secondTextLayout = null;
	/**
	 * Thickness of the divider bar under the icon, and the extra gap added after it.
	 */
	private int lineSpacing = 2;
	/**
	 * Side of the square icon on page 0, also subtracted from the first page's line budget in
	 * computePageCount.
	 */
	private int iconSize = 50;
	private String firstText = "";
	private String secondText = "";
	/**
	 * Description slices, one per page, indexed by page number; empty when the event has no
	 * description.
	 */
	private ArrayList pageLayouts = new ArrayList();

	public CalPrintDocumentAdapter(Context context, EventData eventData, long startMillis, long endMillis, String firstText, String secondText) {
		this.context = context;
		this.eventData = eventData.clone();
		this.startMillis = startMillis;
		this.endMillis = endMillis;
		this.firstText = firstText;
		this.secondText = secondText;
		this.resources = context.getResources();
	}

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
    	if(debugEnabled) { Log.v(LOG_TAG, "onLayout"); }

        // Layout can be requested many times as the user changes settings, so the document from an
        // earlier pass is closed before a new one is built for the new attributes.
        if (pdfDocument != null) { pdfDocument.close(); }
        pdfDocument = new PrintedPdfDocument(context, newAttributes);

        if (cancellationSignal.isCanceled()) {
        	callback.onLayoutCancelled();
        } else {
        	// computePageCount reads the content rect of the document created just above, so it
        	// must follow that step.
        	pageCount = computePageCount();
        	if(pageCount > 0) {
                PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_output.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build();
                // Passing true marks the content as changed, so the framework asks for a fresh
                // write after this layout.
                callback.onLayoutFinished(info, true);
        	} else {
        		callback.onLayoutFailed("Page count calculation failed.");
        	}
        }
        
    }//onLayout

    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
    	
		if(debugEnabled) { Log.v(LOG_TAG, "onWrite"); }
		
    	if(pdfDocument != null) {
    		if(debugEnabled) { Log.d(LOG_TAG, "pageRange = " + Arrays.toString(pages)); }
    		// Only pages inside the requested ranges are started, so the written PDF holds just
    		// those pages, in order.
    		for(int i = 0; i < pageCount; i++) {
    			if(isPageInRange(pages, i)) {
                    PdfDocument.Page page = pdfDocument.startPage(i);
                    // Cancellation is checked after startPage; the document is closed and nulled
                    // so a later onWrite without a new layout reports cancellation instead of
                    // writing.
                    if (cancellationSignal.isCanceled()) {
                    	callback.onWriteCancelled();
                        pdfDocument.close();
                        pdfDocument = null;
                        closeDescriptor(destination);
                        return;
                    }
                    drawPage(page, i);
                    pdfDocument.finishPage(page);
    			}
    		}//for
    		
    		FileOutputStream out = null;
    		try {
    			out = new FileOutputStream(destination.getFileDescriptor());
    			pdfDocument.writeTo(out);
    		} catch(Exception ex) {
    			callback.onWriteFailed(ex.toString());
    			return;
    		} finally {
    			if(out != null) {
    				try {
    					out.close();
    				} catch(Exception ex) {
    					Log.e(LOG_TAG, "close FileOutputStream IOException : ", ex);
    				}
    			}
    			// Runs on success and failure alike; clearing the document and pageLayouts means
    			// onLayout has to rebuild both before the next onWrite can write.
    			pdfDocument.close();
    			pdfDocument = null;
    			endsAtLayout = null;
				startDateLayout	= null;
				endDateLayout = null;
				repeatLayout = null;
				firstTextLayout = null;
				descriptionLayout = null;
				secondTextLayout = null;
				locationLayout = null;
    			pageLayouts.clear();
    			closeDescriptor(destination);
    		}
    		// Reports the requested ranges as written.
    		callback.onWriteFinished(pages);
    	} else {
    		if(debugEnabled) { Log.v(LOG_TAG, "mPdfDocument is null"); }
    		// No document exists when layout never ran or a previous write already consumed it.
    		callback.onWriteCancelled();
    		closeDescriptor(destination);
    	}
    }//onWrite
    
    private int computePageCount(){
    	// Size of the printable area inside the margins the framework applies for the chosen
    	// attributes.
    	contentWidth = pdfDocument.getPageContentRect().right - pdfDocument.getPageContentRect().left;
		contentHeight = pdfDocument.getPageContentRect().bottom- pdfDocument.getPageContentRect().top;
    	// lines above the description
    	int localTotalLines = 0;
    	// lines including the description
    	int totalAvailableLine = 0;
    	int remainSpaceHeight = 0;
		String text = "";
		
		//start event information
		
		int layoutWidth = contentWidth*2/3 - sideMargin;
		int layoutHeight = contentHeight;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(12);
		// One text line's height at size 12 as reported by HtcAssetUtils; every line budget below
		// is counted in this unit.
		int lineHeight = (int)HtcAssetUtils.getPaintHeight(paint);
		TextPaint textPaint = new TextPaint(paint);
		//title
		if(!TextUtils.isEmpty(eventData.getTitle())) {
			text = eventData.getTitle();
			titleLayout = new StaticLayout(text, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		}
		
		//locationLayout
		if(!TextUtils.isEmpty(eventData.getLocation())) {
			text = eventData.getLocation();
			
			locationLayout = new StaticLayout(text, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true); 
			localTotalLines += locationLayout.getLineCount();
			totalAvailableLine += locationLayout.getLineCount();
			// Each optional row above the dates takes one lineHeight from the space left for the
			// first page.
			layoutHeight = layoutHeight - lineHeight;
		}
		
        //Start Date
		
    	boolean isAllDayEvent = eventData.isAllDay(); 	
    	String timezone = eventData.getTimeZone();
    	// Timed events get separate start and end rows with time and date; all-day events get one
    	// date-range row tagged with the all-day label.
    	if(!isAllDayEvent) {
            String strStartDate = HtcUtils.toUpperCase(DateUtils.formatDateRange(context, startMillis, startMillis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
            String strEndDate = HtcUtils.toUpperCase(DateUtils.formatDateRange(context, endMillis, endMillis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
            startDateLayout = new StaticLayout(strStartDate, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true); 
            localTotalLines += startDateLayout.getLineCount();
            totalAvailableLine += startDateLayout.getLineCount();
            endDateLayout = new StaticLayout(strEndDate, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            localTotalLines += endDateLayout.getLineCount();
            totalAvailableLine += endDateLayout.getLineCount();
            //reserve remain lines for start and end date
            remainSpaceHeight = layoutHeight - lineHeight - lineHeight;
        } else {
            String strDate = HtcUtils.toUpperCase(DateUtils.formatDateRange(context, startMillis, endMillis, DateUtils.FORMAT_SHOW_DATE));
            strDate = strDate + "(" + resources.getString(R.string.datestanza_alldaystanza) + ")";
            startDateLayout = new StaticLayout(strDate, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            localTotalLines += startDateLayout.getLineCount();
            totalAvailableLine += startDateLayout.getLineCount();
			//reserve remain lines for the date
			remainSpaceHeight = layoutHeight - lineHeight;
        }
        
    	//Recurrent information
        if(!TextUtils.isEmpty(eventData.getRrule())) {
            // Repeat and ends-at rows exist only for events with a recurrence rule, each taking
            // one more lineHeight from the first page.
            EventRecurrenceUtils mEventRecurrence = new EventRecurrenceUtils(context, eventData.getRrule(), startMillis, isAllDayEvent, timezone);
            String strRecurrentStanza = mEventRecurrence.getRepeatString();
            repeatLayout = new StaticLayout(strRecurrentStanza, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            localTotalLines += repeatLayout.getLineCount();
            totalAvailableLine += repeatLayout.getLineCount();
            remainSpaceHeight = remainSpaceHeight - lineHeight;
            
            text = mEventRecurrence.getEndsAtString();
            if(!TextUtils.isEmpty(text)) {
            	endsAtLayout = new StaticLayout(text, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            	localTotalLines += endsAtLayout.getLineCount();
                totalAvailableLine += endsAtLayout.getLineCount();
                remainSpaceHeight = remainSpaceHeight - lineHeight;
            }
        }
        
        // The two caller-supplied texts become extra rows, each counted like the other fields.
        if(!TextUtils.isEmpty(firstText)) {
        	firstTextLayout = new StaticLayout(firstText, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        	localTotalLines += firstTextLayout.getLineCount();
            totalAvailableLine += firstTextLayout.getLineCount();
            remainSpaceHeight = remainSpaceHeight - lineHeight;
        }
        if(!TextUtils.isEmpty(secondText)) {
        	secondTextLayout = new StaticLayout(secondText, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        	localTotalLines += secondTextLayout.getLineCount();
            totalAvailableLine += secondTextLayout.getLineCount();
            remainSpaceHeight = remainSpaceHeight - lineHeight;
        }
        
        //description
        if(!TextUtils.isEmpty(eventData.getDescription())) {
        	text = eventData.getDescription();
			descriptionLayout = new StaticLayout(text, textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true); 
			totalAvailableLine += descriptionLayout.getLineCount();
		}

		//assign lines for all description leftside to get page count
		if(totalAvailableLine <= 0) { return 0; }
		// Lines on a continuation page, which starts at topMargin with nothing above, e.g. (720 -
		// 54) / 14 = 47.
		int fullPageLines = (contentHeight - topMargin)/lineHeight;
		// Line budget of page 0 after its header rows, two spare lines, the icon and the top
		// margin, e.g. remainSpaceHeight 678 gives (678 - 28 - 50 - 54) / 14 = 39.
		int availableLines = (remainSpaceHeight - lineHeight*2 - iconSize - topMargin)/lineHeight;
		// Page 0 takes availableLines; the remainder fills continuation pages, e.g. 63 total lines
		// and 39 available gives ceil(24 / 47) + 1 = 2; with 30 total, ceil of a negative fraction
		// is 0, giving 1 page.
		int pageCount = (int)(Math.ceil((double)(totalAvailableLine - availableLines)/fullPageLines)) + 1;
		pageLayouts.clear();
		// Slices the description by line index into one new StaticLayout per page, so each page
		// draws only its own text.
		if(descriptionLayout != null) {
			int nextStartLine = 0;
			int nextEndLine = 0;
			// Description lines that fit on page 0 after the other fields, capped at the
			// description's length, e.g. 39 - 3 = 36.
			int remainLine = availableLines - localTotalLines;
			if(remainLine > descriptionLayout.getLineCount()) {
				remainLine = descriptionLayout.getLineCount();
			}
			
			for(int i = 0; i < pageCount; i++) {
				if(i == 0) {
					nextEndLine = descriptionLayout.getLineEnd(nextEndLine+remainLine-1);
					pageLayouts.add(new StaticLayout(text.subSequence(0, nextEndLine).toString(), textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true));
				} else {
					// Page i ends at line i * fullPageLines + remainLine - 1, clamped to the last
					// line, e.g. page 1 with 60 lines: 47 + 36 - 1 = 82, clamped to 59.
					if(i*fullPageLines+remainLine-1 >= descriptionLayout.getLineCount() ) {
						nextEndLine = descriptionLayout.getLineEnd(descriptionLayout.getLineCount()-1);
					} else {
						nextEndLine = descriptionLayout.getLineEnd(i*fullPageLines+remainLine-1);
					}
					// text still holds the description here, since descriptionLayout is only built
					// right after text is set to it.
					pageLayouts.add(new StaticLayout(text.subSequence(nextStartLine, nextEndLine).toString(), textPaint, layoutWidth, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true));
				}
				// The next slice starts at the character where this one ended, so no text is
				// repeated or skipped between pages.
				nextStartLine = nextEndLine;
			}
		}

		return pageCount;
    }//computePageCount
    
    
    /**
     * Draws one page from the layouts computePageCount built; pageNum must be below pageCount, and
     * later pages read pageLayouts by that index.
     */
    private void drawPage(PdfDocument.Page page, int pageNum) {
    	Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(12);
    	Canvas canvas = page.getCanvas();
		// Vertical position of the next row, starting at the top margin and advanced after each
		// drawn section.
		int currentShowHeight = topMargin;
		int lineHeight = (int)HtcAssetUtils.getPaintHeight(paint);
		// Labels and the icon start at one tenth of the page width; field values start at one
		// third.
		int localLeftPadding = page.getInfo().getPageWidth()/10;
		int leftMargin = page.getInfo().getPageWidth()/3;
    	if(pageNum == 0) {
    		//title
			if(titleLayout != null) {
				// The bold typeface on paint only affects labels drawn with drawText, since each
				// StaticLayout keeps the TextPaint built in computePageCount.
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				canvas.save();
				canvas.translate(leftMargin, currentShowHeight);
				titleLayout.draw(canvas);
				canvas.restore();
			}
			//protocol icon
			Drawable pIcon;
			pIcon = resources.getDrawable(R.drawable.acpl_email);
			pIcon.setBounds(localLeftPadding, currentShowHeight, localLeftPadding + iconSize, currentShowHeight + iconSize);  
	        pIcon.draw(canvas);
	        // Moves below the icon plus one line; the divider bar is drawn from here upward by
	        // lineSpacing.
	        currentShowHeight += iconSize + lineHeight;
	        //draw line
            canvas.drawRect(localLeftPadding, currentShowHeight, page.getInfo().getPageWidth() - sideMargin, currentShowHeight - lineSpacing, paint);
            //Location
            currentShowHeight += lineHeight + lineSpacing;
            if(locationLayout != null) {
    			paint.setTypeface(Typeface.DEFAULT_BOLD);
    			canvas.drawText(resources.getString(R.string.location_stanza), localLeftPadding, currentShowHeight, paint);
    			canvas.save();
    			// currentShowHeight is the label's baseline; adding the first line's ascent, which
    			// is negative, puts the layout's first baseline on the same line as the label.
    			canvas.translate(leftMargin, currentShowHeight + locationLayout.getLineAscent(0));
    			locationLayout.draw(canvas);
    			canvas.restore();
    			// A multi-line value pushes the next row down by its full height plus one blank
    			// line.
    			currentShowHeight += locationLayout.getHeight() + lineHeight;
    		}
            //start date
            if(startDateLayout != null) {
            	paint.setTypeface(Typeface.DEFAULT_BOLD);
    			canvas.drawText(resources.getString(R.string.cal_editor_startDate_caption), localLeftPadding, currentShowHeight, paint);
    			canvas.save();
                canvas.translate(leftMargin, currentShowHeight + startDateLayout.getLineAscent(0));
                startDateLayout.draw(canvas);
                canvas.restore();
                currentShowHeight += startDateLayout.getHeight() + lineHeight;
            }
            //end date
            if(endDateLayout != null) {
            	paint.setTypeface(Typeface.DEFAULT_BOLD);
    			canvas.drawText(resources.getString(R.string.cal_editor_endDate_caption), localLeftPadding, currentShowHeight, paint);
    			canvas.save();
                canvas.translate(leftMargin, currentShowHeight + endDateLayout.getLineAscent(0));
                endDateLayout.draw(canvas);
                canvas.restore();
                currentShowHeight += endDateLayout.getHeight() + lineHeight;
            }
            //recurrent
            if(repeatLayout != null) {
            	paint.setTypeface(Typeface.DEFAULT_BOLD);
    			canvas.drawText(resources.getString(R.string.repeat_stanza), localLeftPadding, currentShowHeight, paint);
    			canvas.save();
                canvas.translate(leftMargin, currentShowHeight + repeatLayout.getLineAscent(0));
                repeatLayout.draw(canvas);
                canvas.restore();
                currentShowHeight += repeatLayout.getHeight() + lineHeight;
            }
            if(endsAtLayout != null) {
            	paint.setTypeface(Typeface.DEFAULT_BOLD);
    			canvas.drawText(resources.getString(R.string.ends_at_stanza), localLeftPadding, currentShowHeight, paint);
    			canvas.save();
                canvas.translate(leftMargin, currentShowHeight + endsAtLayout.getLineAscent(0));
                endsAtLayout.draw(canvas);
                canvas.restore();
                currentShowHeight += endsAtLayout.getHeight() + lineHeight;
            }
            //time of stay away
            if(firstTextLayout != null) {
            	paint.setTypeface(Typeface.DEFAULT_BOLD);
    			canvas.drawText(resources.getString(R.string.comploverview_timeStayAwayLabel), localLeftPadding, currentShowHeight, paint);
    			canvas.save();
                canvas.translate(leftMargin, currentShowHeight + firstTextLayout.getLineAscent(0));
                firstTextLayout.draw(canvas);
                canvas.restore();
                currentShowHeight += firstTextLayout.getHeight() + lineHeight;
            }
            //private
            if(secondTextLayout != null) {
            	paint.setTypeface(Typeface.DEFAULT_BOLD);
    			canvas.drawText(resources.getString(R.string.privacy_stanza), localLeftPadding, currentShowHeight, paint);
    			canvas.save();
                canvas.translate(leftMargin, currentShowHeight + secondTextLayout.getLineAscent(0));
                secondTextLayout.draw(canvas);
                canvas.restore();
                currentShowHeight += secondTextLayout.getHeight() + lineHeight;
            }
            //description
            StaticLayout layout = null;
            // Page 0 draws slice 0 under the description label; with no description the list is
            // empty and nothing is drawn.
            if(pageLayouts != null && pageLayouts.size() > 0) {
            	layout = (StaticLayout)pageLayouts.get(pageNum);
            	paint.setTypeface(Typeface.DEFAULT_BOLD);
    			canvas.drawText(resources.getString(R.string.view_event_description_label), localLeftPadding, currentShowHeight, paint);
    			canvas.save();
                canvas.translate(leftMargin, currentShowHeight + layout.getLineAscent(0));
                layout.draw(canvas);
                canvas.restore();
            }
    	} else {
    		// Continuation pages draw only their description slice at the top margin, with no
    		// label.
    		StaticLayout layout = (StaticLayout)pageLayouts.get(pageNum);
    		canvas.save();
            canvas.translate(leftMargin, currentShowHeight);
            layout.draw(canvas);
            canvas.restore();
    	}
    	
    }//drawPage
    
	/**
	 * Ranges are inclusive at both ends; null entries are skipped, and page indices are 0-based
	 * like PageRange.
	 */
	private boolean isPageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            if (pageRanges[i] != null && (page >= pageRanges[i].getStart()) && (page <= pageRanges[i].getEnd())) {
                return true;
            }
        }
        return false;
    }//isPageInRange
	
    /**
     * Accepts null and only logs a close failure, so callers can call it on every exit path.
     */
    private void closeDescriptor(ParcelFileDescriptor fd) {
        try {
        	if (fd != null) { fd.close(); }
        } catch (Exception e) {
        	Log.w(LOG_TAG, "can't close ParcelFileDescriptor");
        }
    }//closeDescriptor
    
}//CalPrintDocumentAdapter
