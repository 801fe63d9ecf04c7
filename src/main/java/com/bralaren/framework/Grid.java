/*
 * Builds a row-major table of cells laid out at fixed spacing from a world origin, with indexOf
 * mapping a row and column to its slot in that table.
 */
package com.bralaren.framework;

import java.util.Vector;

public class Grid {

	public static class Cell{
		public Types.FloatPoint position;
		public int row;
		public int column;
	}

	public int rowCount;
	public int columnCount;

	public int cellSpacingX;
	public int cellSpacingY;

	public float worldX;
	public float worldY;

	public int cellCount;

	public Vector<Cell> cells;

	/**
	 * Cell (r, c) sits at worldX + spacingX*c, worldY + spacingY*r; with origin 10,20 and spacing
	 * 32, cell (1,2) lands at 74,52. Zero rows or columns give an empty table.
	 */
	public Grid(int rowCount_, int colCount_, int gridSpaceX_, int gridSpaceY_, int worldX_, int worldY_){

		rowCount = rowCount_;
		columnCount = colCount_;

		cellSpacingX = gridSpaceX_;
		cellSpacingY = gridSpaceY_;

		worldX = worldX_;
		worldY = worldY_;

		cellCount = rowCount * columnCount;

		cells = new Vector<Cell>();
		cells.setSize(cellCount);

		int row=0;
		int column = 0;

		int i;
		Cell thisCell;

		while (row < rowCount){

			column = 0;
			while (column < columnCount){

				i = indexOf(row, column);

				thisCell = new Cell();
				thisCell.position = new Types.FloatPoint(worldX + cellSpacingX * column, worldY + cellSpacingY * row);
				thisCell.row = row;
				thisCell.column = column;

				cells.set(i, thisCell);

				column++;
			}

			row++;
		}
	}

	/**
	 * Afterwards cells is null, so the grid cannot be used again.
	 */
	public void dispose(){

		for (int i = 0; i < cells.size(); i++){
			cells.get(i).position = null;
		}

		cells.clear();
		cells = null;
	}

	/**
	 * Row-major slot, e.g. row 1, column 2 in a 3-column grid is 5; a row or column out of range
	 * gives -1.
	 */
	public int indexOf(int row, int column){

		if ((row < 0) || (row >= rowCount) ||
			(column < 0) || (column >= columnCount) )
		{
			return -1;
		}

		return((columnCount * row) + column);
	}
}
