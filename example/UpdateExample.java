// Plays the game client's part (the client is not rebuilt here): checks the version and updates.
import calvirix.update.Updater;
import calvirix.update.Utils;

public class UpdateExample {
public static void main(String[] args) {
  System.out.println(Utils.getLatestVersion());
  Updater.update();
  System.out.println(Updater.isUpToDate);
}
}
