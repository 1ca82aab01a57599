package standin;

import cn.fenvatec.jijiu.main.MainActivity;

import org.junit.Test;

/** The start command (README): runs the steps of -Dsteps on the host and prints the screen after each. */
public class Start extends Host {

    @Test
    public void run() throws Exception {
        launch(MainActivity.class);
        System.out.println(screen("start"));
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isBlank()) continue;
            step(step.trim());
            System.out.println(screen(step.trim()));
        }
    }
}
