package calvirix.update;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class UpdaterTest {
static final Map<String, byte[]> served = new HashMap<>();

@BeforeClass
public static void startServer() throws Exception {
  HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
  server.createContext("/clientpvp/", exchange -> {
    byte[] body = served.get(exchange.getRequestURI().getPath());
    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
    if (body != null)
      exchange.getResponseBody().write(body);
    exchange.close();
  });
  server.start();
  System.setProperty("clientpvp.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/clientpvp");
  System.setProperty("user.home", Files.createTempDirectory("clientpvp").toString());
}

@Before
public void reset() {
  Updater.isUpToDate = false;
  new File(Utils.clientJarPath).delete();
  new File(Utils.clientJSONpath).delete();
  new File(Utils.clientFolder).delete();
}

static void serve(String version, String jar, String json) {
  served.put("/clientpvp/version", version.getBytes());
  served.put("/clientpvp/ClientPvP.jar", jar.getBytes());
  served.put("/clientpvp/ClientPvP.json", json.getBytes());
}

static void assertNoUpdate() {
  Updater.update();
  assertFalse(Updater.isUpToDate);
  assertFalse(new File(Utils.clientFolder).exists());
}

@Test
public void checksForNewVersion() {
  serve("4", "", "");
  assertEquals(4, Utils.getLatestVersion());
  assertTrue(Utils.needUpdate());
  serve("3", "", "");
  assertFalse(Utils.needUpdate());
}

@Test
public void updatesClientOnce() throws Exception {
  serve("4", "jar v4", "{\"id\":\"v4\"}");
  Updater.update();
  assertTrue(Updater.isUpToDate);
  assertArrayEquals("jar v4".getBytes(), Files.readAllBytes(Paths.get(Utils.clientJarPath)));
  assertArrayEquals("{\"id\":\"v4\"}".getBytes(), Files.readAllBytes(Paths.get(Utils.clientJSONpath)));
  serve("5", "jar v5", "{\"id\":\"v5\"}");
  Updater.update();
  assertArrayEquals("jar v4".getBytes(), Files.readAllBytes(Paths.get(Utils.clientJarPath)));
  assertArrayEquals("{\"id\":\"v4\"}".getBytes(), Files.readAllBytes(Paths.get(Utils.clientJSONpath)));
  reset();
  serve("3", "jar v3", "{}");
  assertNoUpdate();
}
}
