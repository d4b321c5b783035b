/*
 * The start: runs the manifest's launcher activity under Robolectric with the stand-in box of
 * stubs/box.ini in range, and prints what the screen shows. It plays only the system's part: it
 * grants the location permission and accepts the enable-Bluetooth request, as a user would.
 * Run by the README's start command (mvn -q test -Dtest=Start); no test suite runs it.
 */
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.ddbluetoothtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        putBoxInRange(new String(Files.readAllBytes(Paths.get("stubs/box.ini")), StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowRadioAdapter.answerEnableRequest(activity, true);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.bluetooth_list);
        ListAdapter rows = list.getAdapter();
        System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("row " + (i + 1) + ": " + ((TextView) rows.getView(i, null, list)).getText().toString().replace('\n', ' '));
        }
        boolean progress = activity.findViewById(R.id.progress).getVisibility() == View.VISIBLE;
        System.out.println("progress: " + (progress ? "shown" : "hidden"));
        System.out.println("rescan button: " + (activity.findViewById(R.id.re_scan).isEnabled() ? "enabled" : "disabled"));
    }

    /** box.ini: [Box] Name and Address, [Printers] one Printer=JSON each, the rest is its config. */
    private static void putBoxInRange(String ini) {
        String name = null, address = null, section = "";
        StringBuilder config = new StringBuilder();
        List<String> printers = new ArrayList<>();
        for (String line : ini.split("\r?\n")) {
            String value = line.substring(line.indexOf('=') + 1).trim();
            if (line.startsWith("[")) {
                section = line.trim();
            } else if (section.equals("[Box]") && line.startsWith("Name=")) {
                name = value;
            } else if (section.equals("[Box]") && line.startsWith("Address=")) {
                address = value;
            } else if (section.equals("[Printers]") && line.startsWith("Printer=")) {
                printers.add(value);
            }
            if (!section.equals("[Box]") && !section.equals("[Printers]")) {
                config.append(line).append('\n');
            }
        }
        PrintBox.putInRange(new PrintBox(name, address, config.toString(), printers.toArray(new String[0])));
    }
}
