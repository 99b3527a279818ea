/*
 * Two-row list that toggles sound and vibration through the controller. After each toggle it
 * relabels the chosen row from the value the controller reports back, so the text matches what was
 * stored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class Settings extends List implements CommandListener {

	static final Command CHANGE_COMMAND = new Command("Change", Command.OK, 1);
	static final Command BACK_COMMAND = new Command("Back", Command.BACK, 2);
	private GameController controller;
	
	public Settings(GameController controller) {
		super("Settings", List.IMPLICIT);

		// Row order matters: commandAction treats index 0 as sound and 1 as vibration.
		append(controller.isSoundOn() ? "Sound on": "Sound off", null);
		append(controller.isVibraOn() ? "Vibration on": "Vibration off", null);
		
		addCommand(CHANGE_COMMAND);

		addCommand(BACK_COMMAND);

		setCommandListener(this);

		this.controller = controller;
	}

	public void commandAction(Command c, Displayable d) {
		if (c.getLabel().equals("Back")) {
			controller.returnFromSettings();
		} else {
			
			 // Any command whose label is not "Back", including the list's implicit select
			 // command, toggles the selected row.
			 switch (getSelectedIndex()) {
				 case 0:
					 // The label is built from the value read back after setting, so it follows
					 // the controller's state and not the old row text.
					 controller.setSoundOn(!controller.isSoundOn());
					 set(0, controller.isSoundOn() ? "Sound on": "Sound off", null);
					 break;
				 case 1:
					 controller.setVibraOn(!controller.isVibraOn());
					 set(1, controller.isVibraOn() ? "Vibration on": "Vibration off", null);
					 break;
				 
			 }
			 
			
		}
	}

}
