// The app's start in its host: brings the stand-in server up and runs the app in Robolectric from IntroActivity
// through the notices to MainActivity, doing only the system's and the user's part, and prints what the screens show.
// Run it with the README's start command.
package stubs;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.ui.MainActivity;
import player.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = Host.startToMain(System.out).get();
        TextView title = main.findViewById(R.id.title);
        Host.waitFor("the program on air", () -> title.getText().length() > 0);
        System.out.println("Language: " + ((TextView) main.findViewById(R.id.languageText)).getText());
        System.out.println("Channels: " + Arrays.toString(PlayerManager.getNames()));
        System.out.println("On air: " + title.getText() + " (" + ((TextView) main.findViewById(R.id.subTitle)).getText() + ")");
        StandInServer.stop();
    }
}
