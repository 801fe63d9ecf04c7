/*
 * Runs the store screen as a game area. The constructor builds the input, a scrolling backdrop,
 * and either the coins page or the categories layer. Each update handles input first, then draws
 * the notebook frame and, when a page is open, the coin total and the product cards. ProductButton
 * only records a tap during processTouches, and update acts on it right after, so the sprite list
 * is rebuilt outside the dispatch. Purchases go through the static buyProduct, which changes
 * Profile.instance and saves it; a coin pack leaves pendingPack set until onPurchaseSuccess or
 * onPurchaseFailed.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitILayerDefinitionsCallBack;
import com.bralaren.framework.BlitLayer;
import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.GameArea;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.InputManager;
import com.bralaren.framework.LabelDrawer;
import com.bralaren.framework.LayerSequencer;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.TTileScroller;
import com.bralaren.framework.Types.Color;
import com.velsavio.sketchman.BlitIAP;

/**
 * The "Store" area. It opens the categories layer over the notebook backdrop, then shows the
 * products of the chosen category on one page. Products are bought with coins; coin packs are
 * asked for through clInAppManager, and the platform's answer comes back through the static
 * callbacks below.
 */
public class TGameStore extends GameArea implements BlitILayerDefinitionsCallBack
{
	public static final int CURRENCY_COINS = 0;
	public static final int CURRENCY_GOLD = 1;

	/**
	 * One store product. currencyType CURRENCY_COINS is paid with the profile's coins; a coin pack
	 * (CURRENCY_GOLD) is paid through the platform, and price is then its catalog price.
	 */
	public static class Product
	{
		public String iconName;
		public int price;
		public String productName;
		public String productId;
		/**
		 * Only CURRENCY_COINS is tested anywhere here, so any other value is handled by buyProduct
		 * as a coin pack.
		 */
		public int currencyType;

		public Product(String aIconName, int aPrice, String aProductName, String aProductId, int aCurrencyType)
		{
			iconName = aIconName;
			price = aPrice;
			productName = aProductName;
			productId = aProductId;
			currencyType = aCurrencyType;
		}
	}

	/**
	 * Products 46 to 49 are the coin packs BlitIAP.CATALOG[0..3].
	 */
	public static final int COIN_PACK_FIRST = 46;
	/**
	 * Coins credited for each coin pack, by catalog index.
	 */
	public static final int[] COIN_PACK_COINS = {1000, 2000, 3000, 5000};

	/**
	 * Indexed like Profile.levelScores, which holds the count (or 1 = owned) of each product:
	 * the loadout items PlayerController consumes, the characters 1..9 at 37..45, then the coin
	 * packs. Indices nothing reads stay null.
	 */
	public static final Product[] products = new Product[COIN_PACK_FIRST + COIN_PACK_COINS.length];
	/**
	 * The block fills only the indices some screen reads. The loop gives product 46 + i the price,
	 * name and sku of BlitIAP.CATALOG[i], so CATALOG must hold at least four entries when
	 * TGameStore is first loaded. Example: product 48 is catalog entry 2, and it credits
	 * COIN_PACK_COINS[2] = 3000 coins.
	 */
	static
	{
		products[0] = new Product("ICO_DoubleDamage_01", 500, "Double Damage", "item00", CURRENCY_COINS);
		products[1] = new Product("ICO_ArmorX2_01", 300, "Armor x2", "item01", CURRENCY_COINS);
		products[2] = new Product("ICO_SuperJump_01", 250, "Super Jump", "item02", CURRENCY_COINS);
		products[3] = new Product("ICO_DoubleShot_01", 400, "Double Shot", "item03", CURRENCY_COINS);
		products[4] = new Product("ICO_HeadStart1_01", 300, "Head Start 1", "item04", CURRENCY_COINS);
		products[5] = new Product("ICO_ExtraLife_01", 750, "Extra Life", "item05", CURRENCY_COINS);
		// 6 and 7, together with every index from 37, are the products buyProduct treats as owned
		// once.
		products[6] = new Product("ICO_LongRun_01", 5000, "Long Run", "item06", CURRENCY_COINS);
		products[7] = new Product("ICO_FullSpeed_01", 5000, "Full Speed", "item07", CURRENCY_COINS);
		products[8] = new Product("ICO_ArmorX3_01", 500, "Armor x3", "item08", CURRENCY_COINS);
		products[9] = new Product("ICO_TripleShot_01", 600, "Triple Shot", "item09", CURRENCY_COINS);
		products[10] = new Product("ICO_HeadStart2_01", 500, "Head Start 2", "item10", CURRENCY_COINS);
		products[11] = new Product("ICO_HeadStart3_01", 750, "Head Start 3", "item11", CURRENCY_COINS);
		products[12] = new Product("ICO_HeadStart4_01", 1000, "Head Start 4", "item12", CURRENCY_COINS);
		products[13] = new Product("ICO_HeadStart5_01", 1500, "Head Start 5", "item13", CURRENCY_COINS);
		products[34] = new Product("ICO_CoinMagnet_01", 400, "Coin Magnet", "item34", CURRENCY_COINS);
		products[35] = new Product("ICO_BloodFx_01", 200, "Blood Effects", "item35", CURRENCY_COINS);
		// From index 37 onward buyProduct sets the count to 1 instead of adding, so each character
		// is bought at most once.
		products[37] = new Product("PLS_ShotgunTitle_01", 1500, "Shotgun", "char01", CURRENCY_COINS);
		products[38] = new Product("PLS_SMGTitle_01", 2500, "SMG", "char02", CURRENCY_COINS);
		products[39] = new Product("PLS_RpgTitle_01", 4000, "RPG", "char03", CURRENCY_COINS);
		products[40] = new Product("PLS_GrenadeTitle_01", 5000, "Grenade", "char04", CURRENCY_COINS);
		products[41] = new Product("PLS_SemiAutoTitle_01", 3000, "Semi Auto", "char05", CURRENCY_COINS);
		products[42] = new Product("PLS_HomingTitle_01", 6000, "Homing", "char06", CURRENCY_COINS);
		products[43] = new Product("PLS_ShockwaveTitle_01", 7500, "Shockwave", "char07", CURRENCY_COINS);
		products[44] = new Product("PLS_SuperTitle_01", 10000, "Super", "char08", CURRENCY_COINS);
		products[45] = new Product("PLS_CloneTitle_01", 15000, "Clones", "char09", CURRENCY_COINS);
		for (int i = 0; i < COIN_PACK_COINS.length; i++)
		{
			products[COIN_PACK_FIRST + i] = new Product("PLS_Coin_01", BlitIAP.CATALOG[i].productGoldPrice,
					BlitIAP.CATALOG[i].nameId, BlitIAP.CATALOG[i].sku, CURRENCY_GOLD);
		}
	}

	/**
	 * Products shown on each category page, indexed by StoreCategoriesLayer.selectedCategory
	 * (coins, profit, power, record, extra, weapons).
	 */
	static final int[][] categoryProducts = {
		{46, 47, 48, 49},
		{34},
		{0, 3, 9, 1, 8},
		{6, 7},
		{2, 5, 35},
		{4, 10, 11, 12, 13}
	};
	/**
	 * The titles follow the row order of categoryProducts; row 0 is the coins page that
	 * CATEGORY_COINS names.
	 */
	static final String[] categoryNames = {"Coins", "Profit", "Power", "Record", "Extra", "Weapons"};
	public static final int CATEGORY_COINS = 0;

	/**
	 * Set by whoever sends the player here for more coins: the store then opens on the coins page
	 * instead of the categories, and clears it.
	 */
	public static boolean openCoinsPage = false;

	/**
	 * Catalog index of the coin pack asked for, or -1; onPurchaseSuccess credits it.
	 */
	static int pendingPack = -1;

	/**
	 * The constructor sets this and release clears it, so ProductButton taps and getInstance reach
	 * only a store that is still live. A second TGameStore built before release would take it
	 * over.
	 */
	static TGameStore instance;

	BlitLayer pageLayer;
	LayerSequencer layerManager;
	TTileScroller background;
	ProductButton[] buttons;
	ProductButton backButton;
	/**
	 * This is -1 while no page is open, for example while the categories layer shows; update then
	 * skips all page drawing.
	 */
	int category;
	/**
	 * Product index of the button tapped in this frame's input, -1 for back, NO_TAP for none.
	 */
	int tapped;
	/**
	 * The value -2 differs from every product index and from -1, the back button's index.
	 */
	static final int NO_TAP = -2;

	public TGameStore()
	{
		instance = this;

		inputManager = new InputManager();
		inputManager.exclusive = true;

		pageLayer = new BlitLayer();
		pageLayer.setMouseEnabled(true);
		// pageLayer holds the product and back buttons. Adding it to inputManager is what routes
		// touches to their onMouseUp.
		inputManager.addLayer(pageLayer);

		layerManager = new LayerSequencer(this);

		// Three copies of the same 960x640 tile scroll left at speed -3.4 on x. update draws them
		// before the notebook frame, so they sit beneath it.
		background = new TTileScroller(this);
		background.setOffset(0, 0);
		background.setSpeed(-3.4f, 0);
		background.addTile("IMM_MenuBack_01", 960, 640);
		background.addTile("IMM_MenuBack_01", 960, 640);
		background.addTile("IMM_MenuBack_01", 960, 640);
		background.start();

		buttons = null;
		category = -1;
		tapped = NO_TAP;
		// The flag is cleared before use, so only the first store built after it was set skips the
		// categories.
		if (openCoinsPage)
		{
			openCoinsPage = false;
			showPage(CATEGORY_COINS);
		}
		else
		{
			// This area is the callback, so onLayerLoaded or onLayerUnloaded then opens the page
			// of StoreCategoriesLayer.selectedCategory.
			layerManager.activateLayerWithCallback("ILayer_StoreCategories", this);
		}
	}

	@Override
	public void release()
	{
		// Teardown, as TMainForm calls release when it drops the area.
		instance = null;
		// clearPage must run while pageLayer still exists, because it disposes the buttons and
		// empties pageLayer's sprite list.
		clearPage();
		background.dispose();
		background = null;
		inputManager.dispose();
		inputManager = null;
		pageLayer.dispose();
		pageLayer = null;
		layerManager.release();
		layerManager = null;
	}

	@Override
	public void init()
	{
		TMainForm.logMessage("TGameStore initiate!");
	}

	@Override
	public void update(long deltaTime)
	{
		inputManager.processTouches(deltaTime);
		// tapped is cleared before onButtonTap runs, so the call can rebuild the page freely. Only
		// one tap per frame is acted on: if several buttons fire in one dispatch, the last one
		// wins.
		if (tapped != NO_TAP)
		{
			int productIdx = tapped;
			tapped = NO_TAP;
			onButtonTap(productIdx);
		}
		// Drawing goes back to front: the scrolling backdrop, the notebook edges, the dimmed page
		// with its cards, and then the layers.
		background.update((int) deltaTime);
		background.draw((int) deltaTime);
		ImageDrawer.drawAtlasTile("SCN_NoteBookLeft_01", 0, 0, 1.f, 0, false, ImageDrawer.white, 0);
		ImageDrawer.drawAtlasTile("SCN_NoteBookRight_01", 896, 0, 1.f, 0, false, ImageDrawer.white, 0);
		ImageDrawer.drawAtlasTile("SCN_NoteBookTop_01", 0, 0, 1.f, 0, false, ImageDrawer.white, 0);
		ImageDrawer.drawAtlasTile("SCN_NoteBookBottom_01", 0, 576, 1.f, 0, false, ImageDrawer.white, 0);

		if (category != -1)
		{
			// The overlay is drawn at 0.75 alpha and scale 4 to dim the notebook behind the page.
			ImageDrawer.drawScaled("blackScreen", 0, 0, 4, 0, false, new Color(1, 1, 1, 0.75f), 0);
			ImageDrawer.drawAtlasTile("PLS_YouHave_01", 480.0f, 45.0f, 1.0f, 0.0f, true, ImageDrawer.white, 0);
			LabelDrawer.drawLabelAligned(0, MathUtil.formatLongWithDots(Profile.instance.money), 493.0f, 32.0f, 1, 2, ImageDrawer.white);
			LabelDrawer.drawLabelAligned(1, categoryNames[category], 480.0f, 140.0f, 1, 2, ImageDrawer.white);
			// Only the product buttons get a card; the back button is not in buttons, so no card
			// is drawn for it.
			for (int i = 0; i < buttons.length; i++)
			{
				int productIdx = buttons[i].productIdx;
				Product product = products[productIdx];
				float x = buttons[i].getPosX();
				// Each card is placed at its button's x. The icon is at y 300, then the name, the
				// price and, for coin products, the owned count from levelScores at y 380, 420 and
				// 460.
				ImageDrawer.drawAtlasTile(product.iconName, x, 300.0f, 1.0f, 0.0f, true, ImageDrawer.white, 0);
				LabelDrawer.drawLabelAligned(0, product.productName, x, 380.0f, 1, 2, ImageDrawer.white);
				LabelDrawer.drawLabelAligned(0, MathUtil.formatWithDots(product.price), x, 420.0f, 1, 2, ImageDrawer.white);
				// buyProduct never changes levelScores for a coin pack, so packs show no "x"
				// count.
				if (product.currencyType == CURRENCY_COINS)
				{
					LabelDrawer.drawLabelAligned(0, "x" + Profile.instance.levelScores[productIdx], x, 460.0f, 1, 2, ImageDrawer.white);
				}
			}
		}

		// The layers update after the page is drawn, so the categories layer, when active, draws
		// over everything above.
		pageLayer.update(deltaTime);
		layerManager.update(deltaTime);
	}

	@Override
	public void render(long deltaTime)
	{
	}

	@Override
	public void pause()
	{
		pageLayer.resetSprites();
	}

	@Override
	public void resume()
	{
		pageLayer.enableSprites(false);
	}

	@Override
	public boolean isActive()
	{
		// Inactive, so the back key returns to the Menu.
		return false;
	}

	/**
	 * The categories layer closes only when a category was chosen (its back button changes the
	 * area itself), so this opens that category's page.
	 */
	@Override
	public void onLayerUnloaded()
	{
		showPage(StoreCategoriesLayer.selectedCategory);
	}

	@Override
	public void onLayerLoaded()
	{
		showPage(StoreCategoriesLayer.selectedCategory);
	}

	/**
	 * Builds one button per product of the category, side by side around x 480, and a back
	 * button that returns to the categories.
	 */
	void showPage(int aCategory)
	{
		// clearPage resets category to -1, so category must be set after it.
		clearPage();
		category = aCategory;
		int count = categoryProducts[category].length;
		buttons = new ProductButton[count];
		for (int i = 0; i < count; i++)
		{
			// Buttons are 180 apart around x 480. With count 5, the term i*2-(count-1) runs from
			// -4 to 4, giving x 120, 300, 480, 660 and 840. A single product sits at 480.
			buttons[i] = addButton(categoryProducts[category][i], SpriteDef.VOID_SPRITE,
					480 + (i * 2 - (count - 1)) * 90, 360, 170, 220);
		}
		// The back button carries product index -1, which onButtonTap reads as a return to the
		// categories.
		backButton = addButton(-1, SpriteDef.BACK_BUTTON, 68, 585, 100, 100);
	}

	ProductButton addButton(int aProductIdx, SpriteDef aArt, int x, int y, int w, int h)
	{
		ProductButton button = new ProductButton();
		button.productIdx = aProductIdx;
		button.useAtlasTile();
		// Product buttons get SpriteDef.VOID_SPRITE; their icon, name and price are drawn by
		// update, not by the sprite.
		button.image.configureFromDefinition(aArt);
		button.setPosX(x);
		button.setPosY(y);
		button.setSize(w, h);
		button.setEnabled(true);
		button.onUpdateEnabled = false;
		pageLayer.addSprite(button);
		return button;
	}

	void clearPage()
	{
		// showPage builds buttons and backButton together, so a non-null buttons means backButton
		// is set too.
		if (buttons != null)
		{
			for (int i = 0; i < buttons.length; i++)
			{
				buttons[i].dispose();
			}
			backButton.dispose();
		}
		// The list and its count are reset by hand after the buttons are disposed, so the next
		// showPage starts on an empty layer.
		pageLayer.sprites.clear();
		pageLayer.spriteCount = 0;
		buttons = null;
		backButton = null;
		category = -1;
	}

	/**
	 * Runs the tap recorded by a button during input dispatch, after the dispatch, because it
	 * rebuilds the page's sprite list.
	 */
	void onButtonTap(int aProductIdx)
	{
		// The click (sfx 1) plays for every tap, including one that buys nothing.
		TMainForm.soundManager.playSfx(1);
		if (aProductIdx == -1)
		{
			// back to the categories, without their fade in
			clearPage();
			StoreCategoriesLayer.skipFadeIn = true;
			layerManager.activateLayerWithCallback("ILayer_StoreCategories", this);
		}
		else if (!buyProduct(aProductIdx))
		{
			// A coin pack request that returns false leaves the page as it is.
			if (products[aProductIdx].currencyType == CURRENCY_COINS)
			{
				// too few coins: show the coin packs
				showPage(CATEGORY_COINS);
			}
		}
	}

	/**
	 * Coin products: pays price from the profile's coins and adds one to the product's count, or
	 * sets it to 1 for the characters and the one-time items 6 and 7, which are sold once. Returns
	 * false when the coins do not reach or the product is already owned. Coin packs: asks the
	 * platform for the purchase (request code 11) and returns whether it was asked.
	 */
	public static boolean buyProduct(int aProductIdx)
	{
		// aProductIdx must name a filled entry of products.
		Product product = products[aProductIdx];
		if (product.currencyType != CURRENCY_COINS)
		{
			// Example: product 47 gives catalog index 1, worth 2000 coins on success. pendingPack
			// stays set even when startPurchase returns false, until a callback clears it.
			pendingPack = aProductIdx - COIN_PACK_FIRST;
			return clInAppManager.startPurchase(pendingPack, false);
		}
		// The test from 37 up also covers the coin packs, but those have already returned above.
		boolean ownedOnce = (aProductIdx == 6) || (aProductIdx == 7) || (aProductIdx >= 37);
		// An owned one-time product is refused before the price is checked, so it is never charged
		// twice.
		if (ownedOnce && (Profile.instance.levelScores[aProductIdx] == 1))
		{
			return false;
		}
		// Equal money is enough: with 3000 coins a 3000 product is bought and leaves 0.
		if (product.price > Profile.instance.money)
		{
			return false;
		}
		// The coins and the count change together and are saved together by Profile.save below.
		Profile.instance.money -= product.price;
		if (ownedOnce)
		{
			Profile.instance.levelScores[aProductIdx] = 1;
		}
		else
		{
			Profile.instance.levelScores[aProductIdx] += 1;
		}
		Profile.save(Profile.instance);
		// This is logged only after a successful coin purchase, as event type 2 with the id, the
		// name and the price as text.
		PlayTimeTracker.logEventParams(2, product.productId, product.productName, "" + product.price, "");
		return true;
	}

	/**
	 * Credits the coins of coin pack aCatalogIdx (BlitIAP.CATALOG index) and saves. BlitIAP calls
	 * it for purchases it restores and consumes in the background.
	 */
	public static void purchaseInBackground(int aCatalogIdx)
	{
		// This guard covers the -1 that pendingPack holds when nothing is pending, so a stray
		// onPurchaseSuccess credits nothing.
		if ((aCatalogIdx < 0) || (aCatalogIdx >= COIN_PACK_COINS.length))
		{
			return;
		}
		Profile.instance.money += COIN_PACK_COINS[aCatalogIdx];
		Profile.save(Profile.instance);
	}

	public static void onPurchaseSuccess()
	{
		// The pack is credited first, then forgotten, so a repeated success call adds no more
		// coins.
		purchaseInBackground(pendingPack);
		pendingPack = -1;
	}

	public static void onPurchaseFailed()
	{
		// Only the pending pack is forgotten; no coins change.
		pendingPack = -1;
	}

	/**
	 * The player chose to pay through GetJar; its answer comes back later through onPurchaseSuccess
	 * or onPurchaseFailed, so the pending pack is kept.
	 */
	public static void onGetJarSelected()
	{
		// It only logs; nothing is credited or cleared here.
		TMainForm.logMessage("GetJar selected for coin pack " + pendingPack + " | TGameStore");
	}

	public static TGameStore getInstance()
	{
		return instance;
	}

	/**
	 * A product (or back) button: only the first touch taps it, and only when it goes up inside
	 * the button, as BlitSprite's dispatch checks the bounds before calling onMouseUp.
	 */
	static class ProductButton extends BlitSprite
	{
		int productIdx;

		/**
		 * The other handlers are empty; only onMouseUp acts.
		 */
		@Override
		public void onMouseDown(int index, int x, int y) {}

		@Override
		public void onMouseUp(int index, int x, int y)
		{
			// Only touch index 0 counts. The instance check drops touches that arrive after
			// release has cleared it.
			if ((index == 0) && (instance != null))
			{
				instance.tapped = productIdx;
			}
		}

		@Override
		public void onMouseEnter(int index, int x, int y) {}
		@Override
		public void onMouseExit(int index, int x, int y) {}
		@Override
		public void onUpdate(long deltaTime) {}
		@Override
		public void onFadeFinished() {}
		@Override
		public void onAnimationFinished() {}
	}
}
