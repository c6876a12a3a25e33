/*
 * Runs Driver.main against PredictServer, started as a child process, and counts the files it adds
 * to ~/Downloads. A second test checks that a page without the form makes Driver.main throw
 * NoSuchElementException.
 */
package pkg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.NoSuchElementException;

class DriverTest {

	@Test
	void runsEachSiteThreeTimesAndDownloadsCsvAndKml() throws Exception {
		Path downloads = Path.of(System.getenv("HOME"), "Downloads");
		// Files already present are skipped later, so leftover downloads don't change the counts.
		List<String> before = Arrays.asList(Files.createDirectories(downloads).toFile().list());
		Process server = new ProcessBuilder("java", "PredictServer.java", "0").start();
		try {
			// Port 0 lets the server pick a free port, and replaceAll keeps what follows the last
			// space of its startup line, which is the URL.
			System.setProperty("predict.url", new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().replaceAll(".* ", ""));
			Driver.main(new String[0]);
		} finally {
			server.destroy();
		}
		Map<String, Integer> launches = new TreeMap<>();
		int kml = 0;
		// Each new file not ending in .kml is read as a CSV whose second line is the launch row,
		// so "time,51.2,-2.7,0" becomes the key "51.2,-2.7".
		for (File file : downloads.toFile().listFiles())
			if (before.contains(file.getName()))
				continue;
			else if (file.getName().endsWith(".kml"))
				kml++;
			else
				launches.merge(Files.readAllLines(file.toPath()).get(1).replaceAll("^[^,]*,|,0$", ""), 1, Integer::sum);
		assertEquals(15, kml);
		assertEquals(Map.of("51.2470721308903,-2.709174027050471", 3, "51.73859694918996,-0.6502753832545708", 3,
				"52.21490155868733,-2.7351853053936646", 3, "51.744921106763414,-1.4052025908325083", 3,
				"51.84387892220778,-1.3514579729484584", 3), launches);
	}

	@Test
	void endsWithNoSuchElementOnAPageWithoutTheForm() {
		System.setProperty("predict.url", "data:text/html,no form here");
		assertThrows(NoSuchElementException.class, () -> Driver.main(new String[0]));
	}
}
