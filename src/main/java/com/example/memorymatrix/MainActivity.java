/*
 * Runs a memory-grid game: one matrixView is the content view, and the game's progress lives in
 * static fields that the view reads and writes. startNewGame resets the score, level and trial
 * count and gives the view a fresh matrixModell. nextLevel spends one trial and then either starts
 * a bigger pattern or ends the game. The options menu restarts the game, swaps the colour scheme,
 * explains the rules or closes the activity.
 */
package com.example.memorymatrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends Activity {

	//game state, read and written by matrixView
	public static int currentScore, highScore, levelNr, trials;
	/**
	 * Static so that the static startNewGame and nextLevel can reach it, which means neither may
	 * run before onCreate has assigned it.
	 */
	private static matrixView mView;
	//colour schemes: background, base (labels and hidden tiles), tiles (pattern and score)
	private static final String[] schemeNames = {"Dark", "Light", "Blue"};
	/**
	 * Rows line up by position with schemeNames, so the index the Colors dialog reports picks the
	 * matching row here.
	 */
	private static final String[][] schemes = {
		{"#000000", "#808080", "#FFD700"},
		{"#FFFFFF", "#606060", "#008000"},
		{"#0D1B4C", "#7F9CC9", "#FFFFFF"}};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The view must exist before setScheme and startNewGame, since both call straight into
		// mView.
		mView = new matrixView(this);
		setContentView(mView);
		setScheme(0);
		startNewGame();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (item.getItemId())
		{
			case R.id.menu_newGame:
				startNewGame();
				return true;
			case R.id.menu_Colors:
				builder.setTitle("Colors");
				// The click index is the position in schemeNames, 0 to 2, and setScheme uses it as
				// the row of schemes.
				builder.setItems(schemeNames, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int item) {
						setScheme(item);
				}});
				builder.create().show();
				return true;
			case R.id.menu_About:
				builder.setTitle(R.string.app_name);
				builder.setMessage("A pattern of tiles flashes on the grid, then hides.\n"
						+ "Tap the same tiles from memory: each scores 10, a whole pattern a bonus.\n"
						+ "A whole pattern brings one tile more next time, a wrong tap one fewer.\n"
						+ "A game lasts 12 patterns.");
				builder.setPositiveButton("OK", null);
				builder.create().show();
				return true;
			case R.id.menu_Exit:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setScheme(int nr)
	{
		mView.setBackGroundColor(Color.parseColor(schemes[nr][0]));
		mView.setBaseColor(Color.parseColor(schemes[nr][1]));
		mView.setTileColor(Color.parseColor(schemes[nr][2]));
	}

	public static void startNewGame()
	{
		currentScore = 0;
		// A game starts at 3 tiles with 12 trials, and nextLevel spends one trial per pattern.
		levelNr = 3;
		trials = 12;
		mView.setModel(new matrixModell(levelNr));
		mView.startLevel();
	}

	public static void nextLevel()
	{
		//one trial is spent; the level grows by one, but never below 3 tiles
		if (--trials>0)
		{
			// Example: 3 becomes 4, while a levelNr of 1 gives 2, which is below 3, so the result
			// is 3.
			levelNr = (levelNr + 1>=3 ? levelNr + 1 : 3);
			mView.setModel(new matrixModell(levelNr));
			mView.startLevel();
		}
		else
		{
			mView.gameFinished();
		}
	}
}
