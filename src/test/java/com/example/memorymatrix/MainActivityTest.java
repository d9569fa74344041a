/*
 * Robolectric tests drive the real activity and its matrixView. They advance the main looper's
 * clock by hand, draw frames themselves, read the view's current pattern through reflection and
 * send taps aimed at tile centres. Each test then checks the score, level and trial fields, the
 * dialogs shown and the effect of each menu item. A fresh activity is built before every test, but
 * the static game fields outlive it, so highScore is reset first.
 */
package com.example.memorymatrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private matrixView view;

	@Before
	public void start()
	{
		// startNewGame never clears highScore, so without this reset a score from an earlier test
		// would carry over.
		MainActivity.highScore = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setContentView made the matrixView the only child of the content frame.
		view = (matrixView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		frame();
	}

	// The test host draws no frames by itself; the view lays its grid out on its first draw.
	private void frame()
	{
		// Bitmap.createBitmap rejects a zero width or height, so this relies on setup() having
		// already laid the view out.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private void idle(long millis)
	{
		// Runs the posted tasks whose delay falls within the given time, then draws so the view's
		// layout keeps up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		frame();
	}

	private matrixModell pattern() throws Exception
	{
		// Reads the view's private field modell to learn which cells make up the current pattern.
		Field f = matrixView.class.getDeclaredField("modell");
		f.setAccessible(true);
		return (matrixModell) f.get(view);
	}

	private static int tiles(matrixModell m)
	{
		int count = 0;
		// A cell holding 1 counts as a pattern tile.
		for (int i = 0; i < m.getSize(); i++)
			for (int j = 0; j < m.getSize(); j++)
				if (m.getElementAt(i, j) == 1) count++;
		return count;
	}

	// Touch point at row i, column j, laid out as matrixView lays out its grid.
	private void tapAt(float i, float j)
	{
		int n = MainActivity.levelNr;
		// The whole expression is int arithmetic, so the tile pitch is truncated before it becomes
		// a float. Example: width 480 and n 3 give 450/3 = 150, a left margin of (480-450)/2 = 15,
		// and a centre for column 1 at 15 + 150 + 74 = 239. A fraction such as -0.5 or 3.5 lands
		// half a tile outside the grid.
		float size = (view.getWidth() - 30) / n;
		float x = (view.getWidth() - n * size) / 2 + j * size + (size - 2) / 2;
		float y = (view.getHeight() - n * size) / 2 + i * size + (size - 2) / 2;
		// A single ACTION_UP with no matching down is the whole tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	// hit: taps every tile of the pattern; else taps the first tile outside it.
	private void tapPattern(boolean hit) throws Exception
	{
		matrixModell m = pattern();
		for (int i = 0; i < m.getSize(); i++)
			for (int j = 0; j < m.getSize(); j++)
				if ((m.getElementAt(i, j) == 1) == hit)
				{
					tapAt(i, j);
					// One wrong tap is enough for the failure dialog the miss tests expect.
					if (!hit) return;
				}
	}

	private static void assertDialog(String title, String message)
	{
		// Returns the most recently shown dialog, or null if none was shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
	}

	/**
	 * Taps made while the pattern is on show score nothing. Once the view switches from action 1
	 * to -1, three hits at 10 each plus the 5 bonus give 35.
	 */
	@Test
	public void startShowsThreeTilesThenHidesThem() throws Exception
	{
		assertEquals(3, pattern().getSize());
		assertEquals(3, tiles(pattern()));
		assertEquals(1, view.getAction());
		tapPattern(true);
		// setup() itself takes a few milliseconds of the 1.5 s
		idle(1400);
		assertEquals(1, view.getAction());
		assertEquals(0, MainActivity.currentScore);
		idle(100);
		assertEquals(-1, view.getAction());
		tapPattern(true);
		assertEquals(35, MainActivity.currentScore);
	}

	@Test
	public void completedLevelGivesBonusAndFourTiles() throws Exception
	{
		// After the success dialog, the old pattern stays for just under 1 s. nextLevel then turns
		// levelNr 3 into 4 and trials 12 into 11.
		idle(1500);
		tapPattern(true);
		assertEquals(35, MainActivity.currentScore);
		assertDialog("Task completed +5points", "Next 4 tiles");
		View dialogWindow = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		matrixModell old = pattern();
		idle(999);
		assertSame(old, pattern());
		idle(1);
		// the timed dialog is gone with its window, not only hidden
		assertFalse(dialogWindow.isAttachedToWindow());
		assertEquals(4, MainActivity.levelNr);
		assertEquals(4, pattern().getSize());
		assertEquals(4, tiles(pattern()));
		assertEquals(11, MainActivity.trials);
		assertEquals(1, view.getAction());
	}

	@Test
	public void missShowsFailureAndThreeTilesAgain() throws Exception
	{
		// The failure dialog holds the old pattern for 2 s, and the next pattern still has 3
		// tiles.
		idle(1500);
		tapPattern(false);
		assertDialog("Task not completed", "Next 3 tiles");
		matrixModell old = pattern();
		idle(1999);
		assertSame(old, pattern());
		idle(1);
		assertNotSame(old, pattern());
		assertEquals(3, pattern().getSize());
		assertEquals(3, tiles(pattern()));
		assertEquals(11, MainActivity.trials);
	}

	@Test
	public void lastTrialEndsGameAndKeepsHighScore() throws Exception
	{
		// With one trial left, nextLevel's decrement reaches 0, so the game ends instead of moving
		// on.
		MainActivity.trials = 1;
		idle(1500);
		tapPattern(true);
		assertDialog("Score: 35", "Start NEW GAME?");
		assertEquals(35, MainActivity.highScore);
		// The positive button must lead to the same state startNewGame sets: score 0, level 3 and
		// 12 trials.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(0, MainActivity.currentScore);
		assertEquals(3, MainActivity.levelNr);
		assertEquals(12, MainActivity.trials);
		assertEquals(3, tiles(pattern()));
		MainActivity.trials = 1;
		idle(1500);
		// A second game ending on 0 must leave the earlier high score of 35 in place.
		tapPattern(false);
		assertDialog("Score: 0", "Start NEW GAME?");
		assertEquals(35, MainActivity.highScore);
	}

	@Test
	public void tapsOutsideTheGridOrOnAFoundTileAddNothing() throws Exception
	{
		idle(1500);
		// Each of these taps lies half a tile outside one edge of the 3x3 grid.
		tapAt(-0.5f, 1);
		tapAt(1, -0.5f);
		tapAt(1, 3.5f);
		tapAt(3.5f, 1);
		assertEquals(0, MainActivity.currentScore);
		assertEquals(3, MainActivity.levelNr);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		matrixModell m = pattern();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				if (m.getElementAt(i, j) == 1 && MainActivity.currentScore == 0)
				{
					tapAt(i, j);
					tapAt(i, j);
				}
		assertEquals(10, MainActivity.currentScore);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// Picks an item of the options menu as the window builds it for the action bar.
	private void menu(int id)
	{
		// Dispatches the item as the action bar would, and is true only when the activity handled
		// it.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
	}

	@Test
	public void newGameFromMenuResetsTheGame() throws Exception
	{
		idle(1500);
		tapPattern(true);
		// Waits out the 1 s dialog so the pattern being replaced belongs to level 4.
		idle(1000);
		matrixModell old = pattern();
		menu(R.id.menu_newGame);
		assertEquals(0, MainActivity.currentScore);
		assertEquals(3, MainActivity.levelNr);
		assertEquals(12, MainActivity.trials);
		assertNotSame(old, pattern());
		assertEquals(3, tiles(pattern()));
		assertEquals(1, view.getAction());
	}

	private int[] colors()
	{
		// Same order as the columns of MainActivity's schemes: background, base, tile.
		return new int[] {view.getBackgroundColor(), view.getBaseColor(), view.getRectColor()};
	}

	private void pickScheme(int nr)
	{
		menu(R.id.menu_Colors);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(nr);
	}

	@Test
	public void colorsMenuSetsTheViewsColors()
	{
		int[] first = colors();
		pickScheme(1);
		int[] second = colors();
		// Every column of scheme 1 differs from scheme 0, so all three colours must change.
		// Picking 0 again must restore the exact starting values.
		for (int k = 0; k < 3; k++)
			assertNotEquals(first[k], second[k]);
		pickScheme(0);
		assertArrayEquals(first, colors());
	}

	@Test
	public void aboutMenuShowsHowToPlay()
	{
		menu(R.id.menu_About);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title comes from R.string.app_name.
		assertEquals("Memory Matrix", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void exitMenuFinishesTheActivity()
	{
		menu(R.id.menu_Exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newModelHoldsExactlySizeDistinctTiles()
	{
		// For each size from 3 to 12, a new model must mark exactly that many cells.
		for (int size = 3; size <= 12; size++)
			assertEquals(size, tiles(new matrixModell(size)));
	}
}
