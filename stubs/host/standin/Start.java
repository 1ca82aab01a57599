package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.fenvatec.jijiu.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start command (README): runs the steps of -Dsteps on the host and prints the screen after each. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {
    public int screens;

    @Test
    public void run() throws Exception {
        launch(MainActivity.class);
        System.out.println(screen("start") + screenshot("start"));
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isBlank()) continue;
            step(step.trim());
            System.out.println(screen(step.trim()) + screenshot(step.trim()));
        }
    }

    /** Saves a PNG of the screen last shown, dialogs centred over it. */
    public String screenshot(String step) {
        try {
            View decor = roots.get(0);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View root : roots) {
                canvas.save();
                canvas.translate((decor.getWidth() - root.getWidth()) / 2F, (decor.getHeight() - root.getHeight()) / 2F);
                root.draw(canvas);
                canvas.restore();
            }
            File file = new File("target/screens", ++screens + "-" + step.replaceAll("\\W", "_") + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream png = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            return "screen: " + file + "\n";
        } catch (Throwable e) {
            return "screen: not drawn here (" + e + ")\n";
        }
    }
}
