/*
 * Tests the services JNILib offers the engine: asynchronous HTTP requests reported through a
 * callback, opening links in another activity, the slot table of sounds, and queries about the
 * app. The HTTP test swaps JNILib.HTTP_HANDLER for a callback that feeds a queue, so the test
 * thread can wait for each report.
 */
package com.melnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class EngineCallsTest extends AppCase {
	private final BlockingQueue<String> responses = new LinkedBlockingQueue<String>();

	private String fetched(String url) throws InterruptedException {
		// Each report is flattened to "success result function params", so a 200 with body hello
		// for ids 7 and 9 reads "true hello 7 9".
		JNILib.HTTP_HANDLER = (success, result, function, params) -> responses.add(success + " " + result + " " + function + " " + params);
		// The request is expected to start even for a malformed address; the outcome arrives only
		// through the callback.
		assertTrue(JNILib.sendHttpRequest(7, 9, url));
		// Waits up to ten seconds and yields null if no report came.
		return responses.poll(10, TimeUnit.SECONDS);
	}

	@Test public void httpRequestsReportBodyAndFailures() throws Exception {
		// Port 0 binds a free port, which is read back below to build the base address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "hello".getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("true hello 7 9", fetched(base + "/ok"));
			assertTrue(fetched(base + "/missing").startsWith("false "));
		} finally {
			server.stop(0);
		}
		int closed;
		// The socket closes at the end of the try, leaving a port that has no listener, so the
		// request below fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) { closed = socket.getLocalPort(); }
		assertTrue(fetched("http://127.0.0.1:" + closed + "/").startsWith("false "));
		// A malformed address reports failure with an empty result, hence the two spaces.
		assertEquals("false  7 9", fetched("not a url"));
	}

	@Test public void hotLinksOpenOnlyWellFormedUrls() {
		assertFalse(JNILib.onHotLinks("not a url"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(JNILib.onHotLinks("http://127.0.0.1/news"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/news", view.getDataString());
	}

	@Test public void soundsLoadPlayAndFreeTheirSlots() {
		// A missing asset yields -1 rather than a slot.
		assertEquals(-1, JNILib.addSound("assets/missing.wav"));
		int id = JNILib.addSound("assets/beep.wav");
		MediaPlayer player = JNILib.tab_sounds.get(id).mMediaPlayer;
		JNILib.playSound(id);
		assertTrue(JNILib.isPlayingSound(id));
		JNILib.stopSound(id);
		assertFalse(player.isPlaying());
		JNILib.playSound(id);
		JNILib.pauseSound(id);
		assertFalse(player.isPlaying());
		JNILib.setLoopingSound(id, true);
		assertTrue(JNILib.isLoopingSound(id));
		JNILib.setVolumeSound(id, 0.5f);
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);

		// Both ids lie outside the table, one below it and one past the last slot, and every call
		// on them must pass without effect.
		for (int ignored : new int[] {-1, id + 1}) {
			JNILib.playSound(ignored);
			JNILib.removeSound(ignored);
			assertFalse(JNILib.isPlayingSound(ignored));
		}
		JNILib.muteSounds();
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
		// Unmuting brings back the volume that was set before muting, not full volume.
		JNILib.unmuteSounds();
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);

		JNILib.removeSound(id);
		// Removing frees the slot, so the next sound reuses the same id and the table keeps a
		// single entry.
		assertEquals(id, JNILib.addSound("assets/beep.wav"));
		assertEquals(1, JNILib.tab_sounds.size());
	}

	@Test public void engineQueriesAnswerFromTheApp() {
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/", JNILib.getDocumentDirectory());
		assertEquals(Locale.getDefault().getLanguage(), JNILib.getLanguage());
		assertEquals(35, JNILib.getSdkVersion());
		assertSame(activity.getAssets(), JNILib.getAssetManager());
		JNILib.onExitMessage(activity);
		assertEquals("The installation is incorrect.\n\nThe application will now exit.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
