package it.ralletix.sbkvrdaydream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test helpers: the data server on 127.0.0.1, the start as Android does it, and the app's log. */
final class Apps
{
	static final File served = newDir();
	static final List<String> requests = new CopyOnWriteArrayList<>();
	private static HttpServer server;
	private static int port;

	private static File newDir()
	{
		try
		{
			return Files.createTempDirectory("served").toFile();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Starts (again) the static file server that launcher.host names; one address for the whole JVM. */
	static void serverUp() throws Exception
	{
		if (server != null)
		{
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			File file = new File(served, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		port = server.getAddress().getPort();
		System.setProperty("launcher.host", "http://127.0.0.1:" + port);
	}

	static void serverDown()
	{
		server.stop(0);
		server = null;
	}

	/** Serves a data pack of a few KB as <game name>/<name> and returns its bytes. */
	static byte[] servePack(String name) throws Exception
	{
		serverUp();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			zip.putNextEntry(new ZipEntry("track.bin"));
			for (int i = 0; i < 6000; i++)
			{
				zip.write(i * 31);
			}
		}
		File pack = new File(served, Launcher.nativeGetGameName() + "/" + name);
		pack.getParentFile().mkdirs();
		Files.write(pack.toPath(), bytes.toByteArray());
		return bytes.toByteArray();
	}

	/**
	 * Starts Launcher as Android does (create, start, resume), doing the host's part for the downloader
	 * service that the app binds and starts, and lets it run until it settles.
	 */
	static ActivityController<Launcher> start() throws Exception
	{
		Application app = sharedStorage();
		ServiceController<DownloaderGoogle> service = Robolectric.buildService(DownloaderGoogle.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloaderGoogle.class), service.get().onBind(null));
		ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
		settle();
		// Robolectric lists the bindService intents among the started ones too: those carry no extras.
		for (Intent started; null != (started = shadowOf(app).getNextStartedService()); )
		{
			if (null != started.getExtras())
			{
				service.withIntent(started).startCommand(0, 1);
				settle();
			}
		}
		return launcher;
	}

	/** Host's part: Android gives the app shared storage, with its obb folder there; Robolectric gives none. */
	static Application sharedStorage(File root)
	{
		Application app = RuntimeEnvironment.getApplication();
		if (null == app.getObbDir())
		{
			ShadowEnvironment.addExternalDir(root.getAbsolutePath());
		}
		return app;
	}

	static Application sharedStorage()
	{
		return sharedStorage(RuntimeEnvironment.getTempDirectory().createIfNotExists("shared").toFile());
	}

	/** Starts Launcher with the data pack served, so that the game is initialized. */
	static ActivityController<Launcher> startGame() throws Exception
	{
		servePack("Assets_HighRes.zip");
		return start();
	}

	/** Runs the main looper until it and the background tasks are quiet. */
	static void settle() throws InterruptedException
	{
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 60000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; )
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			boolean busy = background.getActiveCount() > 0 || !background.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** Robolectric's media stand-in plays any track of a minute, once it is told so. */
	static void playableMusic()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** The MediaPlayer of the current Launcher's MusicPlayer. */
	static MediaPlayer mediaPlayer() throws Exception
	{
		return (MediaPlayer) field(field(Launcher.instance, "musicPlayer"), "mediaPlayer");
	}

	static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The app's log so far, one "tag: message" a line. */
	static String log()
	{
		return ShadowLog.getLogs().stream().map(item -> item.tag + ": " + item.msg).collect(Collectors.joining("\n"));
	}

	/** Waits a little for a line that another thread (the GL thread) logs. */
	static boolean awaitLog(String line) throws InterruptedException
	{
		for (int i = 0; i < 100 && !log().contains(line); i++)
		{
			Thread.sleep(20);
		}
		return log().contains(line);
	}
}
