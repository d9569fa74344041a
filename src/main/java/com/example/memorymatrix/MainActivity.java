package com.example.memorymatrix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

public class MainActivity extends Activity {

	//game state, read and written by matrixView
	public static int currentScore, highScore, levelNr, trials;
	private static matrixView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mView = new matrixView(this);
		setContentView(mView);
		mView.setBackGroundColor(Color.BLACK);
		mView.setBaseColor(Color.parseColor("#808080"));
		mView.setTileColor(Color.parseColor("#FFD700"));
		startNewGame();
	}

	public static void startNewGame()
	{
		currentScore = 0;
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
