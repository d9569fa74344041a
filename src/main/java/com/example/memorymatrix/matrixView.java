package com.example.memorymatrix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class matrixView extends View{

	private matrixModell modell;
	private matrixModell clickedModel;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int baseColor, rectColor, backgroundColor, errorColor;
	//general info
	private int action = 0; // 0 - nothing, -1 - hide tiles, 1 - show tiles, 2 - show clicked tiles
	private int nrOfBlocks; 
	private Rect [][] fields; //reprezentarea efectiva a tile-urilor
	private float elementSize; //startX, startY reprezinta coordonatele campului decupat de noi
	private float startX;
	private float startY;
	private Canvas canvas;
	//global info
	private boolean initialized = false; //check to see if we need to do some work on canvas
	private boolean inGame = false;		//is cube flashed or can be clicked by user?
	private int lastScoreAdded = 0;
	private Context myContext;
	private Bitmap tileBitmap;
	
	public matrixView(Context context)
	{
		super(context);
		errorColor = Color.parseColor("#DB1414");
		backgroundColor = Color.BLACK;
		tileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button2);	
		myContext = context;
	}
	
	public matrixView(Context context, matrixModell model)
	{
		super(context);
		modell = model;
		nrOfBlocks = model.getSize();
		errorColor = Color.parseColor("#DB1414");
		backgroundColor = Color.BLACK;
		tileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button2);
		myContext = context;
	}
	
	public void setModel(matrixModell model)
	{
		modell = model;
		nrOfBlocks = model.getSize();
		initialized = false;
		inGame = false;
	}
	
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // Kept for the draw helpers, so hideRects, showRects and drawScore must only run from
        // inside onDraw.
        canvas = c;
        //to start, just draw the bg
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
        // Layout waits for the first draw, when width and height are known; setModel clears the
        // flag so the next draw lays out again with a fresh clicked grid.
        if (!initialized)
        {
        	initialize();
        	initialized = true;
        }
        //set paint to current preferences color.
        paint.setColor(baseColor);
        //draw score tab
        paint.setTextSize(20f);
        canvas.drawText("Current score: ", 10,25, paint);
        canvas.drawText("Highscore: ", 300,25, paint);
        switch (action)
        {
        	case -1: 
        		hideRects();
        		break;
        	case 1:
        		showRects();
        		break;
        	case 2: //evalueaza situatia jucator - model
        		showRects();
        		break;
        	
        }
    }
    
    public void startLevel()
    {
    	//the cube is draw when initialized. set action so we know what is actually happening.
    	action = 1;
    	//start draw
    	invalidate();
    	//in 1.5s tiles will be hidden
    	Handler mHandler = new Handler();
    	// Count 0 makes it run once: after 1500 ms tiles are hidden and touches start counting.
    	customRunnable rObj = new customRunnable(this, mHandler, 1500, 0, -1);
    	mHandler.postDelayed(rObj, 1500);
    }
    
    //these are external stimulus - settings were changed by the user
    public void setBackGroundColor(int color)
    {
    	backgroundColor = color;
    	invalidate();
    }
    
    public void setBaseColor(int color)
    {
    	baseColor = color;
    	invalidate();
    }
    
    public void setTileColor(int color)
    {
    	rectColor = color;
    	invalidate();
    }
    
    public void setAction(int action)
    {
    	this.action = action;
    }
    
    public int getRectColor()
    {
    	return this.rectColor;
    }
    
    public int getBaseColor()
    {
    	return this.baseColor;
    }
    
    public int getBackgroundColor()
    {
    	return this.backgroundColor;
    }
    
    public int getAction()
    {
    	return this.action;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event)
    {
    	// Only the finger lift counts, so each tap registers once and taps while the pattern is
    	// shown are ignored.
    	if (inGame && event.getAction() == MotionEvent.ACTION_UP)
    	{
    		//inGame - true = tiles are hidden
    		//ACTION_UP - finger is lifted
    		//check where finger is up
    		//i = y coord, j = x coord, i = (e.getY() - startY)/echilength
    		int calcJ = (int)Math.floor((event.getX() - startX) / elementSize);
			int calcI = (int)Math.floor((event.getY() - startY) / elementSize);
    		//we need to verify if cursor is inside the matrix
    		boolean levelCompleted = false;
    		boolean levelFailed = false;
    		if (calcJ>=0 && calcJ<nrOfBlocks && calcI>=0 && calcI<nrOfBlocks)
    		{
    			//modele[coord_locale] vs cubeClicked[coord_globale]
    			if (modell.getElementAt(calcI, calcJ)==1)
    			{
    				// A second tap on an already found tile adds no score.
    				if (clickedModel.getElementAt(calcI, calcJ) == 0)
    				{
    					clickedModel.setElementAt(calcI, calcJ, 1);
    					MainActivity.currentScore += 10;
    					//if finished
    					if (clickedModel.isFinished())
    					{
    						// Bonus is 5*2^(levelNr-3), truncated to int; levelNr 5 gives 20,
    						// levelNr 3 gives 5.
    						MainActivity.currentScore += (lastScoreAdded = (int) (5*Math.pow(2, (MainActivity.levelNr-3))));
    						levelCompleted = true;
    					}
    				}
    				action = 2; //lets the clicked squares to be drawn
    			}
    			else
    			{
    				//set the err square to errColor
    				clickedModel.setElementAt(calcI, calcJ, 2);
    				// A wrong tap is marked 2 in the clicked grid and drops levelNr by 2; the next
    				// count shown is clamped to at least 3.
    				MainActivity.levelNr-=2;
    				levelFailed = true; 
    				lastScoreAdded = 0;
        			// Action 1 shows the original pattern again after a miss.
        			action = 1; //sets that wanted square will be drawn
        		}
    			//force draw
    			invalidate();
    			//if levelCompleted do the dialog
    			if (levelCompleted) showFinishDialog("completed");
    			if (levelFailed) showFinishDialog("not completed");
    		}
    		
    		
    	}
    	// Always consumes the event so the view keeps receiving the rest of the gesture.
    	return true;
    }
    
    private void initialize()
    {
    	int myHeight = this.getHeight();
    	int myWidth = this.getWidth();
    	// Integer division, so the size is whole; levelNr must not be 0. Width 480 and levelNr 5 give
    	// 450/5 = 90.
    	elementSize = (myWidth - 30)/MainActivity.levelNr;
		// This reduces to (width - nrOfBlocks*elementSize)/2, centering the grid; width 480,
		// elementSize 90, 3 blocks give startX 105.
		startX = elementSize + ((myWidth-elementSize*(nrOfBlocks + 2))/2.0f);
		startY = elementSize + ((myHeight-elementSize*(nrOfBlocks + 2))/2.0f);
		fields = new Rect[nrOfBlocks][nrOfBlocks];
		clickedModel = new matrixModell(nrOfBlocks);
		// The constructor places a random pattern, so the clicked grid has to be emptied first.
		clickedModel.clearRects();
    }
    
    private void hideRects()
    {
    	//hide cubes by painting with basecolor all the fields
    	paint.setColor(baseColor);
		// Two pixel gap between tiles: each rect is elementSize-2 wide.
		final int space = 2;
		for (int i=0;i<nrOfBlocks;i++)
			for (int j=0;j<nrOfBlocks;j++)
			{
				//move rect to j,i;
				fields[i][j] = new Rect();
				fields[i][j].left = (int) (startX + j*elementSize);
				fields[i][j].top = (int) (startY + i*elementSize);
				fields[i][j].right = (int) (elementSize-space) + fields[i][j].left;
				fields[i][j].bottom = (int) (elementSize-space) + fields[i][j].top;
				canvas.drawRect(fields[i][j], paint);
				Bitmap scaledTile = Bitmap.createScaledBitmap(tileBitmap, (int)(elementSize - space), (int)(elementSize - space), false);
				canvas.drawBitmap(scaledTile, fields[i][j].left, fields[i][j].top, paint);
			}
		this.drawScore();
    }
    
    private void showRects()
    {
    	matrixModell analisedModell;
    	// Action 1 shows the hidden pattern; otherwise the player's clicked grid is shown.
    	if (action == 1)
    	{
    	analisedModell = modell;
    	}
    	else
    	{
    	//clicked squares are draw in clickedModel,not modell.
    	//basic algorithm is the same
    		analisedModell = clickedModel;
    	}
    	final int space = 2;
    	for (int i=0;i<nrOfBlocks;i++)
			for (int j=0;j<nrOfBlocks;j++)
			{
				fields[i][j] = new Rect();
				fields[i][j].left = (int) (startX + j*elementSize);
				fields[i][j].top = (int) (startY + i*elementSize);
				fields[i][j].right = (int) (elementSize-space) + fields[i][j].left;
				fields[i][j].bottom = (int) (elementSize-space) + fields[i][j].top;
				int cElem;
				if ((cElem = analisedModell.getElementAt(i, j))==1)
				{
					paint.setColor(rectColor);
				}
				else
				{
					//if its an error square, show red
					switch (cElem)
					{
						case 1:
							paint.setColor(rectColor);
							break;
						case 2:
							paint.setColor(errorColor);
							break;
						default:
							paint.setColor(baseColor);
					}
				}
				canvas.drawRect(fields[i][j], paint);
				Bitmap scaledTile = Bitmap.createScaledBitmap(tileBitmap, (int)(elementSize - space), (int)(elementSize - space), false);
				canvas.drawBitmap(scaledTile, fields[i][j].left, fields[i][j].top, paint);
			}
    	this.drawScore();
    }
    
    private void drawScore()
    {
    	//draw scores
		paint.setColor(rectColor);
		paint.setTextSize(20f);
		// Values sit to the right of the labels drawn in onDraw at x 10 and 300.
		canvas.drawText(Integer.toString(MainActivity.currentScore), 140,25, paint);
		canvas.drawText(Integer.toString(MainActivity.highScore),400,25,paint);
    }
    
    private void showFinishDialog(String message)
    {
    	//show a dialogue to the user
    	//we need to determine first the text that appeas on screen
    	//stop the tasks
    	inGame = false;
    	//if nextTrial do the dialog, else switch to next day
		if (MainActivity.trials-1>0)
		{
			//create dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
			//set caption
			message += (lastScoreAdded !=0 ? " +"+lastScoreAdded+"points" : "");
			builder.setTitle("Task " + message);
			int levN = (MainActivity.levelNr + 1>=3 ? MainActivity.levelNr + 1 : 3);
			builder.setMessage("Next "+levN+" tiles");
			//show message a bit and launch next trial
			
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
			
			Handler mH = new Handler();
			Runnable mR = new Runnable(){
				@Override
				public void run() {
					alertDialog.dismiss();
					MainActivity.nextLevel();
				}
			};
			// The message still starts with "completed" after the points suffix; "not completed"
			// gets 2000 ms to show the correct pattern longer.
			mH.postDelayed(mR, (message.startsWith("completed") ? 1000 : 2000));
		}
		else
		{
			MainActivity.nextLevel();
		}
    }
    
    public void setInGame(boolean value)
    {
    	inGame = value;
    }
    
    public void gameFinished()
    {
    	//end game: present the achieved score to the user, and start a new game
		inGame = false;
		// High score is updated before the dialog; only the YES button starts a new game.
		MainActivity.highScore = (MainActivity.currentScore>MainActivity.highScore ? MainActivity.currentScore : MainActivity.highScore);
		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		//set caption
		builder.setTitle("Score: "+MainActivity.currentScore);
		builder.setMessage("Start NEW GAME?");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int item) {
                MainActivity.startNewGame();
        }});
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
    }
}
