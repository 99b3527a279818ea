/*
 * Shows the game's rules and key bindings as one block of form text, with a Back command that
 * returns through the controller's returnFromInstructions.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InstructionsScreen extends Form implements CommandListener {

	private final GameController controller;

	public InstructionsScreen(GameController controller) {
		super("Instructions");
		this.controller = controller;
		
		
		append("Your objective for each level is to rescue the princess. "
				+ "Control the game character Rockman, and get him to jump " +
				"from the bottom of the house, up to the attic where the princess is being held." +
				"Press '2' to jump up, '4' to walk left and '6' to walk right. " +
				"Be careful not to let Rockman fall off the floor level, and also " +
				"avoid any enemies that are encountered.");
		// Type BACK lets the device put the command on its usual back key.
		addCommand(new Command("Back", Command.BACK,1));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		// As in AboutScreen, the command is matched by its label text and not by object identity.
		if (command.getLabel().equals("Back")) {
			controller.returnFromInstructions();
		}
		
	}

}
