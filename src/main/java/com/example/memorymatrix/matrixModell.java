/*
 * Holds a size-by-size grid of ints whose constructor marks size distinct random cells with 1;
 * isFinished reports whether exactly size cells hold 1.
 */
package com.example.memorymatrix;

import java.util.Random;

public class matrixModell {
	private int[][] modell;
	private int size;
	
	public matrixModell(int size)
	{
		//init modell
		this.size = size;
		modell = new int[size][size];
		
		//create pattern
		Random cubeGen = new Random();
		for (int i=0;i<size;i++)
		{
			int iCoord = cubeGen.nextInt(size);
			int jCoord = cubeGen.nextInt(size);
			// Redraws both coordinates until a free cell turns up, so the ones never overlap and
			// exactly size cells end up marked.
			while (modell[iCoord][jCoord]==1)  {iCoord = cubeGen.nextInt(size); jCoord = cubeGen.nextInt(size);}
			modell[iCoord][jCoord] = 1;
			for (int j=0;j<size;j++)
				modell[i][j] = modell[i][j]==1 ? 1 : 0;
		}

	}
	
	public  void clearRects()
	{
		for (int i=0;i<size;i++)
			for (int j=0;j<size;j++)
				modell[i][j] = 0;
	}
	
	public void setElementAt(int i, int j, int value)
	{
		modell[i][j] = value;
	}
	
	public int getElementAt(int i, int j)
	{
		return modell[i][j];
	}
	
	public boolean isFinished()
	{
		int nrOfOnes = 0;
		for (int i=0;i<size;i++)
			for (int j=0;j<size;j++)
				if (modell[i][j]==1) nrOfOnes++;
		// Only value 1 counts, so cells set to other values such as 2 are ignored; a 3x3 grid
		// holding three ones is finished.
		return nrOfOnes==size;
	}
	
	public int getSize()
	{
		return size;
	}
}
