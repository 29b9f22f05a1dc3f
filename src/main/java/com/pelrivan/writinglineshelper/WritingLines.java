/*
 * A TextView that draws handwriting guide lines across every laid-out line of its text. Where the
 * lines go depends on two stored preferences (background style and writing style), the screen
 * density and the screen size. The constructor reads those preferences once, sets the text size
 * and line spacing, and builds four stroke paints. onDraw reads the preferences again on every
 * frame. It lets TextView paint the text, calls at most one writingStyleXBY method, which draws
 * three lines per text line (background 1) or four (background 2), and then paints the text again
 * on top. Each drawing method calls getLineBounds, which fills the shared mRect with the current
 * line's bounds and returns its baseline, and then offsets the lines from r.top by fixed pixel
 * amounts per density.
 */
package com.pelrivan.writinglineshelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.nuapp.easyspelling.R;
import com.pelrivan.persistence.PreferenceManager;
import com.pelrivan.view.MainActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SuppressLint DefaultLocale covers the toLowerCase calls in the upper-case tests, which
 * lower-case with the device's default locale.
 */
@SuppressLint("DefaultLocale") public class WritingLines extends TextView {

	/**
	 * Scratch rectangle shared by every drawing method; getLineBounds overwrites it for each line,
	 * so r.left, r.right and r.top always describe the line index passed to it last.
	 */
	private Rect mRect;
    /**
     * Solid 2 px stroke that background 1 uses for its top line and base line.
     */
    private Paint mPaint;
    /**
     * Dashed stroke (10 px drawn, 13 px gap) that background 1 uses for its middle line; it has
     * the same width as mPaint but a different color.
     */
    private Paint mPaint1;
    /**
     * Dashed like mPaint1 but in mPaint's color; background 2 uses it for its base line and middle
     * line.
     */
    private Paint mPaint2;
    /**
     * Solid stroke that background 2 uses for its top line and for the extra line drawn below the
     * baseline.
     */
    private Paint mPaint3;

    private static final int BLINK = 500;
    /**
     * Tested at the end of setLineSpacingAndTextSize to decide whether style 11 gets the
     * background-1 spacing when the background is not 2.
     */
    int commonStyle=0;
    int k=0;
    /**
     * Field initializers run right after super(context, attr) returns, so getResources() already
     * works here. density is the scale factor, which gives densityDpi values of 160, 240, 320 and
     * 480 on the common buckets (density 2.0 gives 320). A value between buckets, such as 2.625
     * giving 420, matches none of the equality tests below and falls to whatever else branch a
     * chain has.
     */
    DisplayMetrics metrics = getResources().getDisplayMetrics();
	int densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
	/**
	 * Created in the constructor and queried again on every onDraw. Drawing therefore follows the
	 * current stored styles, while text size and spacing keep the values set at construction.
	 */
	PreferenceManager preferenceManager;
	String mResult;
	/**
	 * Copied once from MainActivity.screenInches in the constructor, so later changes there are
	 * not seen. Branches compare it with 6 as ==6, >6 or below 6.
	 */
	int screenInches;
	/**
	 * preferenceManager must exist before the paints and the size methods are set up, and
	 * screenInches must be assigned before setLineSpacingAndTextSize or setLineSpaceForDyslexia
	 * runs, because both branch on it. NewApi is suppressed for setLayerType, which runs behind a
	 * version check.
	 */
	@SuppressLint("NewApi")
	public WritingLines(Context context, AttributeSet attr) {
        super(context, attr);
        // 213 is DisplayMetrics.DENSITY_TV. It is mapped to 240 so those screens take the 240
        // branches instead of falling between buckets.
        if(densityDpi==213){
        	densityDpi = 240;
        }
        Log.e("desity", "density:"+densityDpi);
        preferenceManager=new PreferenceManager(context);
        if((preferenceManager.getBackgroundStyle()==0)||(preferenceManager.getBackgroundStyle()==3)||
        		(preferenceManager.getBackgroundStyle()==4)||(preferenceManager.getBackgroundStyle()==5)||
        		(preferenceManager.getBackgroundStyle()==6) ||(preferenceManager.getBackgroundStyle()==7))commonStyle=0;
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2f); 
        mPaint.setColor(0xFF03B9FF);
        
        mPaint1 = new Paint();
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setStrokeWidth(2f); 
        mPaint1.setColor(0xFFFFA719);
       
        // Dash pattern of 10 px drawn and 13 px skipped, starting at phase 0; mPaint2 uses the
        // same pattern.
        mPaint1.setPathEffect(new DashPathEffect(new float[]{10,13}, 0));
        
        mPaint2 = new Paint();
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setStrokeWidth(2f); 
        mPaint2.setColor(0xFF03B9FF);
        mPaint2.setPathEffect(new DashPathEffect(new float[]{10,13}, 0));
        
        mPaint3 = new Paint();
        mPaint3.setStyle(Paint.Style.STROKE);
        mPaint3.setStrokeWidth(2f); 
        mPaint3.setColor(0xFFFFD062);
        
       
        // setLayerType is available from API 11. The test runs it only above 11, putting this view
        // on a software layer so that all of its drawing, including the dash effects, goes through
        // the software canvas.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        screenInches=MainActivity.screenInches;
		// With dyslexia on, only the screen-size text size and spacing are applied, and onDraw
		// then skips both the guides and the repainted text.
		if(!preferenceManager.getIsDyslexiaEnabled()){
			
			    	setLineSpacingAndTextSize();
		}
		else{
	    setLineSpaceForDyslexia();
		}
	
    }

    /**
     * Reports the text as selectable whatever setTextIsSelectable was given.
     */
    @Override
    public boolean isTextSelectable() {
        return true;
    }
    
    
	/**
	 * Uses the same sizes as writing style 6 (52, 62 and 34 sp). Spacing changes only on screens
	 * of 6 inches or more, where each line becomes 1.46 times the font height minus 35 px; a 100
	 * px font height gives 146 - 35 = 111 px per line.
	 */
	private void setLineSpaceForDyslexia() {
    	if(screenInches==6){
       	setTextSize(52f);
       }
    	else if(screenInches>6){
    		setTextSize(62f);
    	}
    	else{
    	    	setTextSize(34f);
    	}
    	// Below 6 inches the layout keeps its default line spacing.
    	if(screenInches>=6){
    		setLineSpacing(-35f, 1.46f);
    	}
	}

	/**
	 * Runs once, from the constructor. It first picks a text size in sp (setTextSize's default
	 * unit) from the writing style and screenInches. It then picks a spacing multiplier from the
	 * background, the writing style and densityDpi, always adding -35 px. Within each table the
	 * multiplier grows as density falls; background 1 with style 2 goes 1.7, 1.8, 2.0, 2.2 from
	 * 480 down to 160.
	 */
	private void setLineSpacingAndTextSize() {
		
		// Styles 6 and 3 share their sizes except on screens larger than 6 inches (62 versus 57
		// sp).
		if(preferenceManager.getWritingStyle()==6){
	        if(screenInches==6){
	        	setTextSize(52f);
	        }
	        else if(screenInches>6){
	        	setTextSize(62f);
	        }
	        else{
	        	setTextSize(34f);
	        }
		}
		else if(preferenceManager.getWritingStyle()==3){
	        if(screenInches==6){
	        	setTextSize(52f);
	        }
	        else if(screenInches>6){
	        	setTextSize(57f);
	        }
	        else{
	        	setTextSize(34f);
	        }
		}
		else{
		// Styles 1, 7, 8, 9 and 10 get the largest sizes; onDraw also sends these five to one
		// drawing method.
		if((preferenceManager.getWritingStyle()==1)||(preferenceManager.getWritingStyle()==7)
				||(preferenceManager.getWritingStyle()==8)||(preferenceManager.getWritingStyle()==9)||
				(preferenceManager.getWritingStyle()==10)){
	        if(screenInches==6){
	        	setTextSize(80f);
	        }
	        else if(screenInches>6){
	        	setTextSize(90f);
	        }
	        else{
	        	setTextSize(50f);
	        }
		}
		else{
			if(screenInches==6){
		        	setTextSize(60f);
		        }
		        else if(screenInches>6){
		        	setTextSize(70f);
		        }
		        else{
		        	setTextSize(40f);
		        }
		}
		}
		// Background 1 table. In chains that end with ==160, a density between buckets (say 420)
		// sets no spacing, and the layout keeps its current spacing.
		if(preferenceManager.getBackgroundStyle()==1){
			if(preferenceManager.getWritingStyle()==11){
				if(densityDpi>=480){
	        		setLineSpacing(-35f, 2.2f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 2.3f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 2.4f);
	        	}
	        	else if(densityDpi==160){
	        		setLineSpacing(-35f, 2.6f);
	        	}
				}
			else if((preferenceManager.getWritingStyle()==0)||(preferenceManager.getWritingStyle()==6)) {
				if(densityDpi>=480){
	        		setLineSpacing(-35f, 1.54f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 1.64f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 1.84f);
	        	}
	        	else if(densityDpi==160){
	        		setLineSpacing(-35f, 2.04f);
	        	}
				
			}
			else if( (preferenceManager.getWritingStyle()==5)||(preferenceManager.getWritingStyle()==4)){
				if(densityDpi>=480){
	        		setLineSpacing(-35f, 1.5f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 1.6f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 1.8f);
	        	}
	        	else if(densityDpi==160){
	        		setLineSpacing(-35f, 2.0f);
	        	}
			}
			else if(preferenceManager.getWritingStyle()==2){
				if(densityDpi>=480){
	        		setLineSpacing(-35f, 1.7f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 1.8f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 2.0f);
	        	}
	        	else if(densityDpi==160){
	        		setLineSpacing(-35f, 2.2f);
	        	}
			}
			else if(preferenceManager.getWritingStyle()==1){
				// These tests are exact (==480, not >=480), so a 640 screen falls through to else
				// and gets 1.8, the same value as 160.
				if(densityDpi==480){
	        		setLineSpacing(-35f, 1.2f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 1.3f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 1.4f);
	        	}
	        	else {
	        		setLineSpacing(-35f, 1.8f);
	        	}
			}
			else if(preferenceManager.getWritingStyle()==3){
				// Exact tests here too: 640 and other unlisted densities share the 1.95 of the
				// else branch.
				if(densityDpi==480){
	        		setLineSpacing(-35f, 1.35f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 1.45f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 1.55f);
	        	}
	        	else {
	        		setLineSpacing(-35f, 1.95f);
	        	}
			}
    		else {
				// Styles 7 to 10, and any style not listed above, get a fixed 1.46 at every
				// density.
				setLineSpacing(-35f, 1.46f);
    		}
		}
		// A separate if rather than else-if, so it is tested after the background-1 block. The two
		// never both apply because the background has a single value. Its else branch also runs
		// for background 1.
		if(preferenceManager.getBackgroundStyle()==2){
			if(preferenceManager.getWritingStyle()==11){
				if(densityDpi>=480){
	        		setLineSpacing(-35f, 2.4f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 2.5f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 2.6f);
	        	}
	        	else if(densityDpi==160){
	        		setLineSpacing(-35f, 2.8f);
	        	}
				}
			else if((preferenceManager.getWritingStyle()==0)||(preferenceManager.getWritingStyle()==5)||
					(preferenceManager.getWritingStyle()==4)||(preferenceManager.getWritingStyle()==6)) {
				if(densityDpi>=480){
	        		setLineSpacing(-35f, 1.8f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 1.9f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 2.0f);
	        	}
	        	else if(densityDpi==160){
	        		setLineSpacing(-35f, 2.4f);
	        	}
			}
			else if(preferenceManager.getWritingStyle()==3){
				// Exact 480 test, so 640 lands in the else value 2.2 together with 160.
				if(densityDpi==480){
					setLineSpacing(-35f, 1.6f);
				}
				else if(densityDpi==320){
					setLineSpacing(-35f, 1.7f);
				}
				else if(densityDpi==240){
					setLineSpacing(-35f, 1.8f);
				}
				else{
					setLineSpacing(-35f, 2.2f);
				}
			}
			else if(preferenceManager.getWritingStyle()==2){
				if(densityDpi>=480){
	        		setLineSpacing(-35f, 2.2f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 2.3f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 2.4f);
	        	}
	        	else if(densityDpi==160){
	        		setLineSpacing(-35f, 2.6f);
	        	}
			}
			else if(preferenceManager.getWritingStyle()==1){
				if(densityDpi==480){
	        		setLineSpacing(-35f, 1.4f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 1.5f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 1.6f);
	        	}
	        	else {
	        		setLineSpacing(-35f, 1.7f);
	        	}
			}
    		else {
    			// Covers styles 7 to 10 and any unlisted style. The tests are exact, so every
    			// density except 480, 320 and 240 gets 2.04.
    			if(densityDpi==480){
	        		setLineSpacing(-35f, 1.54f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 1.64f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 1.74f);
	        	}
	        	else {
	        		setLineSpacing(-35f, 2.04f);
	        	}
    		}
		}
		// Every background but 2 gets these style 11 multipliers (the same as background 1's);
		// background 2 keeps the 2.4 to 2.8 set above.
		else if(commonStyle==0){
			// Only writing style 11 is changed here. For background 1 this repeats the values its
			// own table already set.
			if(preferenceManager.getWritingStyle()==11){
				if(densityDpi>=480){
	        		setLineSpacing(-35f, 2.2f);
	        	}
	        	else if(densityDpi==320){
	        		setLineSpacing(-35f, 2.3f);
	        	}
	        	else if(densityDpi==240){
	        		setLineSpacing(-35f, 2.4f);
	        	}
	        	else if(densityDpi==160){
	        		setLineSpacing(-35f, 2.6f);
	        	}
			}
		}
	}
	
    /**
     * The order of steps matters. super.onDraw paints the text first, the guides are stroked over
     * it, and workAroundForDenealianCursive paints the text once more so the glyphs end up above
     * the lines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // getLineCount is 0 before a layout exists, so every drawing loop then runs zero times.
        int count = getLineCount();
        Rect r = mRect;
        Paint paint = mPaint;
        Paint paint1 = mPaint1;
        // Every guide line extends 55 px past the left and right of the line bounds that
        // getLineBounds reports.
        int padding =55;
        super.onDraw(canvas);
       

        // In dyslexia mode neither guides nor the repainted text are drawn; only TextView's own
        // text appears.
        if(!preferenceManager.getIsDyslexiaEnabled()){ 

        	// Background 1 draws three lines per text line: solid top and base (paint) with a
        	// dashed middle (paint1).
        	if(preferenceManager.getBackgroundStyle()==1) {
        		if((preferenceManager.getWritingStyle()==0)) {
        			writingStyle0B1(count, r, canvas, padding, paint, paint1);
        		}
        		else if((preferenceManager.getWritingStyle()==11)){
        			writingStyle11B1(count, r, canvas, padding, paint, paint1);
            	}
            	else if((preferenceManager.getWritingStyle()==6)){
            		writingStyle6B1(count, r, canvas, padding, paint, paint1);
            	}
            	else if((preferenceManager.getWritingStyle()==5)){
            		writingStyle5B1(count, r, canvas, padding, paint, paint1);
            	}
            	else if(preferenceManager.getWritingStyle()==3){
            		writingStyle3B1(count, r, canvas, padding, paint, paint1);
            	}
        		else if((preferenceManager.getWritingStyle()==1)||(preferenceManager.getWritingStyle()==7)||
        				(preferenceManager.getWritingStyle()==8)||(preferenceManager.getWritingStyle()==9)||
        				(preferenceManager.getWritingStyle()==10)){
        			writingStyle1B1(count, r, canvas, padding, paint, paint1);
        		}
        		else if(preferenceManager.getWritingStyle()==2){
        			writingStyle2B1(count, r, canvas, padding, paint, paint1);
        		}
        		else if(preferenceManager.getWritingStyle()==4){
            		writingStyle5B1(count, r, canvas, padding, paint, paint1);
            	}
        	}
        	else if(preferenceManager.getBackgroundStyle()==2){
        		if((preferenceManager.getWritingStyle()==0)) {
        			writingStyle0B2(count, r, canvas, padding, paint);
        		}
        		else if((preferenceManager.getWritingStyle()==11)){
        			writingStyle11B2(count, r, canvas, padding, paint);
            	}
            	else if((preferenceManager.getWritingStyle()==6)){
            		writingStyle6B2(count, r, canvas, padding, paint);
            	}
            	else if((preferenceManager.getWritingStyle()==5)){
            		writingStyle5B2(count, r, canvas, padding, paint);
            	}
            	else if(preferenceManager.getWritingStyle()==3){
            		writingStyle3B2(count, r, canvas, padding, paint);
            	}
        		else if((preferenceManager.getWritingStyle()==1)||(preferenceManager.getWritingStyle()==7)||
        				(preferenceManager.getWritingStyle()==8)||(preferenceManager.getWritingStyle()==9)||
        				(preferenceManager.getWritingStyle()==10)){
        			writingStyle1B2(count, r, canvas, padding, paint);
        		}
        		else if(preferenceManager.getWritingStyle()==2){
        			writingStyle2B2(count, r, canvas, padding, paint);
        		}
        		else if(preferenceManager.getWritingStyle()==4){
            		writingStyle5B2(count, r, canvas, padding, paint);
            	}
        	}
        	
        	// Runs on every draw outside dyslexia mode, including for backgrounds and styles that
        	// drew no guides.
        	workAroundForDenealianCursive(count, r, canvas, padding, paint, paint1);
        	
        }
		
    }
      

	/**
	 * Splits the text into its laid-out lines so each line's top position can depend on whether it
	 * holds upper-case letters. start carries the end offset of the previous line, so the loop
	 * must walk the lines from 0 upward. Base and middle lines are dashed (mPaint2); top and lower
	 * lines are solid (mPaint3).
	 */
	private void writingStyle2B2(int count, Rect r, Canvas canvas, int padding,
			Paint paint) {
		
        String text = getText().toString();
        Layout layout = getLayout();
		int lastline, middleline, topline, baseline, lineEnd, start=0;
		ArrayList<String> lines = new ArrayList<String>();
		if(screenInches>=6){
			for(int i=0; i<count; i++){
				 // getLineBounds returns line i's baseline and refills r with that line's bounds.
				 // Subtracting 2 draws the base guide 2 px higher.
				 baseline = getLineBounds(i, r) -2;
				 lineEnd = layout.getLineEnd(i);
				 // Example: "Ab\ncd" laid out as two lines gives lineEnd 3 and then 5, so the
				 // lines are "Ab\n" and "cd".
				 lines.add(text.substring(start, lineEnd));
				 String line = lines.get(i);
				 start = lineEnd;
				 // the line contains upper-case letters
				  	if(!line.startsWith(line.toLowerCase())){
				  		// Upper-case lines put the top line below r.top by 20, 16, 12 or 8 px
				  		// depending on density.
				  		if(densityDpi>=480){
		      				topline = r.top + 20;
		      				// Worked example at 480: r.top 100 and baseline 198 give topline 120,
		      				// middleline (198+120)/2 - 2 = 157, and lastline 37.
		      				middleline = ((baseline+topline)/2) -2;
		      				lastline = middleline-topline;
		      			}
				  		else if(densityDpi==320){
		      				topline = r.top + 16;
		      				middleline = (topline+baseline)/2;
		      				lastline = middleline-topline;
		      			}
		      			else if(densityDpi==240){
		      				topline = r.top + 12;
		      				middleline = (topline+baseline)/2;
		      				lastline = middleline-topline;
		      			}
		      			else{
		      				topline = r.top +8;
		      				middleline = (topline+baseline)/2;
		      				lastline = middleline-topline;
		      			}
		      			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2);
		      			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); 
		      			// The middle line is drawn 4, 3 or 1 px higher depending on density
		      			// (unchanged at 240). With the numbers above it lands at 157 - 4 = 153.
		      			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, mPaint2);
		      			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-4, r.right+padding, middleline-4, mPaint2);
		      			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, mPaint2);
		      			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, mPaint2);
		      			// The fourth line sits lastline (the top-to-middle gap) below the
		      			// baseline, minus 4 px (2 at 160). In the example, 198 + 37 - 4 = 231.
		      			if(densityDpi==160)canvas.drawLine(r.left-padding,baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
		      			else canvas.drawLine(r.left-padding,baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
				  	}
				  	else{
				  		// Lower-case lines put the top line above r.top instead, by 40, 32, 16 or
				  		// 8 px depending on density.
				  		if(densityDpi>=480){
				  			topline = r.top - 40;
				  			middleline = ((baseline+topline)/2) -2;
		  			}
				  		else if(densityDpi==320){
				  			topline = r.top - 32;
		  				middleline = (topline+baseline)/2;
		  				
		  			}
		  			else if(densityDpi==240){
		  				topline = r.top -16;
		  				middleline = (topline+baseline)/2;
		  			}
		  			else{
		  				topline = r.top -8;
		  				middleline = (topline+baseline)/2;
		  			}
		  			// Computed after the chain, so lastline has a value on every density path,
		  			// including unlisted densities that take the else branch.
		  			lastline = middleline - topline;
		  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2);
		  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); 
		  			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, mPaint2);
	      			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-4, r.right+padding, middleline-4, mPaint2);
	      			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, mPaint2);
	      			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, mPaint2);
		  			if(densityDpi==160)canvas.drawLine(r.left-padding,baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
	      			else canvas.drawLine(r.left-padding,baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
					
				  	}
			}
		}
		else{
			// Screens under 6 inches: the same four lines with smaller offsets, 16, 12, 6 or 4 px
			// below r.top for upper-case lines and 16, 8, 4 or 2 px above it for the rest.
			for(int i=0; i<count; i++){
				 baseline = getLineBounds(i, r) -2;
				 lineEnd = layout.getLineEnd(i);
				 lines.add(text.substring(start, lineEnd));
				 String line = lines.get(i);
				 start = lineEnd;
				 // the line contains upper-case letters
				  	if(!line.startsWith(line.toLowerCase())){
				  		if(densityDpi>=480){
				  			topline = r.top + 16;
				  			middleline = (topline+baseline)/2;
				  			
		  			}
				  		else if(densityDpi==320){
				  			topline = r.top + 12;
		  				middleline = (topline+baseline)/2;
		  				
		  			}
		  			else if(densityDpi==240){
		  				topline = r.top + 6;
		  				middleline = (topline+baseline)/2;
		  			}
		  			else{
		  				topline = r.top + 4;
		  				middleline = (topline+baseline)/2;
		  			}
		  			// Example at 320: r.top 50 and baseline 110 give topline 62, middleline 86
		  			// (drawn at 83), lastline 24, and a lower line at 110 + 24 - 4 = 130.
		  			lastline = middleline-topline;
		  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2);
		  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); 
		  			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, mPaint2);
	      			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-4, r.right+padding, middleline-4, mPaint2);
	      			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, mPaint2);
	      			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, mPaint2);
		  			if(densityDpi==160)canvas.drawLine(r.left-padding,baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
	      			else canvas.drawLine(r.left-padding,baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
				  	}
				  	else{
				  		if(densityDpi>=480){
				  			topline = r.top - 16;
				  			middleline = (topline+baseline)/2;
		  			}
				  		else if(densityDpi==320){
				  			topline = r.top - 8;
		  				middleline = (topline+baseline)/2;
		  			}
		  			else if(densityDpi==240){
		  				topline = r.top - 4;
		  				middleline = (topline+baseline)/2;
		  			}
		  			else{
		  				topline = r.top - 2;
		  				middleline = (topline+baseline)/2;
		  			}
		  			// Example at 240: r.top 50 and baseline 110 give topline 46, middleline 78,
		  			// lastline 32, and a lower line at 138.
		  			lastline = middleline - topline;
		  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2);
		  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); 
		  			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, mPaint2);
	      			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-4, r.right+padding, middleline-4, mPaint2);
	      			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, mPaint2);
	      			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, mPaint2);
		  			if(densityDpi==160)canvas.drawLine(r.left-padding,baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
	      			else canvas.drawLine(r.left-padding,baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
				  	}
			}
		}
	}
	
	/**
	 * Background-1 counterpart of writingStyle2B2: three lines, with the top line chosen by the
	 * same upper-case test. On screens of 6 inches or more both branches use the same offsets
	 * except at 240, where upper-case lines get +12 and the rest -16.
	 */
	@SuppressLint("DefaultLocale") private void writingStyle2B1(int count, Rect r, Canvas canvas, int padding,
			Paint paint, Paint paint1) {
		
        String text = getText().toString();
        Layout layout = getLayout();
		int middleline, topline, baseline, lineEnd, start=0;
		ArrayList<String> lines = new ArrayList<String>();
		if(screenInches>=6){
		
				for(int i=0; i<count; i++){
					 baseline = getLineBounds(i, r) -2;
					 lineEnd = layout.getLineEnd(i);
					 lines.add(text.substring(start, lineEnd));
					 String line = lines.get(i);
					 start = lineEnd;
					 // the line contains upper-case letters
					  	if(!line.startsWith(line.toLowerCase())){
					  		if(densityDpi>=480){
			      				topline = r.top + 40;
			      			}
			      			else if(densityDpi==320){
			      				topline = r.top + 34;
			      				
			      			}
			      			else if(densityDpi==240){
			      				topline = r.top + 12;
			      			}
			      			else{
			      				topline = r.top + 15;
			      			}
					  		// Truncating integer midpoint; (140+199)/2 = 169. The dashed line is
					  		// then drawn 3, 2 or 1 px higher depending on density (unchanged at
					  		// 240).
					  		middleline = (topline+baseline)/2;
			      			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint);
			      			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint);
			      			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, paint1);
			      			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, paint1);
			      			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-2, r.right+padding, middleline-2, paint1);
			      			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, paint1);
					  	}
					  	else{
					  		if(densityDpi>=480){
				  				topline = r.top + 40;
				  			}
				  			else if(densityDpi==320){
				  				topline = r.top + 34;
				  			}
				  			else if(densityDpi==240){
				  				topline = r.top - 16;
				  			}
				  			else{
				  				topline = r.top + 15;
				  			}
					  		// Same midpoint rule as the upper-case branch; at 480, r.top 100 and
					  		// baseline 198 give topline 140 and a middle of 169, drawn at 166.
					  		middleline = (topline+baseline)/2;
					  		canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint);
				  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint);
				  			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, paint1);
			      			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, paint1);
			      			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-2, r.right+padding, middleline-2, paint1);
			      			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, paint1);
					  	}
				  	
					  			  	
				}
		
		}
		else{

			for(int i=0; i<count; i++){
				 baseline = getLineBounds(i, r) -2;
				 lineEnd = layout.getLineEnd(i);
				 lines.add(text.substring(start, lineEnd));
				 String line = lines.get(i);
				 start = lineEnd;
				 // the line contains upper-case letters
					  	if(!line.startsWith(line.toLowerCase())){
				  			// Small screens: upper-case lines get 16, 12, 6 or 4 px below r.top.
				  			if(densityDpi>=480){
			      				topline = r.top + 16;
			      			}
			      			else if(densityDpi==320){
			      				topline = r.top + 12;
			      				
			      			}
			      			else if(densityDpi==240){
			      				topline = r.top + 6;
			      			}
			      			else{
			      				topline = r.top + 4;
			      			}
			      			middleline = (topline+baseline)/2;
					  		canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint);
				  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint);
				  			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, paint1);
			      			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, paint1);
			      			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-2, r.right+padding, middleline-2, paint1);
			      			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, paint1);
					  	}
					  	else{
				  			if(densityDpi>=480){
				  				if(i==0){
				  					topline = r.top;
				  				}
				  				else{
				  					topline = r.top - 16;
				  				}
				  			}
				  			else if(densityDpi==320){
				  				topline = r.top - 8;
				  			}
				  			else if(densityDpi==240){
				  				topline = r.top - 4;
				  			}
				  			else{
				  				topline = r.top - 2;
				  			}
				  			middleline = (topline+baseline)/2;
				  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint);
				  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint);
				  			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, paint1);
			      			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, paint1);
			      			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-2, r.right+padding, middleline-2, paint1);
			      			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, paint1);
					  	}
			}
		}
	}

	/**
	 * Four-line guide for styles 1 and 7 to 10 on background 2. The top offset depends on density
	 * and screen size, and the first text line (i == 0) sits 2 px lower than the others.
	 */
	private void writingStyle1B2(int count, Rect r, Canvas canvas, int padding,
			Paint paint) {
		int middleline, baseline, topline, lastline;
		if(screenInches>=6){
			for(int i=0; i<count; i++){
				baseline = getLineBounds(i, r);
				// Gives topline a value on every path. The 320 branch uses two separate tests (==6
				// and >6) rather than a complete if/else, so the compiler needs this default.
				topline = r.top;
				if(densityDpi>=480){
		  			if(i==0)topline = r.top + 48;
		  			else topline = r.top + 46;
		  			
		  		}
		  		else if(densityDpi==320){
		  			if(screenInches==6){
		  				if(i==0)topline = r.top + 38;
			  			else topline = r.top + 36;
		  			}
		  			else if(screenInches>6){
		  				if(i==0)topline = r.top + 34;
			  			else topline = r.top + 32;
		  			}
		  			
		  		}
		  		else{
		  			topline = r.top;
		  			if(i==0)topline = r.top + 22;
		  			else topline = r.top + 20;
		  		}
				// Example at 480, i = 1: r.top 300 and baseline 380 give topline 346, middleline
				// 363, lastline 17, and a lower line at 397.
				middleline = (topline+baseline)/2;
	  			
	  			lastline = middleline-topline;
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3);
	  			// baseline-(baseline-middleline) equals middleline, so the dashed line is the
	  			// plain midpoint.
	  			canvas.drawLine(r.left-padding,baseline-(baseline-middleline), r.right+padding,baseline-(baseline-middleline), mPaint2);
	  			// No density adjustment is applied to this lower line, unlike the -2 or -4 used by
	  			// most other background-2 methods.
	  			if(densityDpi==160)canvas.drawLine(r.left-padding, baseline+lastline, r.right+padding, baseline+lastline, mPaint3);
	  			else canvas.drawLine(r.left-padding, baseline+lastline, r.right+padding, baseline+lastline, mPaint3);
			
			}
		}
		else{
			// Small screens: offsets of 28/26, 20/18 and 12/10 px by density, with the first line
			// again 2 px lower.
			for(int i=0; i<count; i++){
				baseline = getLineBounds(i, r);
				topline = r.top;
				if(densityDpi>=480){
		  			if(i==0)topline = r.top + 28;
		  			else topline = r.top + 26;
		  		}
		  		else if(densityDpi==320){
		  			if(i==0)topline = r.top + 20;
		  			else topline = r.top + 18;
		  		}
		  		else{
		  			topline = r.top;
		  			if(i==0)topline = r.top + 12;
		  			else topline = r.top + 10;
		  		}
				middleline = (topline+baseline)/2;
	  			lastline = middleline-topline;
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3);
	  			canvas.drawLine(r.left-padding,baseline-(baseline-middleline), r.right+padding,baseline-(baseline-middleline), mPaint2);
	  			if(densityDpi==160)canvas.drawLine(r.left-padding, baseline+lastline, r.right+padding, baseline+lastline, mPaint3);
	  			else canvas.drawLine(r.left-padding, baseline+lastline, r.right+padding, baseline+lastline, mPaint3);
			
		}
		}
	}

	/**
	 * Same top offsets as writingStyle1B2, but only three lines: solid top and base with the
	 * dashed middle at their integer midpoint.
	 */
	private void writingStyle1B1(int count, Rect r, Canvas canvas, int padding,
			Paint paint, Paint paint1) {
		int baseline, topline;
		if(screenInches>=6){
			for(int i=0; i<count; i++){
				baseline = getLineBounds(i, r);
				topline = r.top;
				
				if(densityDpi>=480){
		  			if(i==0)topline = r.top + 48;
		  			else topline = r.top + 46;
		  			
		  		}
		  		else if(densityDpi==320){
		  			if(screenInches==6){
		  				if(i==0)topline = r.top + 38;
			  			else topline = r.top + 36;
		  			}
		  			else if(screenInches>6){
		  				if(i==0)topline = r.top + 34;
			  			else topline = r.top + 32;
		  			}
		  		}
		  		else{
		  			if(i==0)topline = r.top + 22;
		  			else topline = r.top + 20;
		  		}
			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint); 
			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint); // These two horizontal lines are used to denote writing area
			// Example: topline 346 and baseline 380 put the dashed line at 363.
			canvas.drawLine(r.left-padding,(baseline+topline)/2, r.right+padding,(baseline+topline)/2, paint1);
		
			}
		}
		else{
			// Small-screen offsets match writingStyle1B2's: 28/26, 20/18, 12/10.
			for(int i=0; i<count; i++){
				baseline = getLineBounds(i, r);
				topline = r.top;
				if(densityDpi>=480){
		  			if(i==0)topline = r.top + 28;
		  			else topline = r.top + 26;
		  		}
		  		else if(densityDpi==320){
		  			if(i==0)topline = r.top + 20;
		  			else topline = r.top + 18;
		  		}
		  		else{
		  			if(i==0)topline = r.top + 12;
		  			else topline = r.top + 10;
		  		}
				canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint); 
				canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint); // These two horizontal lines are used to denote writing area
				canvas.drawLine(r.left-padding,(baseline+topline)/2, r.right+padding,(baseline+topline)/2, paint1);
		
			}
		}
	}

	/**
	 * Lines that are only a newline are not drawn, except among the last four lines; every other
	 * line is drawn at its own line position.
	 */
	private void workAroundForDenealianCursive(int count, Rect r, Canvas can,
			int padding, Paint paint, Paint paint1) {
		// redraws the text lines in black on top of the guide lines
		int baseLine, textSize;
		// lines holds each laid-out line's raw text; newLines holds what gets drawn, one entry per
		// line in the same order.
		ArrayList<String> lines = new ArrayList<String>();
		ArrayList<String> newLines = new ArrayList<String>();
		String text = getText().toString();
		Layout layout = getLayout();
		int lineEnd, start=0;
		for(int i=0; i<count; i++){
					 lineEnd = layout.getLineEnd(i);
					 lines.add(text.substring(start, lineEnd));
					 String line = lines.get(i);
					 start = lineEnd;
					 // Padding with a space on each side turns a line that is only "\n" into " \n
					 // ", which the next test compares against.
					 String nwText =" "+line+" ";
					 if(!nwText.equals(" \n ")||i>=count-4){
					 newLines.add(nwText);	
					 }	
					 else newLines.add("");
		}
		// The local name hides the mPaint field. This is the view's own TextPaint from getPaint(),
		// so setting it to black changes the paint TextView draws its text with, while the guide
		// stroke in the field is untouched.
		Paint mPaint = getPaint();                         
		 mPaint.setColor(getResources().getColor(R.color.black));
 		 // i follows the position in newLines, which is the same as the laid-out line index passed
 		 // to getLineBounds.
 		 int i = 0;
		for(String str:newLines){
		baseLine = getLineBounds(i, r);
		
		// 6 dp converted to pixels: 18 px at density 3.0, 12 px at 2.0.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				6, getResources().getDisplayMetrics());
		
		// Each string starts 6 dp from the canvas's left edge rather than at r.left, and sits on
		// line i's baseline.
		can.drawText(str, textSize, baseLine, mPaint);
		 
		i++;
		}
	}

	/**
	 * The simplest guide, with no offsets: the top line is r.top itself and the dashed middle is
	 * the midpoint (r.top 0 and baseline 60 give 30). Screen size and density play no part.
	 */
	public void writingStyle0B1(int count, Rect r, Canvas canvas, int padding,
			Paint paint, Paint paint1) {
		int baseline;
		for(int i=0; i<count; i++){
			baseline = getLineBounds(i, r);
			
		canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint); 
		canvas.drawLine(r.left-padding, r.top, r.right+padding, r.top, paint); // These two horizontal lines are used to denote writing area
		canvas.drawLine(r.left-padding,(r.top+baseline)/2, r.right+padding, (r.top+baseline)/2, paint1);
	
	}
	}

	/**
	 * Two layouts, keyed on the language code. For "el" the top line moves down from r.top and the
	 * baseline stays put. For any other code the baseline is raised 14, 10, or 10 or 8 px, and the
	 * top line moves less. At densities other than 480 and up, 320 and 240, neither value is
	 * shifted.
	 */
	public void writingStyle11B1(int count, Rect r, Canvas canvas, int padding,
			Paint paint, Paint paint1) {
		int baseline, topline;
		if(preferenceManager.getLanguageCode().equals("el")){
	  		for(int i=0; i<count; i++){
	  			baseline = getLineBounds(i, r);
	  			topline = r.top;
	  			// The first text line gets a much larger offset (38, 28, or 26 or 18 px) than
	  			// later lines (11, 10, or 8 or 4 px).
	  			if(i==0){
	  				if(densityDpi>=480){
		  				topline = r.top + 38;
		  			}
		  			else if(densityDpi==320){
		  				topline = r.top + 28;
		  			}
		  			else if(densityDpi==240){
		  				if(screenInches>= 6){
		  					topline = r.top + 26;
		  				}
		  				else topline = r.top + 18;
		  			}
	  			}
	  			else {
	  				if(densityDpi>=480){
		  				topline = r.top + 11;
		  			}
		  			else if(densityDpi==320){
		  				topline = r.top + 10;
		  			}
		  			else if(densityDpi==240){
		  				if(screenInches>= 6){
		  					topline = r.top + 8;
		  				}
		  				else topline = r.top + 4;
		  			}
	  			}
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint);
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint);
	  			// The dashed middle sits 5 px (7 px at other densities) above the midpoint.
	  			if(densityDpi==240)canvas.drawLine(r.left-padding, (topline+baseline)/2 -5, r.right+padding, (topline+ baseline)/2 -5, paint1);
	  			else canvas.drawLine(r.left-padding, (topline+baseline)/2 -7, r.right+padding, (topline+ baseline)/2 -7, paint1);
	  		}
		}
  		else{
  			for(int i=0; i<count; i++){
	  			baseline = getLineBounds(i, r);
	  			// Example at 320, i = 0: baseline 200 becomes 190, topline is r.top 120 + 22 =
	  			// 142, and the dashed middle is (142+190)/2 = 166.
	  			if(densityDpi>=480){
		  			baseline = baseline - 14;
		  		}
		  		else if(densityDpi==320){
		  			baseline = baseline - 10;
		  		}
		  		else if(densityDpi==240){
		  			if(screenInches>= 6){
		  				baseline = baseline - 10;
		  			}
		  			else baseline = baseline - 8;
		  		}
	  			
	  			topline = r.top;
	  			if(i==0){
	  				if(densityDpi>=480){
		  				topline = r.top + 18;
		  			}
		  			else if(densityDpi==320){
		  				topline = r.top + 22;
		  			}
		  			else if(densityDpi==240){
		  				if(screenInches>= 6){
		  					topline = r.top + 16;
		  				}
		  				else topline = r.top + 14;
		  			}
	  			}
	  			else if(i!=0){
	  				if(densityDpi>=480){
		  				topline = r.top + 0;
		  			}
		  			else if(densityDpi==320){
		  				topline = r.top + 6;
		  			}
		  			else if(densityDpi==240){
		  				if(screenInches>= 6){
		  					topline = r.top + 2;
		  				}
		  				else{
		  					topline = r.top + 6;
		  				}
		  			}
	  			}
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint);
	  			canvas.drawLine(r.left-padding, (topline+baseline)/2, r.right+padding, (topline+ baseline)/2, paint1);
	  			
  			}
  		}
  		
	}

	/**
	 * Fixed top offsets per density and screen size, the same for every line, with no text test.
	 */
	public void writingStyle3B1(int count, Rect r, Canvas canvas, int padding,
			Paint paint, Paint paint1) {
		int baseline, topline, lastline;
		if(screenInches>=6){
		  		for(int i=0; i<count; i++){
		  			baseline = getLineBounds(i, r);
		  			if(densityDpi>=480){
		  				topline = r.top + 38;
		  			}
		  			else if(densityDpi==320){
		  				topline = r.top + 32;
		  			}
		  			else if(densityDpi==240){
		  				topline = r.top + 18;
		  			}
		  			else{
		  				topline = r.top + 13;
		  			}
		  			// Here lastline holds the middle position, not a line below the baseline. On
		  			// large screens it is the midpoint minus 2, then drawn a further 3, 2, 0 or 1
		  			// px higher by density. Example at 480: topline 138 and baseline 200 give 169,
		  			// then 167, drawn at 164.
		  			lastline = (topline+baseline)/2;
		  			lastline = (lastline)-2;
		  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint);
		  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint);
		  			if(densityDpi==240)canvas.drawLine(r.left-padding, lastline, r.right+padding, lastline, paint1);
		  			else if(densityDpi==480)canvas.drawLine(r.left-padding,lastline-3, r.right+padding, lastline-3, paint1);
		  			else if(densityDpi==320)canvas.drawLine(r.left-padding,lastline-2, r.right+padding, lastline-2, paint1);
		  			else canvas.drawLine(r.left-padding,lastline-1, r.right+padding, lastline-1, paint1);
		  		}
		}
		else{
			for(int i=0; i<count; i++){
	  			baseline = getLineBounds(i, r);
	  			if(densityDpi>=480){
	  				topline =  r.top + 26;
	  			}
	  			else if(densityDpi==320){
	  				topline =  r.top + 20;
	  			}
	  			else if(densityDpi==240){
	  				topline =  r.top + 12;
	  			}
	  			else{
	  				topline =  r.top + 11;
	  			}
	  			
	  			// Small screens skip the extra -2, so only the density adjustment applies.
	  			lastline = (topline+baseline)/2;
	  			
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint);
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint); // These two horizontal lines are used to denote writing area
	  			if(densityDpi==240)canvas.drawLine(r.left-padding, lastline, r.right+padding, lastline, paint1);
	  			else if(densityDpi==480)canvas.drawLine(r.left-padding,lastline-3, r.right+padding, lastline-3, paint1);
	  			else if(densityDpi==320)canvas.drawLine(r.left-padding,lastline-2, r.right+padding, lastline-2, paint1);
	  			else canvas.drawLine(r.left-padding,lastline-1, r.right+padding, lastline-1, paint1);
	  		}
		}
  		
	}

	/**
	 * Shared by styles 4 and 5 on background 1. The first text line's offset is written as a sum
	 * (38 + 8 = 46 at 480 on large screens) against 19 for later lines, so its top line sits
	 * lower.
	 */
	public void writingStyle5B1(int count, Rect r, Canvas canvas, int padding,
			Paint paint, Paint paint1) {
		int baseline, topline;
		if(screenInches>=6){
			for(int i=0; i<count; i++){
	  			baseline = getLineBounds(i, r);
	  			if(densityDpi>=480){
	  				if(i==0)topline = r.top + 38 + 8;
	  	  			else topline = r.top + 19;
	  	  			
	  	  		}
	  	  		else if(densityDpi==320){
	  	  			if(i==0)topline = r.top + 30 + 6;
	  	  			else topline = r.top + 15;
	  	  			
	  	  		}
	  	  		else{
	  	  			if(i==0)topline = r.top + 16 + 4;
	  	  			else topline = r.top + 8;
	  	  		}
	  			
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint); // These two horizontal lines are used to denote writing area
	  			// Example at 320, i = 1: r.top 200 and baseline 280 give topline 215 and a dashed
	  			// middle at 247.
	  			canvas.drawLine(r.left-padding, (topline+baseline)/2, r.right+padding, (topline+ baseline)/2, paint1);
	  			
	  		}
		}
		else{
			// Small screens: first-line offsets of 32, 22 or 14 px against 14, 9 or 7 px for later
			// lines.
			for(int i=0; i<count; i++){
	  			baseline = getLineBounds(i, r);
	  			if(densityDpi>=480){
	  				if(i==0)topline = r.top + 28 + 4;
	  	  			else topline = r.top + 14;
	  	  			
	  	  		}
	  	  		else if(densityDpi==320){
	  	  			if(i==0)topline = r.top + 18 + 4;
	  	  			else topline = r.top + 9;
	  	  			
	  	  		}
	  	  		else{
	  	  			if(i==0)topline = r.top + 14;
	  	  			else topline = r.top + 7;
	  	  		}
	  			
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint); // These two horizontal lines are used to denote writing area
	  			canvas.drawLine(r.left-padding, (topline+baseline)/2, r.right+padding, (topline+ baseline)/2, paint1);
	  			
	  		}
		}
  		
		
	}

	/**
	 * The top line depends on whether the line holds any ASCII a-z letter. Lines without one get a
	 * large offset (44 px at 480) and lines with one a small offset (8 px at 480).
	 */
	public void writingStyle6B1(int count, Rect r, Canvas canvas, int padding,
			Paint paint, Paint paint1) {
		String text = getText().toString();
		int middleLine, topline, baseline, lineEnd, start=0;
		Layout layout = getLayout();
		ArrayList<String> lines = new ArrayList<String>();
		// a line with lower-case letters gets a lower top line
		String myRegex = "[a-z]";
		if(screenInches>=6){
			for(int i=0; i<count; i++){
				 lineEnd = layout.getLineEnd(i);
				 lines.add(text.substring(start, lineEnd));
				 String line = lines.get(i);
				 start = lineEnd;
				 baseline = getLineBounds(i, r);
				 topline = r.top;
	  			Pattern p1 = Pattern.compile(myRegex);
	  			// find() succeeds on the first a-z anywhere in the line; capitals, digits,
	  			// accented and non-Latin letters don't count. "ABC" fails and takes the large
	  			// offset; "Abc" matches.
	  			Matcher m1 = p1.matcher(line);
	  			if(!m1.find()){
	  				if(densityDpi>=480){
	  					topline = r.top + 44;
	  				}
	  				else if(densityDpi==320){
	  					// Inside this branch screenInches is at least 6, so ==6 and >6 cover it.
	  					// The r.top default is still needed for the compiler's definite-assignment
	  					// check.
	  					if(screenInches==6){
	  						 topline = r.top + 40;
	  					}
	  					else if(screenInches>6){
	  						topline = r.top + 42;
	  					}
	  					
	  				}
	  				else if(densityDpi==240){
	  					topline = r.top + 24;
	  				}
	  				else{
	  					topline = r.top + 14;
	  				}
	  			}
	  			else{
	  				if(densityDpi>=480){
	  					topline = r.top + 8;
	  				}
	  				else if(densityDpi==320){
	  					if(screenInches==6){
	  						topline = r.top + 6;
	  					}
	  					else if(screenInches>6){
	  						topline = r.top + 4;
	  					}
	  				}
	  				else if(densityDpi==240){
	  					topline = r.top + 4;
	  				}
	  				else{
	  					topline = r.top + 4;
	  				}
	  			}
	  			middleLine = (topline+baseline)/2;
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint); // These two horizontal lines are used to denote writing area
	  			// On large screens the dashed middle is drawn 2 px above the midpoint at every
	  			// density; the small-screen loop uses the plain midpoint.
	  			canvas.drawLine(r.left-padding,middleLine-2, r.right+padding,middleLine-2, paint1);
			}
		}
		else{
 			// No default topline is set here, because every branch of both chains assigns it.
 			for(int i=0; i<count; i++){
				baseline = getLineBounds(i, r);
				
				lineEnd = layout.getLineEnd(i);
				 lines.add(text.substring(start, lineEnd));
				 String line = lines.get(i);
				 start = lineEnd;
				 
		  			Pattern p1 = Pattern.compile(myRegex);
		  			Matcher m1 = p1.matcher(line);
		  			
	  			if(!m1.find()){
	  				if(densityDpi>=480){
	  					topline = r.top + 34;
	  				}
	  				else if(densityDpi==320){
	  					
	  						topline = r.top + 23;
	  					
	  				}
	  				else if(densityDpi==240){
	  					topline = r.top + 14;
	  				}
	  				else{
	  					topline = r.top + 12;
	 	  			}
	  			}
	  			else{
	  				if(densityDpi>=480){
	  					topline = r.top + 8;
	  				}
	  				else if(densityDpi==320){
	  					
	  						topline = r.top + 4;
	  					
	  				}
	  				else if(densityDpi==240){
	  					topline = r.top + 4;
	  				}
	  				else{
	  					topline = r.top + 4;
	 	  			}
	  			}
	  			middleLine = (topline+baseline)/2;
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, paint); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, paint); // These two horizontal lines are used to denote writing area
	  			canvas.drawLine(r.left-padding,middleLine, r.right+padding,middleLine, paint1);
			}
		}	
	}

	/**
	 * Four-line form of style 0. The top line is r.top, the middle is 2 px above the midpoint at
	 * 480 and up, and the lower line is lastline below the baseline minus 4 (2 at 160). Example at
	 * 480: r.top 0 and baseline 80 give middle 38, lastline 38, and a lower line at 114.
	 */
	public void writingStyle0B2(int count, Rect r, Canvas canvas, int padding,
			Paint paint) {
		int middleline, baseline, topline, lastline;
		for(int i=0; i<count; i++){
			baseline = getLineBounds(i, r);
  			
  			topline = r.top;
  			if(densityDpi>=480){
  				middleline = (baseline+topline)/2 - 2;
  			}
  			else{
  				middleline = (baseline+topline)/2 ;
  			}
  			
  			lastline = middleline-topline;
  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2);
  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); // These two horizontal lines are used to denote writing area
  			canvas.drawLine(r.left-padding,middleline, r.right+padding,middleline, mPaint2);
  			if(densityDpi==160)canvas.drawLine(r.left-padding,baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
			else canvas.drawLine(r.left-padding,baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
	  		
	}
	}

	/**
	 * The same language split and top offsets as writingStyle11B1, with background 2's four lines.
	 * For "el" the middle is raised 7, 6 or 5 px, and lastline grows by 4 at 320 and by 8 or 6 at
	 * 240 before the lower line's final -8 (-2 at 160).
	 */
	public void writingStyle11B2(int count, Rect r, Canvas canvas, int padding,
			Paint paint) {
		int middleline, baseline, topline, lastline;
		for(int i=0; i<count; i++){
  			baseline = getLineBounds(i, r);
  			if(preferenceManager.getLanguageCode().equals("el")){
		  			topline = r.top;
		  			if(i==0){
		  				if(densityDpi>=480){
			  				topline = r.top + 38;
			  			}
			  			else if(densityDpi==320){
			  				topline = r.top + 28;
			  			}
			  			else if(densityDpi==240){
			  				if(screenInches>= 6){
			  					topline = r.top + 26;
			  				}
			  				else  topline = r.top + 18;
			  			}
		  			}
		  			else {
		  				if(densityDpi>=480){
			  				topline = r.top + 11;
			  			}
			  			else if(densityDpi==320){
			  				topline = r.top + 10;
			  			}
			  			else if(densityDpi==240){
			  				if(screenInches>= 6){
			  					topline = r.top + 8;
			  				}
			  				else topline = r.top + 4;
			  			}
		  			}
		  			if(densityDpi>=480){
		  				middleline = (baseline+topline)/2 - 7;
		  			}
		  			else if(densityDpi==320){
		  				middleline = (baseline+topline)/2 - 6;
		  			}
		  			else{
		  				middleline = (baseline+topline)/2 - 5;
		  			}
		  			// Example for "el" at 320, i = 1: r.top 200 and baseline 280 give topline 210,
		  			// middle 239, lastline 29 + 4 = 33, and a lower line at 305.
		  			lastline = middleline-topline;
		  			if(densityDpi==320)lastline = lastline+4;
		  			else if(densityDpi==240){
		  				if(screenInches>=6){ 
			  				lastline = lastline + 8;
			  			}
		  				else lastline = lastline +6;
		  			}
		  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2);
		  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3);
		  			canvas.drawLine(r.left-padding, middleline, r.right+padding,middleline, mPaint2);
		  			if(densityDpi==160)canvas.drawLine(r.left-padding,baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
		  			else canvas.drawLine(r.left-padding,baseline+lastline-8, r.right+padding, baseline+lastline-8, mPaint3);
  			}
  			else{
  				// getLineBounds is called again with the same index, so r and the baseline are
  				// unchanged before the density shift.
  				baseline = getLineBounds(i, r);
	  			if(densityDpi>=480){
		  			baseline = baseline - 14;
		  		}
		  		else if(densityDpi==320){
		  			baseline = baseline - 10;
		  		}
		  		else if(densityDpi==240){
		  			if(screenInches>= 6){
		  				baseline = baseline - 10;
		  			}
		  			else baseline = baseline - 8;
		  		}
	  			
	  			topline = r.top;
	  			if(i==0){
	  				if(densityDpi>=480){
		  				topline = r.top + 18;
		  			}
		  			else if(densityDpi==320){
		  				topline = r.top + 22;
		  			}
		  			else if(densityDpi==240){
		  				if(screenInches>= 6){
		  					topline = r.top + 16;
		  				}
		  				else topline = r.top + 14;
		  			}
	  			}
	  			else if(i!=0){
	  				if(densityDpi>=480){
		  				topline = r.top + 0;
		  			}
		  			else if(densityDpi==320){
		  				topline = r.top + 6;
		  			}
		  			else if(densityDpi==240){
		  				if(screenInches>= 6){
		  					topline = r.top + 2;
		  				}
		  				else{
		  					topline = r.top + 6;
		  				}
		  			}
	  			}
	  			
	  			// Same middle rule as writingStyle0B2, applied after the baseline has been raised.
	  			if(densityDpi>=480){
	  				middleline = (baseline+topline)/2 - 2;
	  			}
	  			else{
	  				middleline = (baseline+topline)/2 ;
	  			}
	  			lastline = middleline-topline;
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); // These two horizontal lines are used to denote writing area
	  			canvas.drawLine(r.left-padding,middleline, r.right+padding,middleline, mPaint2);
	  		
				// Example at 480, i = 0: baseline 214 becomes 200, topline is r.top 100 + 18 =
				// 118, middle is 157, lastline is 39, and the lower line is at 235.
				if(densityDpi==160)canvas.drawLine(r.left-padding,baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
  			else canvas.drawLine(r.left-padding,baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
  			}
  		
	}
	}

	/**
	 * Four-line form of writingStyle3B1 with the same top offsets. On large screens the 480 and
	 * 240 middles are first raised 2 px, and every density then gets its drawing adjustment (4, 3,
	 * 0 or 1 px). lastline comes from the middle before that adjustment.
	 */
	public void writingStyle3B2(int count, Rect r, Canvas canvas, int padding,
			Paint paint) {
		int middleline, baseline, topline, lastline;
		if(screenInches>=6){
	  		for(int i=0; i<count; i++){
	  			baseline = getLineBounds(i, r);
	  			if(densityDpi>=480){
	  				topline = r.top + 38;
	 					middleline = (baseline+topline)/2 - 2;
	  			}
	  			else if(densityDpi==320){
	  				topline = r.top + 32;
	  				middleline = (baseline+topline)/2;
	  			}
	  			else if(densityDpi==240){
	  				topline = r.top + 18;
	  				middleline = (baseline+topline)/2 - 2;
	  			}
	  			else{
	  				topline = r.top + 13;
	  				middleline = (baseline+topline)/2 ;
	  			}
	  			lastline = middleline-topline;
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2);
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); // These two horizontal lines are used to denote writing area
	  			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, mPaint2);
	  			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-4, r.right+padding, middleline-4, mPaint2);
	  			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, mPaint2);
	  			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, mPaint2);
	  			// Example at 320 on a large screen: r.top 100 and baseline 200 give topline 132,
	  			// middle 166 drawn at 163, lastline 34, and a lower line at 230.
	  			if(densityDpi==160)canvas.drawLine(r.left-padding,baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
	  			else canvas.drawLine(r.left-padding,baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
	  			
	  		}
		}
		else{
			// Small screens compute every middle as the plain midpoint; only the drawing
			// adjustment differs by density.
			for(int i=0; i<count; i++){
	  			baseline = getLineBounds(i, r);
	  			if(densityDpi>=480){
	  				topline = r.top + 26;
	  				middleline = (baseline+topline)/2;
	  			}
	  			else if(densityDpi==320){
	  				topline = r.top + 20;
	  				middleline = (baseline+topline)/2;
	  			}
	  			else if(densityDpi==240){
	  				topline = r.top + 12;
	  				middleline = (baseline+topline)/2;
	  			}
	  			else{
	  				topline = r.top + 11;
	  				middleline = (baseline+topline)/2;
	  			}
	  			lastline = middleline-topline;
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2);
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); // These two horizontal lines are used to denote writing area
	  			if(densityDpi==240)canvas.drawLine(r.left-padding,middleline, r.right+padding, middleline, mPaint2);
	  			else if(densityDpi==480)canvas.drawLine(r.left-padding,middleline-4, r.right+padding, middleline-4, mPaint2);
	  			else if(densityDpi==320)canvas.drawLine(r.left-padding,middleline-3, r.right+padding, middleline-3, mPaint2);
	  			else canvas.drawLine(r.left-padding,middleline-1, r.right+padding, middleline-1, mPaint2);
	  			if(densityDpi==160)canvas.drawLine(r.left-padding,baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
	  			else canvas.drawLine(r.left-padding,baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
	  			}
		}
	}

	/**
	 * Styles 4 and 5 on background 2, with writingStyle5B1's top offsets. The middle is the plain
	 * midpoint, and the lower line sits exactly lastline below the baseline, with no density
	 * adjustment.
	 */
	public void writingStyle5B2(int count, Rect r, Canvas canvas, int padding,
			Paint paint) {
		int middleline, baseline, topline, lastline;
		if(screenInches>=6){
			for(int i=0; i<count; i++){
	  			baseline = getLineBounds(i, r);
	  			if(densityDpi>=480){
	  				if(i==0)topline = r.top + 38 + 8;
	  	  			else topline = r.top + 19;
	  	  			
	  	  		}
	  	  		else if(densityDpi==320){
	  	  			if(i==0)topline = r.top + 30 + 6;
	  	  			else topline = r.top + 15;
	  	  			
	  	  		}
	  	  		else{
	  	  			if(i==0)topline = r.top + 16 + 4;
	  	  			else topline = r.top + 8;
	  	  		}
	  			
	  			// Example at 480, i = 0: r.top 0 and baseline 120 give topline 46, middle 83,
	  			// lastline 37, and a lower line at 157.
	  			middleline = (topline+baseline)/2;
	  			lastline = middleline-topline;
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); // These two horizontal lines are used to denote writing area
	  			canvas.drawLine(r.left-padding, middleline, r.right+padding, middleline, mPaint2);
	  			if(densityDpi==160)canvas.drawLine(r.left-padding, baseline+lastline, r.right+padding, baseline+lastline, mPaint3);
	  			else canvas.drawLine(r.left-padding, baseline+lastline, r.right+padding, baseline+lastline, mPaint3);
	  		}
		}
		else{
			for(int i=0; i<count; i++){
	  			baseline = getLineBounds(i, r);
	  			if(densityDpi>=480){
	  				if(i==0)topline = r.top + 28 + 4;
	  	  			else topline = r.top + 14;
	  	  			
	  	  		}
	  	  		else if(densityDpi==320){
	  	  			if(i==0)topline = r.top + 18 + 4;
	  	  			else topline = r.top + 9;
	  	  			
	  	  		}
	  	  		else{
	  	  			if(i==0)topline = r.top + 14;
	  	  			else topline = r.top + 7;
	  	  		}
	  			
	  			middleline = (topline+baseline)/2;
	  			lastline = middleline-topline;
	  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2); 
	  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); // These two horizontal lines are used to denote writing area
	  			canvas.drawLine(r.left-padding, middleline, r.right+padding, middleline, mPaint2);
	  			if(densityDpi==160)canvas.drawLine(r.left-padding, baseline+lastline, r.right+padding, baseline+lastline, mPaint3);
	  			else canvas.drawLine(r.left-padding, baseline+lastline, r.right+padding, baseline+lastline, mPaint3);
	  		}
		}
	}

	/**
	 * Background-2 form of writingStyle6B1, with the same a-z test and top offsets, but the branch
	 * with a match comes first. At 480, and at 320 on large screens, the middle is raised 2 px
	 * when computed, and lastline uses that raised middle.
	 */
	public void writingStyle6B2(int count, Rect r, Canvas canvas, int padding,
			Paint paint) {
		String text = getText().toString();
		int lastline, middleline, topline, baseline, lineEnd, start=0;
		Layout layout = getLayout();
		ArrayList<String> lines = new ArrayList<String>();
		// a line with lower-case letters gets a lower top line
		String myRegex = "[a-z]";
		if(screenInches>=6){
			for(int i=0; i<count; i++){
				 baseline = getLineBounds(i, r);
				 topline = r.top;
				 lineEnd = layout.getLineEnd(i);
				 lines.add(text.substring(start, lineEnd));
				 String line = lines.get(i);
				 start = lineEnd;
				 Pattern p1 = Pattern.compile(myRegex);
		  			Matcher m1 = p1.matcher(line);
		  			// Example: "hello" matches, so at 480 topline is r.top + 8; "HELLO" doesn't,
		  			// and gets r.top + 44.
		  			if(m1.find()){
		  				if(densityDpi>=480){
		  					topline = r.top + 8;
		  					middleline = (baseline+topline)/2 - 2;
		  				}
		  				else if(densityDpi==320){
		  					// At 320 the offset also depends on whether the screen is exactly 6
		  					// inches (6 px) or larger (4 px).
		  					if(screenInches==6){ 
		  						topline = r.top + 6;
		  					}
		  					else if(screenInches>6){
		  						topline = r.top + 4;
		  					}
		  					middleline = (baseline+topline)/2 - 2;
		  				}
		  				else if(densityDpi==240){
		  					topline = r.top + 4;
		  					middleline = (baseline+topline)/2;
		  				}
		  				else{
		  					topline = r.top + 4;
		  					middleline = (baseline+topline)/2;
		 	  			}
		  			}
		  			else{
		  				if(densityDpi>=480){
		  					topline = r.top + 44;
		  					middleline = (baseline+topline)/2 - 2;
		  				}
		  				else if(densityDpi==320){
		  					if(screenInches==6){ 
		  						topline = r.top + 40;
		  					}
		  					else if(screenInches>6){
		  						topline = r.top + 42;
		  					}
		  					middleline = (baseline+topline)/2 - 2;
		  				}
		  				else if(densityDpi==240){
		  					topline = r.top + 24;
		  					middleline = (baseline+topline)/2;
		  				}
		  				else{
		  					topline = r.top + 14;
		  					middleline = (baseline+topline)/2;
		 	  			}
		  			}
		  			// Example at 480 with a match: r.top 100 and baseline 200 give topline 108,
		  			// middle 152, lastline 44, and a lower line at 240.
		  			lastline = middleline-topline;
		  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2); 
		  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); // These two horizontal lines are used to denote writing area
		  			canvas.drawLine(r.left-padding, middleline, r.right+padding, middleline, mPaint2);
		  			if(densityDpi==160)canvas.drawLine(r.left-padding, baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
		  			else canvas.drawLine(r.left-padding, baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
			}
		}
		else{
			// Small screens use one offset per density, with no screen-size split at 320; only 480
			// raises the middle.
			for(int i=0; i<count; i++){
				baseline = getLineBounds(i, r);
				 lineEnd = layout.getLineEnd(i);
				 lines.add(text.substring(start, lineEnd));
				 String line = lines.get(i);
				 start = lineEnd;
				
		  			Pattern p1 = Pattern.compile(myRegex);
		  			Matcher m1 = p1.matcher(line);
		  			if(m1.find()){
		  				if(densityDpi>=480){
		  					topline = r.top + 8;
		  					middleline = (baseline+topline)/2 - 2;
		  				}
		  				else if(densityDpi==320){
		  					topline = r.top + 4;
		  					middleline = (baseline+topline)/2;
		  				}
		  				else if(densityDpi==240){
		  					topline = r.top + 4;
		  					middleline = (baseline+topline)/2;
		  				}
		  				else{
		  					topline = r.top + 4;
		  					middleline = (baseline+topline)/2;
		 	  			}
		  			}
		  			else{
		  				if(densityDpi>=480){
		  					topline = r.top + 34;
		  					middleline = (baseline+topline)/2 - 2;
		  				}
		  				else if(densityDpi==320){
		  					topline = r.top + 23;
		  					middleline = (baseline+topline)/2;
		  				}
		  				else if(densityDpi==240){
		  					topline = r.top + 14;
		  					middleline = (baseline+topline)/2;
		  				}
		  				else{
		  					topline = r.top + 12;
		  					middleline = (baseline+topline)/2;
		 	  			}
		  			}
		  			// Example at 320 without a match: r.top 100 and baseline 200 give topline 123,
		  			// middle 161, lastline 38, and a lower line at 234.
		  			lastline = middleline-topline;
		  			canvas.drawLine(r.left-padding, baseline, r.right+padding, baseline, mPaint2);
		  			canvas.drawLine(r.left-padding, topline, r.right+padding, topline, mPaint3); // These two horizontal lines are used to denote writing area
		  			canvas.drawLine(r.left-padding, middleline, r.right+padding, middleline, mPaint2);
		  			if(densityDpi==160)canvas.drawLine(r.left-padding, baseline+lastline-2, r.right+padding, baseline+lastline-2, mPaint3);
		  			else canvas.drawLine(r.left-padding, baseline+lastline-4, r.right+padding, baseline+lastline-4, mPaint3);
			}
		}
	}
}
