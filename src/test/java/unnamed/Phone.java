package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;

import org.microemu.app.Headless;

import app.ui.GameCanvas;

/**
 * Test helper: runs a MIDlet in MicroEmulator's headless mode (240x320, RMS in memory, the MIDlet's
 * classes on the system class loader so the test sees the same statics), optionally with the
 * community server stand-in on a free port, and presses keys on the two canvases.
 */
public final class Phone {

	public static int port;

	/** Starts the MIDlet; with a server, the JAD's Community-Server points at it. */
	public static void start(String midlet, boolean withServer) throws Exception {
		// Set before the emulator starts so AWT needs no display.
		System.setProperty("java.awt.headless", "true");
		String jad = "home.jad";
		if (withServer) {
			ServerSocket s = new ServerSocket(0);
			port = s.getLocalPort();
			s.close();
			// main returns once the server listens; HttpServer serves on its own thread.
			server.CommunityServer.main(new String[] { "" + port });
		} else {
			port = freePort(); // nothing listens there: the server is down
		}
		// The copy is named by port, so each start writes its own JAD.
		jad = "target/test-" + port + ".jad";
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("home.jad"), "UTF-8"));
		Writer out = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Only this line changes; every other line is copied with a \n ending.
			if (line.startsWith("Community-Server:")) {
				line = "Community-Server: http://127.0.0.1:" + port + "/";
			}
			out.write(line + "\n");
		}
		in.close();
		out.close();
		Headless.main(new String[] { "--usesystemclassloader", "--device", "org/microemu/device/resizable/device.xml",
				"--resizableDevice", "240", "320", "--propertiesjad", jad, midlet });
		// A fixed wait: nothing checks that the MIDlet has started.
		sleep(500);
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	/** A key on the game's canvas, held for two frames. */
	public static void key(GameCanvasHost host, int keyCode) {
		// Calls the hook directly from the test thread, not via Canvas.keyPressed.
		host.keyPressgw(keyCode);
		sleep(250);
		host.keyReleasgw(keyCode);
		sleep(150);
	}

	/** A key on the community's canvas, held for two frames. */
	public static void key(GameCanvas canvas, int keyCode) {
		canvas.keyPressgw(keyCode);
		sleep(250);
		canvas.keyReleasgw(keyCode);
		sleep(150);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
