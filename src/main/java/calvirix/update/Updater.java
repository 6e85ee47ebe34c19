/*
 * Runs a one-time update: on a server version mismatch, creates the folder and downloads jar, then
 * JSON.
 */
package calvirix.update;

public class Updater {
public static final int ClientVersion = 3;
public static boolean isUpToDate = false;

public static void update() {
  if (Utils.needUpdate() && !isUpToDate) {
    Utils.createDir();
    Utils.downloadJar();
    Utils.downloadJson();
  } 
}
}
