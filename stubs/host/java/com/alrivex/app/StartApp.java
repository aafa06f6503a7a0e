// The start of the app on this machine: Robolectric stands in for the Android device. It starts the
// replacement server (stubs/server), launches the launcher activity, prints the texts the screen
// shows and saves a screenshot. Run it with the README's start command; it ends by itself.
package com.alrivex.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.alrivex.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // The found tab loads the recommended communities from the server.
        waitFor("recommended communities", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) activity.findViewById(R.id.listview);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(40);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        if (next != null) {
            System.out.println("== it also opened " + next.getComponent().getShortClassName());
        }
        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("== screenshot: " + out);
    }
}
