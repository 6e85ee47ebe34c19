/*
 * Fetches a version number and two client files from a base URL that the clientpvp.server system
 * property can override, and writes the files into a ClientPvP folder under the user's .minecraft
 * versions directory. getLatestVersion returns -1 on any failure, which needUpdate treats as no
 * update. Both downloads rethrow errors as RuntimeException; only downloadJson sets
 * Updater.isUpToDate, after its copy succeeds.
 */
package calvirix.update;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Scanner;

public class Utils {
static final String Clientname = "ClientPvP";
static final String clientFolder = String.valueOf(System.getProperty("user.home")) + "\\AppData\\Roaming\\.minecraft\\versions\\" + "ClientPvP";
static final String serverVersionpath = "https://updates.example/clientpvp/version";
static final String serverJarPath = "https://updates.example/clientpvp/ClientPvP.jar";
static final String serverJSONpath = "https://updates.example/clientpvp/ClientPvP.json";
static final String serverPath = System.getProperty("clientpvp.server", "https://updates.example/clientpvp");
static final String clientJarPath = String.valueOf(clientFolder) + "\\" + "ClientPvP" + ".jar";
static final String clientJSONpath = String.valueOf(clientFolder) + "\\" + "ClientPvP" + ".json";

public static int getLatestVersion() {
  try {
    URL url = new URL(serverPath + "/version");
    Scanner sc = new Scanner(url.openStream());
    StringBuffer sb = new StringBuffer();
    while (sc.hasNext())
      sb.append(sc.next()); 
    sc.close();
    // Tokens are joined without whitespace, so a body of "3\n" parses to 3, while non-numeric text
    // throws and ends as -1.
    int version = Integer.parseInt(sb.toString());
    return version;
  } catch (Exception e) {
    return -1;
  } 
}

public static boolean needUpdate() {
  int version = getLatestVersion();
  // Any mismatch counts, older or newer: a server value of 2 against ClientVersion 3 still
  // triggers a download.
  if (version != -1 && version != Updater.ClientVersion)
    return true; 
  return false;
}

public static void downloadJar() {
  try (ReadableByteChannel rbc = Channels.newChannel((new URL(serverPath + "/ClientPvP.jar")).openStream()); 
    FileChannel out = (new FileOutputStream(clientJarPath)).getChannel()) {
    // FileOutputStream truncates an existing file, and Long.MAX_VALUE lets the copy run until the
    // stream ends.
    out.transferFrom(rbc, 0L, Long.MAX_VALUE);
  } catch (Exception exception) { throw new RuntimeException(exception); }
}

public static void downloadJson() {
  try (ReadableByteChannel rbc = Channels.newChannel((new URL(serverPath + "/ClientPvP.json")).openStream()); 
    FileChannel out = (new FileOutputStream(clientJSONpath)).getChannel()) {
    out.transferFrom(rbc, 0L, Long.MAX_VALUE);
  } catch (Exception exception) { throw new RuntimeException(exception); }
  Updater.isUpToDate = true;
}

public static void createDir() {
  File theDir = new File(clientFolder);
  if (!theDir.exists())
    theDir.mkdirs(); 
}
}
