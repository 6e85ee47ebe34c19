/*
 * Tests the updater against a local HTTP server that serves a version number and two client files
 * from an in-memory map, with user.home pointed at a temp folder. Each test sets the served
 * content through serve, then checks the version lookup, the update decision and the files on
 * disk. Before each test, reset clears the up-to-date flag and deletes any downloaded files.
 */
package calvirix.update;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import org.junit.*;

public class UpdaterTest {
static final Map<String, String> served = new HashMap<>();

@BeforeClass
public static void startServer() throws Exception {
  // Port 0 lets the OS pick a free port, which is read back for the server property.
  HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
  server.createContext("/", exchange -> {
    String body = served.get(exchange.getRequestURI().getPath());
    // A length of -1 sends no body, so unknown paths get an empty 404.
    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length());
    if (body != null)
      exchange.getResponseBody().write(body.getBytes());
    exchange.close();
  });
  server.start();
  System.setProperty("clientpvp.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/clientpvp");
  System.setProperty("user.home", Files.createTempDirectory("home").toString());
}

@Before
public void reset() {
  Updater.isUpToDate = false;
  new File(Utils.clientJarPath).delete();
  new File(Utils.clientJSONpath).delete();
  // The folder is deleted after its files because File.delete only removes empty directories.
  new File(Utils.clientFolder).delete();
}

static void serve(String version, String files) {
  served.put("/clientpvp/version", version);
  served.put("/clientpvp/ClientPvP.jar", "jar " + files);
  served.put("/clientpvp/ClientPvP.json", "json " + files);
}

static String read(String path) throws Exception {
  return new String(Files.readAllBytes(Paths.get(path)));
}

static void assertNoUpdate(int version) {
  assertEquals(version, Utils.getLatestVersion());
  assertFalse(Utils.needUpdate());
  Updater.update();
  assertFalse(Updater.isUpToDate);
  assertFalse(new File(Utils.clientFolder).exists());
}

@Test
public void checksForNewVersion() {
  serve("4", "");
  assertEquals(4, Utils.getLatestVersion());
  assertTrue(Utils.needUpdate());
  serve("3", "");
  assertNoUpdate(3);
}

@Test
public void updatesClientOnce() throws Exception {
  serve("4", "a");
  served.remove("/clientpvp/ClientPvP.jar");
  // With the jar missing, update is expected to throw and leave the flag false.
  try { Updater.update(); fail(); } catch (RuntimeException e) {}
  assertFalse(Updater.isUpToDate);
  serve("4", "a");
  Updater.update();
  assertTrue(Updater.isUpToDate);
  // Once updated, a newer served version 5 must not replace the "a" files already on disk.
  serve("5", "b");
  Updater.update();
  assertEquals("jar a", read(Utils.clientJarPath));
  assertEquals("json a", read(Utils.clientJSONpath));
}

@Test
public void failedCheckUpdatesNothing() {
  // Both a non-numeric and a missing version are expected to give -1 and no download.
  serve("four", "");
  assertNoUpdate(-1);
  served.remove("/clientpvp/version");
  assertNoUpdate(-1);
}
}
