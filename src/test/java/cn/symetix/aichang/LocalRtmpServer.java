package cn.symetix.aichang;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The RTMP media server for the tests: Debian's nginx with its RTMP module (packages nginx and
 * libnginx-mod-rtmp), run on 127.0.0.1 with a config written into a temp folder. The room socket
 * stand-in hands out its address; every published stream is also recorded there as NAME.flv.
 */
public final class LocalRtmpServer {
	private static File sDir;
	private static String sUrl;

	/** Starts the stand-in servers and nginx (once); returns the RTMP application address. */
	public static synchronized String start() throws IOException, InterruptedException {
		LocalServers.start();
		if (sUrl == null) {
			sDir = Files.createTempDirectory("rtmp").toFile();
			int port;
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
				port = free.getLocalPort();
			}
			String conf = "load_module /usr/lib/nginx/modules/ngx_rtmp_module.so;\n"
					+ "daemon off;\nmaster_process off;\n"
					+ "pid " + sDir + "/nginx.pid;\n"
					+ "error_log " + sDir + "/error.log;\n"
					+ "events { worker_connections 64; }\n"
					+ "rtmp { server { listen 127.0.0.1:" + port + ";\n"
					+ "  application live { live on; record all; record_path " + sDir + "; } } }\n";
			Files.write(new File(sDir, "nginx.conf").toPath(), conf.getBytes(StandardCharsets.UTF_8));
			final Process nginx = new ProcessBuilder("/usr/sbin/nginx", "-p", sDir.getPath(), "-c", sDir + "/nginx.conf",
					"-e", sDir + "/error.log").redirectErrorStream(true).redirectOutput(new File(sDir, "out.txt")).start();
			final File dir = sDir;
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				nginx.destroy();
				try {
					nginx.waitFor();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				for (File f : dir.listFiles()) {
					f.delete();
				}
				dir.delete();
			}));
			for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(50)) {
				try (Socket s = new Socket()) {
					s.connect(new InetSocketAddress("127.0.0.1", port), 200);
					break;
				} catch (IOException e) {
					if (!nginx.isAlive() || System.currentTimeMillis() > end) {
						throw new IOException("nginx did not start: " + new String(
								Files.readAllBytes(new File(sDir, "out.txt").toPath()), StandardCharsets.UTF_8), e);
					}
				}
			}
			sUrl = "rtmp://127.0.0.1:" + port + "/live";
		}
		LocalServers.sockets.setRtmp(sUrl);
		return sUrl;
	}

	/** What the server recorded of the stream NAME (FLV). */
	public static File recorded(String name) {
		return new File(sDir, name + ".flv");
	}
}
