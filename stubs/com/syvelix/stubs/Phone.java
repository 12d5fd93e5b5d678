/*
 * The app's start here. Robolectric is its host and plays the phone, with NFC present and enabled;
 * MeterTag plays the meter's tag. It runs MainActivity, then takes a user's actions, one a line,
 * from the file named by -Dtaps (with none it shows the home screen):
 *   click ID | type ID TEXT | back | tag [type1|type2|type3] | put BLOCK HEX | blocks BLOCK COUNT
 *   | show | png FILE
 * Run: mvn -q test -Dtest=Phone -Dtaps=stubs/example.taps
 */
package com.syvelix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvelix.MainActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HexFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private MeterTag meter = new MeterTag("type2");

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        String file = System.getProperty("taps");
        List<String> lines = file == null || file.isEmpty() ? List.of("show") : Files.readAllLines(Paths.get(file));
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            act(line.trim().split("\\s+", 3));
            shadowOf(Looper.getMainLooper()).idle();
            if (!follow()) break;
        }
    }

    private Activity screen() {
        return screens.peek().get();
    }

    private View view(String name) {
        int id = screen().getResources().getIdentifier(name, "id", screen().getPackageName());
        View view = id == 0 ? null : screen().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + name + " on " + screen().getLocalClassName());
        return view;
    }

    private void act(String[] a) throws Exception {
        switch (a[0]) {
            case "click": view(a[1]).performClick(); break;
            case "type": ((TextView) view(a[1])).setText(a.length > 2 ? a[2] : ""); break;
            case "back":
                screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "tag":
                if (a.length > 1) meter = new MeterTag(a[1]);
                screens.peek().newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, meter.tag()));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                break;
            case "put": meter.put(Integer.decode(a[1]), HexFormat.of().parseHex(a[2])); break;
            case "blocks":
                int first = Integer.decode(a[1]);
                for (int i = 0; i < Integer.decode(a[2]); i++) {
                    System.out.printf("block 0x%02X: %s%n", first + i, HexFormat.of().formatHex(meter.get(first + i, 1)));
                }
                break;
            case "show": show(screen().getWindow().getDecorView()); break;
            case "png": png(a[1]); break;
            default: System.out.println("unknown action " + a[0]);
        }
    }

    /** Moves to a screen that was started, or back from one that finished. False once none is left. */
    private boolean follow() throws Exception {
        Intent started = shadowOf(screen()).getNextStartedActivity();
        if (started != null) {
            screens.peek().pause();
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(type, started).setup());
            System.out.println("screen: " + screen().getLocalClassName());
        } else if (screen().isFinishing()) {
            screens.pop().pause().stop().destroy();
            if (screens.isEmpty()) {
                System.out.println("the app closed");
                return false;
            }
            screens.peek().resume();
            System.out.println("screen: " + screen().getLocalClassName());
        }
        return true;
    }

    private void show(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && !(view instanceof Button) && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + " = " + ((TextView) view).getText());
        }
    }

    private void png(String file) throws Exception {
        View decor = screen().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
