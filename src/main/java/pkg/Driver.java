/*
 * Drives an Edge browser through a web form: it sets the hour and minute once, then for each of
 * five latitude/longitude pairs runs the prediction three times and clicks the CSV and KML links
 * after every run. main owns the single WebDriver and passes it to awaitPrediction, which blocks
 * after each click on the run button. Every run must keep the order clear, type, run, wait, then
 * download. The implicit wait set near the start gives every lookup, including the one in
 * awaitPrediction, its patience.
 */
package pkg;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.edge.EdgeDriver;

public class Driver {

	public static void main(String[] args) {
		// EdgeDriver reads this property to locate its driver executable, resolved against the
		// working directory, so the property must be set before the driver is constructed.
		System.setProperty("webdriver.edge.driver", "./edgedriver.exe");
		WebDriver Selenium = new EdgeDriver();
		// The hook quits the browser when the JVM exits, including after an uncaught exception
		// from a failed lookup.
		Runtime.getRuntime().addShutdownHook(new Thread(Selenium::quit));
		// Every findElement below polls for up to 20 seconds; a missing element then throws
		// NoSuchElementException, which ends main early; the shutdown hook above still quits.
		Selenium.manage().timeouts().implicitlyWait(20, TimeUnit.SECONDS);
		Selenium.manage().window().maximize();
		// A -Dpredict.url system property overrides the page address; without it the default
		// public page is loaded.
		Selenium.get(System.getProperty("predict.url", "https://predict.habhub.org/"));
		// Each field is cleared before typing because sendKeys appends to any text the field
		// already holds. Hour and minute are set only here, so all fifteen runs share them.
		Selenium.findElement(By.name("min")).clear();
		Selenium.findElement(By.name("min")).sendKeys("00");
		Selenium.findElement(By.name("lon")).clear();
		Selenium.findElement(By.name("hour")).clear();
		Selenium.findElement(By.name("hour")).sendKeys("22");
		Selenium.findElement(By.name("lat")).clear();
		Selenium.findElement(By.name("lon")).clear();
		// Each coordinate block replaces lat and lon, then runs three predictions with identical
		// inputs and downloads both files after each run.
		Selenium.findElement(By.name("lat")).sendKeys("51.2470721308903");
		Selenium.findElement(By.name("lon")).sendKeys("-2.709174027050471");
		Selenium.findElement(By.id("run_pred_btn")).click();
		// Clicking the download links before this wait returns could fetch a result that is not
		// finished yet.
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.name("lat")).clear();
		Selenium.findElement(By.name("lon")).clear();
		Selenium.findElement(By.name("lat")).sendKeys("51.73859694918996");
		Selenium.findElement(By.name("lon")).sendKeys("-0.6502753832545708");
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.name("lat")).clear();
		Selenium.findElement(By.name("lon")).clear();
		Selenium.findElement(By.name("lat")).sendKeys("52.21490155868733");
		Selenium.findElement(By.name("lon")).sendKeys("-2.7351853053936646");
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.name("lat")).clear();
		Selenium.findElement(By.name("lon")).clear();
		Selenium.findElement(By.name("lat")).sendKeys("51.744921106763414");
		Selenium.findElement(By.name("lon")).sendKeys("-1.4052025908325083");
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.name("lat")).clear();
		Selenium.findElement(By.name("lon")).clear();
		Selenium.findElement(By.name("lat")).sendKeys("51.84387892220778");
		Selenium.findElement(By.name("lon")).sendKeys("-1.3514579729484584");
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		Selenium.findElement(By.id("run_pred_btn")).click();
		awaitPrediction(Selenium);
		Selenium.findElement(By.id("dlcsv")).click();
		Selenium.findElement(By.id("dlkml")).click();
		
		// Ends the browser session once all thirty download clicks have been made.
		Selenium.quit();
	}

	// The page disables its run button till a prediction is done and the links hold its result.
	static void awaitPrediction(WebDriver Selenium) {
		// The :enabled selector matches only while the button is enabled, so the implicit wait
		// retries this lookup for up to 20 seconds. The returned element is discarded, because
		// only the blocking matters.
		Selenium.findElement(By.cssSelector("#run_pred_btn:enabled"));
	}

}
