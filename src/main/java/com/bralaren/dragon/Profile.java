package com.bralaren.dragon;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.bralaren.framework.BinaryFileReader;
import com.bralaren.framework.BinaryFileWriter;
import com.bralaren.framework.FileUtils;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.TMainForm;

/**
 * Save file layout and tamper check. Every field written in save is read back in readFromFile in
 * the same order and width; a change to one must be mirrored in the other, or every later field
 * shifts.
 */
public class Profile {
	public static final String PROFILE_FILE_NAME = "profile.dat";
	public static final int SMALL_SLOT_COUNT = 20;
	public static final int FIRST_VERSION = 1;
	public static final int BASE_LEVEL = 3;
	public static final int BRONZE_PRICE = 7500;
	public static final int GOLD_PRICE = 75000;
	public static final int STORE_ITEM_ID = 1646;
	public static final int DIGIT_SLOTS = 30;
	public static final int TABLE_SIZE = 500;
	public static final int SHIFT_RANGE = 10;
	public static Profile instance;
	private static String fileName;
	// checksum offset table
	private static final int[] OFFSETS = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public int mode;
	public int highIndex;
	public long money;
	public int level;
	// security data
	public int offsetBase;
	public int shift;
	public long[] levelScores;
	public long[] extras;
	public MissionManager.MissionRecord[] items;
	public long[] checksums; // level score checksums
	// currency serialization data
	public long[] digitChecks;
	public int moneyDigits;

	Profile() {
		levelScores = new long[51];
		extras = new long[SMALL_SLOT_COUNT];
		items = new MissionManager.MissionRecord[240];
		checksums = new long[51];
		digitChecks = new long[30];
		// instantiate records
		for (int i = 0; i < 240; i++) {
			items[i] = new MissionManager.MissionRecord();
		}
		// The last constructed Profile becomes the one that load works on.
		instance = this;
		fileName = FileUtils.getSaveDirectory() + PROFILE_FILE_NAME;
	}

	public void load() {
		String vFileName = fileNameForPlatform();
		// An existing file is read and validated; otherwise defaults are written out at once and
		// resumeRequested is set.
		if (FileUtils.fileExists(vFileName, Files.FileType.Local)) {
			readFromFile(instance);
			GameLayer.resumeRequested = false;
			TMainForm.logMessage("Profile loaded: coins " + instance.money + ", character " + instance.mode + ", best " + instance.extras[instance.highIndex] + "m");
		} else {
			// file does not exist, enable the flag
			resetData(instance);
			save(instance);
			GameLayer.resumeRequested = true;
		}
		int n = instance.level;
	}

	public static void resetData(Profile data) {
		int i;
		for (i = 0; i < SMALL_SLOT_COUNT; i++)
			data.extras[i] = 0;
		for (i = 0; i < 51; i++)
			data.levelScores[i] = 0;
		data.money = 0;
		// reset mission records
		MissionManager.resetRecords(data.items);
		// level restarts at FIRST_VERSION, which is 1.
		data.level = FIRST_VERSION;
		data.mode = 0;
		data.highIndex = 0;
	}

	public static void save(Profile data) {
		// The bound passed is 500 - 460 = 40, and 1 is added.
		data.offsetBase = MathUtil.randomIntUpTo(TABLE_SIZE - 460) + 1;
		// set shift
		data.shift = MathUtil.randomIntUpTo(SHIFT_RANGE);
		// create checksums for all level scores
		int i;
		for (i = 0; i < 51; i++) {
			if (data.levelScores[i] <= 0) {
				// empty entries store a random value instead of a checksum
				data.checksums[i] = MathUtil.randomIntUpTo(TABLE_SIZE) + TABLE_SIZE;
			} else {
				// For example, score 1200 in slot i stores 1200 + 500 + OFFSETS[(shift + i) % 10]
				// + offsetBase, and readFromFile subtracts the same terms.
				data.checksums[i] = data.levelScores[i] + TABLE_SIZE
						+ OFFSETS[(data.shift + i) % SHIFT_RANGE] + data.offsetBase;
			}
		}
		// A long has at most 19 digits, so the 30 slots always cover every digit.
		String curStr = String.valueOf(data.money);
		data.moneyDigits = curStr.length();
		long lonValOfDigit;
		// Each digit of money is masked on its own. Slots past the last digit get a random digit
		// that readFromFile ignores, because it checks only moneyDigits slots.
		for (i = 0; i < DIGIT_SLOTS; i++) {
			if (i < data.moneyDigits) {
				String theDigit = curStr.substring(i, i + 1);
				lonValOfDigit = Long.valueOf(theDigit);
				data.digitChecks[i] = TABLE_SIZE + lonValOfDigit
						+ OFFSETS[(data.shift + i) % SHIFT_RANGE] + data.offsetBase;
			} else {
				// pad the remaining slots with a random digit
				data.digitChecks[i] = MathUtil.randomIntUpTo(10) + TABLE_SIZE
						+ OFFSETS[(data.shift + i) % SHIFT_RANGE] + data.offsetBase;
			}
		}
		try {
			BinaryFileWriter bw = new BinaryFileWriter(fileNameForPlatform());
			bw.writeInt(data.mode); // write mode
			bw.writeInt(data.highIndex); // write highscore index
			bw.writeLong(data.money);
			// write level scores
			for (i = 0; i < 51; i++) {
				bw.writeLong(data.levelScores[i]);
			}
			// write security data
			bw.writeInt(data.offsetBase);
			bw.writeInt(data.shift);
			// write level score checksums
			for (i = 0; i < 51; i++) {
				bw.writeLong(data.checksums[i]);
			}
			// write currency serialization data
			for (i = 0; i < DIGIT_SLOTS; i++) {
				bw.writeLong(data.digitChecks[i]);
			}
			// write small slots
			for (i = 0; i < SMALL_SLOT_COUNT; i++)
				bw.writeLong(data.extras[i]);
			// write mutable data
			bw.writeInt(data.level);
			// write every record
			for (i = 0; i < 240; i++) {
				bw.writeInt(data.items[i].status);
				bw.writeInt(data.items[i].missionId);
				bw.writeInt(data.items[i].progress);
			}
			// Write failures are only printed, and the profile in memory is kept.
			bw.save();
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	public static void readFromFile(Profile data) {
		String vFileName = fileNameForPlatform();
		int i;
		try {
			BinaryFileReader br = new BinaryFileReader(vFileName, Files.FileType.Local);
			if (br.loaded) {
				// read mode
				data.mode = br.readInt();
				// read highscore index
				data.highIndex = br.readInt();
				// read money
				data.money = br.readLong();
				// read level scores
				for (i = 0; i < 51; i++) {
					data.levelScores[i] = br.readLong();
				}
				// read security data
				data.offsetBase = br.readInt();
				data.shift = br.readInt();
				// read level score checksums
				for (i = 0; i < 51; i++) {
					data.checksums[i] = br.readLong();
				}
				// read currency serialization data values
				for (i = 0; i < DIGIT_SLOTS; i++) {
					data.digitChecks[i] = br.readLong();
				}
				// read small slots
				for (i = 0; i < SMALL_SLOT_COUNT; i++)
					data.extras[i] = br.readLong();
				// read mutables
				data.level = br.readInt();
				// read every record
				for (i = 0; i < 240; i++) {
					data.items[i].status = br.readInt();
					data.items[i].missionId = br.readInt();
					data.items[i].progress = br.readInt();
				}
			}
			// Reached whether or not the file loaded.
			br.reset();
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		// validation phase (if failed, will reset this object)
		boolean validated = true;
		for (i = 0; i < 51; i++) {
			if (data.levelScores[i] > 0) {
				// 0 == no score - skip checks
				long expectedValue = data.checksums[i]
						- (TABLE_SIZE + OFFSETS[(data.shift + i) % SHIFT_RANGE] + data.offsetBase);
				if (data.levelScores[i] != expectedValue) {
					validated = false;
					break;
				}
			}
		}
		long expectedCurrencyData;
		long profileStoredCurrencyData;
		String curStr = String.valueOf(data.money);
		data.moneyDigits = curStr.length();
		for (i = 0; i < data.moneyDigits; i++) {
			// retrieve a digit from the money, in text format (one digit, 0-9)
			String theDigit = curStr.substring(i, i + 1);
			// calculate the original number value (1 digit)
			expectedCurrencyData = Long.valueOf(theDigit);
			// the value that we get from reading the profile is: (original serial
			// variable + TABLE_SIZE + tableOffset + offsetBase)
			profileStoredCurrencyData = data.digitChecks[i]
					- (TABLE_SIZE + OFFSETS[(data.shift + i) % SHIFT_RANGE] + data.offsetBase);
			if (expectedCurrencyData != profileStoredCurrencyData) {
				validated = false;
				// invalidate profile
				break;
			}
		}
		// if profile was invalid, reset it entirely
		if (!validated) {
			// Resetting does not write the file; the stored data stays until the next save.
			TMainForm.logMessage("Profile failed its checksums: reset");
			resetData(data);
		}
	}

	/**
	 * Hands the best score kept in extras[slotIndex] to the platform leaderboard. No leaderboard
	 * service is part of this build, so the score is only logged.
	 */
	public static void submitHighScore(int slotIndex) {
		TMainForm.logMessage("High score to submit: " + instance.extras[slotIndex]);
	}

	public static long tableValue(int tableIndex) {
		long result = 0;
		return result;
	}

	public static void touchTable(int tableIndex) {
	}

	public static void flush() {
	}

	public void release() {
		// release all references and subobjects
		levelScores = null;
		extras = null;
		for (int i = 0; i < 240; i++)
			items[i] = null;
		items = null;
		fileName = null;
	}

	/**
	 * returns the platform-specific save file name
	 * 
	 * @return fileName
	 */
	private static String fileNameForPlatform() {
		String vFileName;
		// Android and other platforms use the bare file name; desktop uses the full path built
		// from the save directory.
		switch (Gdx.app.getType()) {
			case Android : {
				vFileName = PROFILE_FILE_NAME;
			}
				break;
			case Desktop : {
				vFileName = fileName; // this is the full path
			}
				break;
			default : {
				vFileName = PROFILE_FILE_NAME;
			}
		}
		return vFileName;
	}
}
