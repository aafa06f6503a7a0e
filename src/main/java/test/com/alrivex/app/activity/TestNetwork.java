package test.com.alrivex.app.activity;

import android.content.Context;
import android.test.AndroidTestCase;

import com.alrivex.app.util.Constant;
import com.alrivex.app.util.FileUtils;
import com.alrivex.app.util.ViewUtils;

import java.io.File;

/**
 * Polls network availability and appends a line to network.log in an SD card folder each time the
 * check reports no connection.
 */
public class TestNetwork extends AndroidTestCase {
  public void testNetwork() {
	Context context = getContext();
	// 1000 checks with a 3000 ms pause each run about 3,000,000 ms, roughly 50 minutes.
	for (int i = 0; i < 1000; i++) {
	  boolean b = ViewUtils.isNetwork(context);
	  System.out.println("b = " + b);
	  if (!b) {
		StringBuilder sb = new StringBuilder();
		sb.append(i + ". ")
			.append(Constant.NETWORK_NAME)
			.append(" = ")
			.append(b);
		FileUtils.writeLine(FileUtils.createSDCardFolder(FileUtils.SDCARD_FILE_DIR) + File.separator + "network.log", sb.toString());
	  }
	  try {
		Thread.sleep(3000);
	  } catch (InterruptedException e) {
		System.out.println("第 " + i + " 次");
		e.printStackTrace();
		// Restores the interrupt flag and stops polling, so the interruption still reaches the
		// caller.
		Thread.currentThread().interrupt();
		break;
	  }
	}
  }
}
