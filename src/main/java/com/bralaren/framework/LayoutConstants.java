/*
 * Fixed pixel positions and sizes for laying out the board, menus, panels and buttons on a 960 by
 * 640 screen, plus a few counts. The off-screen bounds lie 200 pixels beyond each screen edge, for
 * example 960+200=1160 on the right.
 */
package com.bralaren.framework;

/**
 * This class contains game layout constants.
 */
public class LayoutConstants
{
	// Board metrics
	public static final int
		TILE_WIDTH=150,
		TILE_HEIGHT=90,
		ROW_HEIGHT=40,
		CENTER_X=619,
		RIGHT_EDGE=837,
		LABEL_WIDTH=45,
		LABEL_HEIGHT=150;

	// Layout
	public static final int
		MENU_ITEM_HEIGHT=100,
		MENU_ITEM_SPACING=83,
		RIGHT_PANEL_X=557,
		ORIGIN_X=0,
		ORIGIN_Y=0,
		ICON_SIZE=120,
		TOP_BAR_HEIGHT=70,
		CENTER_Y=428,
		SMALL_GAP=25,
        TINY_GAP=10,
        BUTTON_WIDTH=120,
		TEXT_SIZE=24,
		HALF_PANEL=100,
		HALF_ROW=525,
		LINE_WIDTH=1,
		PADDING=15,
        PANEL_OFFSET=103,
		BOTTOM_EDGE=860;

	// Screen
	public static final int
		PANEL_Y=690,
        SCREEN_WIDTH=960,
		SCREEN_HEIGHT=640,
		SIDE_PANEL_WIDTH=200,
		SIDE_PANEL_HEIGHT=300,
		OFFSCREEN_LEFT=-200,
		OFFSCREEN_RIGHT=1160,
		OFFSCREEN_TOP=-200,
		OFFSCREEN_BOTTOM=840,
		BOARD_WIDTH=492,
		BOARD_HEIGHT=100,
		GRID_SPACING=100;
	/**
	 * Scale factors of 1 leave UI sizes unchanged.
	 */
	public static final float
		UI_SCALE_X=1f,
		UI_SCALE_Y=1f;
	/**
	 * MID_X is half of SCREEN_WIDTH: 960/2=480.
	 */
	public static final int
		MID_X=480,
		PANEL_OFFSET_X=696;

	// Footer buttons
	public static final int
        FOOTER_WIDTH=100,
		FOOTER_X=924,
		FOOTER_Y=690;

	public static final int
		HUD_WIDTH=140;

	//Other stuff
	public static final int
		LAYER_COUNT=1,
			TIMER_FRAMES=60;
}
