package com.zaltetia.ezMDAS.traceQuery.spatial;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts longitude [-180,180] by latitude [-90,90] into 2^level by 2^level squares. A square's id is
 * its quadkey, one digit 0-3 a level, so every id has the same length and holds no '#'.
 */
public class SpatialIndexUtil {

	int level;
	int squaresPerSide;
	double squareWidth, squareHeight;

	private SpatialIndexUtil(int level) {
		this.level = level;
		squaresPerSide = 1 << level;
		squareWidth = 360.0 / squaresPerSide;
		squareHeight = 180.0 / squaresPerSide;
	}

	public static SpatialIndexUtil getEarthSpatialUtil(double level) {
		return new SpatialIndexUtil((int) level);
	}

	/**
	 * The squares that meet the rectangle without lying wholly inside it.
	 */
	public List<String> getCrossSquares(double left, double top, double right, double bottom) {
		return getSquares(left, top, right, bottom, false);
	}

	/**
	 * The squares that lie wholly inside the rectangle.
	 */
	public List<String> getInnerSquares(double left, double top, double right, double bottom) {
		return getSquares(left, top, right, bottom, true);
	}

	private List<String> getSquares(double left, double top, double right, double bottom, boolean inner) {
		List<String> squares = new ArrayList<String>();
		for (int column = index(left + 180, squareWidth); column <= index(right + 180, squareWidth); column++) {
			for (int row = index(bottom + 90, squareHeight); row <= index(top + 90, squareHeight); row++) {
				boolean isInner = column * squareWidth - 180 >= left && (column + 1) * squareWidth - 180 <= right
						&& row * squareHeight - 90 >= bottom && (row + 1) * squareHeight - 90 <= top;
				if (isInner == inner) {
					squares.add(quadKey(column, row));
				}
			}
		}
		return squares;
	}

	private int index(double offset, double squareSize) {
		return Math.max(0, Math.min(squaresPerSide - 1, (int) Math.floor(offset / squareSize)));
	}

	private String quadKey(int column, int row) {
		StringBuilder sb = new StringBuilder();
		for (int bit = level - 1; bit >= 0; bit--) {
			sb.append(((column >> bit) & 1) + 2 * ((row >> bit) & 1));
		}
		return sb.toString();
	}

}
