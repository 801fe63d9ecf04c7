package device;

import android.app.AlertDialog;

import com.velsavio.sketchman.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's player (device stand-in): starts the game on the Robolectric host and plays
 * the script named by -Dscript, one step a line, "FRAME COMMAND ARGS", steps in frame order:
 *
 *   400 end                      runs until frame 400
 *   120 tap X Y                  a tap at game coordinates (960x640, origin top left)
 *   150 drag X1 Y1 X2 Y2         a drag
 *   160 hold X Y FRAMES          a touch held down for that many frames
 *   200 back                     the back key
 *   210 press positive|neutral|negative   a button of the Android dialog on the screen
 *   220 click VIEW_ID_NAME       a view of the dialog on the screen (R.id's name)
 *   300 restart                  closes the activity and starts it again
 *
 * Lines starting with # are comments. The game's own log goes to standard output, with the
 * dialogs and intents that appear.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		List<String[]> steps = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script"))))
			if (!line.isBlank() && !line.trim().startsWith("#"))
				steps.add(line.trim().split("\\s+"));
		Device device = new Device().start();
		for (String[] step : steps) {
			int at = Integer.parseInt(step[0]);
			if (device.frame < at)
				device.frames(at - device.frame);
			System.out.println("[device] frame " + device.frame + ": " + String.join(" ", step).substring(step[0].length() + 1));
			switch (step[1]) {
			case "tap":
				device.tap(Float.parseFloat(step[2]), Float.parseFloat(step[3]));
				break;
			case "drag":
				device.drag(Float.parseFloat(step[2]), Float.parseFloat(step[3]), Float.parseFloat(step[4]), Float.parseFloat(step[5]));
				break;
			case "hold":
				device.hold(Float.parseFloat(step[2]), Float.parseFloat(step[3]), Integer.parseInt(step[4]));
				break;
			case "back":
				device.back();
				break;
			case "press":
				device.pressDialogButton(step[2].equals("positive") ? AlertDialog.BUTTON_POSITIVE
						: step[2].equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE);
				break;
			case "click":
				device.clickInDialog(R.id.class.getField(step[2]).getInt(null));
				break;
			case "restart":
				device.restart();
				break;
			case "end":
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + String.join(" ", step));
			}
		}
		device.stop();
	}
}
